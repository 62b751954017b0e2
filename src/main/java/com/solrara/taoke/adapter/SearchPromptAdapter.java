/*
 * Shows search suggestions from a list of maps, reading each row's text and count under the keys
 * "searcherPromptItemText" and "searcherPromptItemCount" into the layout given by id. The list is
 * cast to maps once in the constructor, so in use its elements are HashMap<String, Object>. Each
 * row's image view gets a SearchPromptClickListener that carries that row's text. The input field
 * and list view are kept for that listener.
 */
package com.solrara.taoke.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.haohuojie.taoke.R;
import com.solrara.taoke.view.DontPressWithParentImageView;

import java.util.HashMap;
import java.util.List;

public class SearchPromptAdapter<T> extends ArrayAdapter<T> {

    Context context;
    private List<HashMap<String, Object>> data;
    int layoutId;
    EditText input;
    ListView list;

    public SearchPromptAdapter(Context context, int layoutResourceId,
            List<T> data, EditText input, ListView list) {
        super(context, layoutResourceId, data);
        this.context = context;
        // The cast is unchecked. Elements that are not HashMap<String, Object> fail with
        // ClassCastException only when getView reads them.
        this.data = (List<HashMap<String, Object>>) data;
        this.layoutId = layoutResourceId;
        this.input = input;
        this.list = list;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return (T) data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class SearchPromptViewHolder {
        TextView titleView;
        TextView countView;
        DontPressWithParentImageView dontPressImage;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on every call and convertView is not used, so each holder
        // belongs to one new row.
        final View searcherPromptItem = LayoutInflater.from(context).inflate(
                layoutId, null);

        SearchPromptViewHolder holder = new SearchPromptViewHolder();
        searcherPromptItem.setTag(holder);
        holder.titleView = (TextView) searcherPromptItem
                .findViewById(R.id.searcherPromptItemTextView);
        holder.countView = (TextView) searcherPromptItem
                .findViewById(R.id.searcherPromptItemCount);
        holder.dontPressImage = (DontPressWithParentImageView) searcherPromptItem
                .findViewById(R.id.searcherDontPressImage);

        HashMap<String, Object> map = data.get(position);

        // Values are cast to String, so a count stored as a number would throw ClassCastException
        // here.
        String promptText = (String) map.get("searcherPromptItemText");
        holder.titleView.setText((String) map.get("searcherPromptItemText"));
        holder.countView.setText((String) map.get("searcherPromptItemCount"));

        holder.dontPressImage
                .setOnClickListener(new SearchPromptClickListener(this,promptText));



        return searcherPromptItem;
    }
}
