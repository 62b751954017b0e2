/*
 * Pages a list of ads as full-size image views for a ViewPager. With looping off there is one page
 * per item. With looping on it reports Integer.MAX_VALUE pages, and toRealPosition folds each page
 * onto an item by modulo so the banner can keep scrolling. instantiateItem builds a fresh view for
 * each page, adds it to the container and returns the view itself as the page key.
 * isViewFromObject matches that key by identity, and destroyItem removes the view.
 */
package com.solrara.taoke.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.haohuojie.taoke.R;
import com.solrara.bean.AdBean;
import com.solrara.imagecache.ImageLoader;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {


	Context context;
	List<AdBean> items;
	private int itemCount;
	private boolean looping;

	public BannerPagerAdapter(Context context, List<AdBean> items) {

		this.context = context;
		this.items = items;

		// The count is captured once here. toRealPosition uses this stored count, while getCount
		// without looping reads the live list size.
		itemCount = items.size();
		looping = false;
	}

	@Override
	public int getCount() {

		return looping ? Integer.MAX_VALUE : items.size();
	}

	final int toRealPosition(int position) {
		if (looping) {
			// With 3 items, page 7 maps to item 7 % 3 = 1.
			return position % itemCount;
		} else {
			return position;
		}
	}

	public View getItemView(final int position, View convertView,
			ViewGroup parent) {
		BannerViewHolder viewHolder;
		if(convertView == null) {
			viewHolder = new BannerViewHolder();
			viewHolder.imageView = new ImageView(context);
			convertView = viewHolder.imageView;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (BannerViewHolder)convertView.getTag();
		}
		viewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// The listener stores the page position, not the item index, and maps it when clicked.
		viewHolder.imageView.setOnClickListener(new BannerClickListener(this,position));
		String imageUrl = items.get(toRealPosition(position)).getImageUrl();
		ImageLoader.getInstance(context).display(viewHolder.imageView, imageUrl,
				R.drawable.item_default, position, false);
		return convertView;
	}

	public BannerPagerAdapter setLooping(boolean looping) {
		this.looping = looping;
		return this;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		return view == object;
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		// Called before the view is built. The base version does nothing and returns 0.
		prepareItem(position);
		// A null convertView makes getItemView always create a new ImageView and holder for the
		// page.
		View convertView = getItemView(position, null, container);
		container.addView(convertView);
		return convertView;
	}

	public int prepareItem(int position) {
		return 0;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position,
			Object object) {
		container.removeView((View) object);
	}

	private static class BannerViewHolder {
		ImageView imageView;
	}
}
