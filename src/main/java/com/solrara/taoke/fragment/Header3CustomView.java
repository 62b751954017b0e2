/*
 * Builds a two-column grid of images from a list of Address entries. Each pair of entries gets a
 * row, and each cell in it is followed by a column divider. Dividers go between rows but not after
 * the last one. Every cell loads its entry's image, shares one click listener and is tagged with
 * its index in the list. An ItemClickListener stored here receives the parent view and that index.
 */
package com.solrara.taoke.fragment;

import android.content.Context;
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
 * 两列图片网格的自定义View，行间带分隔线
 */
public class Header3CustomView extends LinearLayout {

	/**
	 * One listener instance is shared by every cell; cells are told apart by their Integer tag.
	 */
	protected View.OnClickListener clickListener;
	protected ItemClickListener itemClickListener;

    private Context context;


	public Header3CustomView(Context context) {
		super(context);
		clickListener = new Header3ClickListener(this);
	}

	public Header3CustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		clickListener = new Header3ClickListener(this);
	}

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

    /**
     * Appends rows to any children already present, so calling this twice leaves both grids in the
     * view.
     */
    public void setGridCateBeans(List<Address> addressList) {
        DeviceUtil.getScreenSize(getContext());

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // 每行两项
        int rowCount = addressList.size() / 2 +
                (addressList.size() % 2 == 0 ? 0 :
                        1);
        for (int i = 0; i < rowCount; i++) {
            LinearLayout row = (LinearLayout) inflater.inflate(
                    R.layout.pdj_searcher_row, this,
                    false);
            addView(row);

            for (int j = 0; j < 2; j++) {
                int pos = i * 2 + j;

                // Only the last row of an odd-sized list skips its second cell: with 5 entries,
                // pos 5 is out of range.
                if (pos < addressList.size()) {
                    View view = inflater.inflate(
                            R.layout.pdj_home_floor_2,
                            row, false);
                    row.addView(view);

                    // A column line follows every cell, including the second, so a full row is
                    // cell, line, cell, line.
                    View v = inflater.inflate(
                            R.layout.home_line_col, this,
                            false);
                    row.addView(v);

                    ImageView iv = (ImageView) view.findViewById(R.id.image_view);
                    ImageLoader.getInstance(context).display(iv, addressList.get(pos).getImageUrl(), R.drawable.item_default, 0, false);

                    view.setOnClickListener(clickListener);
                    // The tag is the index into addressList, which lets the click path map a cell
                    // back to its entry.
                    view.setTag(pos);
                }
            }

            // Dividers go only between rows: 3 rows get 2 lines.
            if (i < rowCount - 1) {
                LinearLayout line = (LinearLayout) inflater.inflate(
                        R.layout.home_row_line, this, false);
                addView(line);
            }
        }
    }


	/**
	 * 商品项的监听器
	 * 
	 */
	public interface ItemClickListener {
		/**
		 * pos is the index into the list last passed to setGridCateBeans.
		 */
		void onItemClick(Header3CustomView parentView, int pos);
	}
}
