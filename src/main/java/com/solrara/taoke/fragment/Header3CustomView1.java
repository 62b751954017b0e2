/*
 * Builds a two-column image grid from Address entries, with each cell fixed to half the screen
 * width and no dividers. Rows hold up to two cells. Each cell loads its entry's image, uses the
 * shared click listener and is tagged with its list index for GridItemClickListener.
 */
package com.solrara.taoke.fragment;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.haohuojie.taoke.R;
import com.solrara.bean.Address;
import com.solrara.imagecache.ImageLoader;
import com.solrara.util.DeviceUtil;

import java.util.List;

/**
 * 两列图片网格的自定义View，每项占屏幕宽度的一半
 */
public class Header3CustomView1 extends LinearLayout {

	protected View.OnClickListener clickListener;
	protected GridItemClickListener itemClickListener;

    private Context context;

    /**
     * The only constructor takes an AttributeSet, so this view is meant to be inflated from a
     * layout.
     */
    public Header3CustomView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        clickListener = new Header3CustomView1ClickListener(this);
        this.context = context;

    }

	public void setItemClickListener(GridItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/**
	 * Appends to existing children, so calling it again adds a second set of rows.
	 */
	public void setGridCateBeans(List<Address> addressList) {
        Point deviceSize = DeviceUtil.getScreenSize(getContext());
		// Truncates to whole pixels: a 1080 px wide screen gives 540 per cell, and 1081 also gives
		// 540.
		int itemImageWidth = (int) (deviceSize.x / 2.0f);

		LayoutInflater inflater = LayoutInflater.from(getContext());
		// 每行两项
		int rowCount = addressList.size() / 2
				+ (addressList.size() % 2 == 0 ? 0 : 1);
		for (int i = 0; i < rowCount; i++) {
			LinearLayout row = (LinearLayout) inflater.inflate(
					R.layout.pdj_searcher_row, this, false);
			addView(row);

			for (int j = 0; j < 2; j++) {
				int pos = i * 2 + j;

				if (pos < addressList.size()) {
					View view = inflater.inflate(
							R.layout.pdj_home_floor_2,
							row, false);
					// Fixes the width and lets the height follow the image content.
					view.setLayoutParams(new LinearLayout.LayoutParams(
							itemImageWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
					row.addView(view);

                    ImageView iv = (ImageView) view.findViewById(R.id.image_view);
                    ImageLoader.getInstance(context).display(iv, addressList.get(pos).getImageUrl(), R.drawable.item_default, 0, false);

                    view.setOnClickListener(clickListener);
					// The index into addressList lets the click path find the tapped entry.
					view.setTag(pos);
				}
			}
		}
	}


	/**
	 * 商品项的监听器
	 * 
	 */
	public interface GridItemClickListener {
		void onItemClick(Header3CustomView1 parentView, int pos);
	}
}
