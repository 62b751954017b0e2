/*
 * Shows Category entries as tiles with a title and an icon loaded through DiskImageLoader. Rows
 * are inflated once, and their views are cached in a holder kept as the row's tag. A position at
 * or past the end of the list returns null instead of a view. A null list counts as empty, and
 * setTags only replaces the list reference.
 */
package com.solrara.taoke.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.haohuojie.taoke.R;
import com.solrara.bean.Category;
import com.solrara.imagecache.DiskImageLoader;

import java.util.List;

public class GuangTagAdapter extends BaseAdapter {

    private List<Category> tags;

    private LayoutInflater inflater;

    private Context context;

    ListView listView;

    public GuangTagAdapter(Context context, List<Category> tags, ListView listView) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listView = listView;
        setTags(tags);
    }

    public void setTags(List<Category> tags) {
        this.tags = tags;
    }


    public int getCount() {
        return tags != null ? tags.size() : 0;
    }

    public Object getItem(int position) {
        return tags == null ? null : tags.get(position);
    }

    public long getItemId(int position) {
        return position;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
    	Log.d("GuangTagAdapter", "list = " + this.tags.size());
    	Log.d("GuangTagAdapter", "position = " + position);
    	// The size check lets callers that pad rows, such as GridWrapperAdapter, ask for an index
    	// past the end and get null back instead of an exception from the list.
    	if (position >= tags.size()) {
    		return null;
    	}
        GuangTagViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.wuyou_guang_item, null);
            holder = new GuangTagViewHolder();
            holder.image = (ImageView) convertView
                    .findViewById(R.id.goods_pic_imageview);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.goods_title_textview);

            convertView.setTag(holder);
        } else {
            holder = (GuangTagViewHolder) convertView.getTag();
        }
        holder.position = position;

        // A null entry shows "test" as its title and passes a null icon URL to the loader.
        String title = tags.get(position) == null ? "test" : tags.get(position).getName();

        holder.titleView.setText(title);


        String url = tags.get(position) == null ? null : tags.get(position).getIconUrl();

        
		holder.image.getWidth();
		holder.image.getHeight();

        // True when the list has scrolled off its first row. It is passed as the loader's final
        // flag.
        boolean offListView = listView.getFirstVisiblePosition() != 0;
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.setImage(holder.image);
        imageInfo.setTagText(url);

        DiskImageLoader.getInstance(context).display(holder.image, url,
                R.drawable.item_default, position, offListView);

        return convertView;
    }
    /**
     * Pairs a tile's image view with the URL text of its icon; getView fills one of these on each
     * call.
     */
    public class ImageInfo
    {
    	ImageView image;
    	
       	String tag;
    	
    	public void setImage(ImageView imageview)
    	{
    		image = imageview;
    	}

    	public void setTagText(String tagtext)
    	{
    		tag = tagtext;
    	}

    }

    private static class GuangTagViewHolder {
        int position;
        TextView titleView;
        ImageView image;

    }
}
