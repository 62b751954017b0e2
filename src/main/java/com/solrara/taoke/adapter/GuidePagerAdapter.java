/*
 * Pager adapter with one page per drawable resource id. Each page inflates wuyou_guide_image_view
 * and uses its id as the image background. The inflated view itself is the page key, which
 * isViewFromObject compares by identity and destroyItem removes from the container.
 */
package com.solrara.taoke.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.haohuojie.taoke.R;

public class GuidePagerAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    /**
     * Kept as given, not copied; its length is the page count.
     */
    final int[] imageResIds;

    public GuidePagerAdapter(Context context, int[] imageResIds) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageResIds = imageResIds;
    }

    @Override
    public int getCount() {
        return imageResIds.length;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new view is inflated for every page instantiated, and none are reused after
        // destroyItem.
        View view = inflater.inflate(R.layout.wuyou_guide_image_view, null);
        ImageView leadingImg = (ImageView) view.findViewById(R.id.leading_image);
        leadingImg.setBackgroundResource(imageResIds[position]);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
