/*
 * Lists Address entries as rows that show a title and a remotely loaded icon. getView inflates a
 * row once and keeps its views in a holder stored as the row's tag. A recycled row is refilled
 * from the entry at its new position. A null list makes the adapter empty, and setCategories only
 * replaces the list reference without notifying observers.
 */
package com.solrara.taoke.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.haohuojie.taoke.R;
import com.solrara.bean.Address;
import com.solrara.imagecache.ImageLoader;
import com.solrara.util.CacheUtils;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {

	private List<Address> categories;
	private LayoutInflater inflater;
	private Context context;
	private ListView listView;

	public CategoryAdapter(Context context, List<Address> categories, ListView listView) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.listView = listView;
		CacheUtils.readCache(context,
				"announced_flag");
		setCategories(categories);
	}

	public void setCategories(List<Address> categories) {
		this.categories = categories;
	}

	@Override
	public int getCount() {
		return categories != null ? categories.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null when no list is set. getCount reports 0 in that case, so the list view asks
		// for no rows.
		return categories == null ? null : categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryViewHolder holder;
		if (convertView == null) {
			// With a null parent, the inflater does not apply layout parameters from the item
			// layout's root.
			convertView = inflater.inflate(R.layout.wuyou_category_list_item,
					null);
			holder = new CategoryViewHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.category_title);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.category_icon);
			convertView.setTag(holder);
		} else {
			holder = (CategoryViewHolder) convertView.getTag();
		}
		// Records which position the row was last bound to.
		holder.position = position;

		String title = categories.get(position).getTitle();

		holder.title.setText(title);

		categories.get(position).getUrlName();

		String iconUrl = categories.get(position).getIconUrl();

		// Passes 0 where the other adapters pass a default drawable, and always passes false as
		// the final flag.
		ImageLoader.getInstance(context).display(holder.icon, iconUrl, 0, position, false);

		return convertView;
	}

	private static class CategoryViewHolder {
		int position;
		TextView title;
		ImageView icon;
	}

}
