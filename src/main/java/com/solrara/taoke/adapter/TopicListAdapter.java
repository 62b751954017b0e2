/*
 * List adapter that renders each item as a topic row with a picture, title and description,
 * caching row views in a ViewHolder stored as the view tag. Although generic, getView casts every
 * item to Profile. It treats the item's picUrl as the name of a drawable resource in the app
 * package, falling back to item_default.
 */
package com.solrara.taoke.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.haohuojie.taoke.R;
import com.solrara.bean.Profile;

import java.util.List;

public class TopicListAdapter<T> extends BaseAdapter {

    protected static final String TAG = TopicListAdapter.class
            .getSimpleName();

    private List<T> items;
    private LayoutInflater inflater;
    private Context context;
    private int itemWidth;
    private int itemHeight;

    public TopicListAdapter(Context context, List<T> items, int width, int height) {
        super();
        init(context, items, width, height);
    }

    /**
     * Returning false makes the list ask isEnabled for each position, which BaseAdapter answers
     * with true.
     */
    public boolean areAllItemsEnabled() {
        return false;
    }

    public int getCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);

    }

    public long getItemId(int position) {
        // The id is just the position.
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        T item = null;
        // A recycled view already carries its ViewHolder tag, so inflation and the findViewById
        // lookups happen only for new rows.
        if (view == null) {
            view = inflater.inflate(R.layout.wuyou_topic_item, null);
            holder = new ViewHolder();
            holder.picture = (ImageView) view
                    .findViewById(R.id.goods_pic_imageview);
            holder.title = (TextView) view
                    .findViewById(R.id.goods_title_textview);
            holder.description = (TextView) view
                    .findViewById(R.id.goods_des_textview);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        item = getItem(position);
        // An item that is not a Profile throws ClassCastException here.
        Log.d("jdoe", "(Topic " + ((Profile) item).getDescription());
        holder.title.setText(((Profile) item).getName());
        holder.description.setText(((Profile) item).getDescription());

        String picUrl = ((Profile) item).getPicUrl();
        Log.d(TAG, "picUrl = " + picUrl);
        // getIdentifier returns 0 when no drawable has that name, for example when picUrl holds an
        // http URL rather than a resource name. A 0 selects the default image below.
        int drawableId = context.getResources().getIdentifier(picUrl, "drawable", context.getPackageName());
        Log.d(TAG, "indentify = " + drawableId);
        if (drawableId > 0) {
            holder.picture.setImageResource(drawableId);
        } else {
            holder.picture.setImageResource(R.drawable.item_default);
        }
        return view;
    }

    private static class ViewHolder {
        ImageView picture;
        TextView title;
        TextView description;
    }

    /**
     * The list is kept by reference, so later changes to it show once notifyDataSetChanged is
     * called.
     */
    private void init(Context context, List<T> items, int width, int height) {
        this.items = items;
        this.itemWidth = width;
        this.itemHeight = height;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

}
