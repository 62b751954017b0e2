/*
 * Wraps another BaseAdapter and lays its items out in rows of a chosen number of columns, one
 * horizontal LinearLayout per row. With one column, each call passes straight to the inner
 * adapter. Otherwise fillRow asks the inner adapter for the views of items columns*row through
 * columns*row+columns-1, reusing the recycled row's children as convert views, and gives each cell
 * an equal share of the screen width. Counts, ids, enabling and observers are delegated to the
 * inner adapter; the row count is rounded up, and getItem and getItemId answer for a row's first
 * item. Clicks reach the listener through tags that hold the row and the item index.
 */
package com.solrara.taoke.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.haohuojie.taoke.R;
import com.solrara.util.DeviceUtil;

/**
 * 通过{@link #setColumns(int) setColumns()}来配置要显示的列数
 * 
 */
@SuppressWarnings("rawtypes")
public class GridWrapperAdapter<T extends BaseAdapter> extends BaseAdapter
        implements View.OnClickListener {

    /**
     * The inner adapter that supplies the items; this wrapper's positions are rows over it.
     */
    private T adapter = null;
    private Context context ;
    /**
     * Defaults to one, where rows and items coincide.
     */
    private int columns = 1;
    private OnItemClickListener listener;

    public GridWrapperAdapter(Context context, T adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (columns == 1) {
            view = adapter.getView(position, convertView, parent);
            // In single-column mode, the row and the item index are the same number.
            bindClickTags(view, position, position);
        } else {
        	
        	view = this.getRowView(position, convertView, parent);
        }
        return view;
    }

    protected View getRowView(int position, View convertView, ViewGroup parent) {
    	
    	
        ViewGroup row;
        // A recycled row is reused with whatever children it still holds, and fillRow decides
        // whether to keep or rebuild them.
        if (convertView != null && convertView instanceof ViewGroup) {
            row = (ViewGroup) convertView;
        } else {
            row = createRowLayout();
            row.setClickable(false);
            row.setFocusable(false);
        }
        return fillRow(row, position);
    }

    protected ViewGroup fillRow(ViewGroup row, int rowId) {
    		// The count is rounded up to even so the last row of an odd-sized grid gets a filler
    		// cell. With 5 items in 2 columns, index 5 is requested from the inner adapter, and
    		// its failure there is caught below and replaced by the filler layout.
    		int sourceCount = adapter.getCount();
    		
    		if(sourceCount % 2 != 0) {
    			sourceCount = sourceCount + 1;
    		}
    		
        int rowViewCount = row.getChildCount();
        // A full recycled row that ended in the filler (it carries no view holder tag) is built
        // anew.
        if (rowViewCount == columns && row.getChildAt(columns - 1).getTag() == null) {
            row.removeAllViews();
            rowViewCount = 0;
        }

        for (int i = 0; i < columns; i++) {
            int itemId = columns * rowId + i;
           	// Reaching the padded count ends the row. With 3 columns and 7 items the padded count
           	// is 8, so the third row stops at its third cell.
           	if(itemId == sourceCount) {//item补齐处理，删除行内多余的item
           		removeStaleViews(row,itemId);
           		break;
           	}
           	
           	if(itemId > sourceCount) {
           		throw new UnknownError("unknowError");
           	}
        	
            View itemView;
            try {
            	 // getChildAt returns null when the row has no child at i, and the inner adapter
            	 // then inflates a new view.
            	 itemView = adapter.getView(itemId, row.getChildAt(i), row);
            	  bindClickTags(itemView, rowId, itemId);
            }catch(Exception e) {
            		Log.e("GridWrapperAdapter", "", e);
            		itemView = LayoutInflater.from(context).inflate(R.layout.wuyou_goods_item_fill, null);
            		// In a full recycled row the filler takes the place of the cell it stands for.
            		if (rowViewCount == columns) {
            			row.removeViewAt(i);
            			rowViewCount--;
            		}
            }

            // Children are only added when the row does not hold exactly columns children. A full
            // recycled row keeps the views the inner adapter refilled in place, but for a filler.
            if (rowViewCount != columns && itemView != null) {
                // A partly filled recycled row is cleared once, at its first cell, and its
                // children are then added again in order.
                if (i == 0 && rowViewCount != 0) {
                    row.removeAllViews();
                }

                // Each cell gets the screen width less 34dp, split evenly. For a 1080px screen
                // where 34dp is 102px and there are 2 columns, that is 978 / 2 = 489px. Weight 1
                // then shares out any space left over.
                android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
                    (context.getResources().getDisplayMetrics().widthPixels-DeviceUtil.dipToPx(context,34))/columns,
                    android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
                
                lp.weight = 1.0F;
                if (columns == 2) {
                	//指定两个间隔为5
                	if(i % 2 == 0) {
                		lp.leftMargin = DeviceUtil.dipToPx(context, 5);
                		lp.rightMargin =  DeviceUtil.dipToPx(context, 2.5f);
                	} else {
                		lp.leftMargin =  DeviceUtil.dipToPx(context, 2.5f);
                		lp.rightMargin = DeviceUtil.dipToPx(context, 5);
                	}
                	
                }else if (columns == 3) {
                	//左右边距12，中间边距8
                	if(i % 3 == 0) {
                		lp.leftMargin = DeviceUtil.dipToPx(context, 12);
                		lp.rightMargin = DeviceUtil.dipToPx(context, 4);
                	} else if(i % 3 == 1) {
                		lp.leftMargin = DeviceUtil.dipToPx(context, 4);
                		lp.rightMargin = DeviceUtil.dipToPx(context, 4);
                	} else {
                		lp.leftMargin = DeviceUtil.dipToPx(context, 4);
                		lp.rightMargin = DeviceUtil.dipToPx(context, 12);
                	}
                	
                }
                itemView.setFocusable(true);
                itemView.setClickable(true);
                row.addView(itemView, lp);
            }


        }

        return row;
    }
    /**
     * Removes children past the last filled cell, counting back from the row's end. For 3 columns
     * at index 8, (8-1) % 3 = 1 is the last filled slot, so 3-1-1 = 1 view is removed, the one at
     * index 2.
     */
    private void removeStaleViews(ViewGroup row, int currentPosition) {
  	  int rowViews = (currentPosition - 1) % columns;
  	  
  	  int removeTimes = columns - 1 - rowViews;
  	  for(int j = 0; j < removeTimes; j++) {
  		  View view = row.getChildAt(columns-1-j);
  		  if(view != null) {
  			  row.removeView(view );
  		  }
  	  }
    }
    

    protected ViewGroup createRowLayout() {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        
        row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        return row;
    }

    /**
     * Tags and the click handler are set only while a listener is registered. Rows built before
     * setListener is called get no click handling until they are bound again.
     */
    private boolean bindClickTags(View v, int rowId, int itemId) {
    	
        if (listener == null) {
            return false;
        }

        v.setOnClickListener(this);
        v.setTag(R.id.pos, rowId);
        v.setTag(R.id.realPos, itemId);
        return true;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    @Override
    public int getCount() {
    	
        // Rounds up, so 5 items in 2 columns give 3 rows.
        return (int) Math.ceil((double) adapter.getCount() / (double) columns);
        
    }

    @Override
    public Object getItem(int position) {

        // Answers for the first item of the row, so row 1 in 2 columns returns item 2.
        return adapter.getItem(position * columns);
    }

    @Override
    public long getItemId(int position) {

        return adapter.getItemId(position * columns);
    }

    @Override
    public boolean hasStableIds() {

        return adapter.hasStableIds();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers register on the inner adapter, so a notifyDataSetChanged call on that adapter
        // also refreshes this grid.
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public boolean areAllItemsEnabled() {

        return adapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return adapter.isEnabled(position);
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {

        return adapter.isEmpty();
    }

    @Override
    public void onClick(View v) {
        // Both tags come from bindClickTags: pos is the row and realPos is the item index in the
        // inner adapter.
        int pos = (Integer) v.getTag(R.id.pos);
        int realPos = (Integer) v.getTag(R.id.realPos);
        listener.onItemClick(pos, realPos);
    }

    public interface OnItemClickListener {

        public void onItemClick(int pos, int realPos);
    }

}
