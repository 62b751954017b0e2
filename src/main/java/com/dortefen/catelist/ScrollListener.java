/*
 * Watches a list's scrolling for the host GoodsListFragment. onScroll records the visible range
 * and whether the top row has scrolled away, and onScrollStateChanged reads that flag when
 * scrolling settles. On idle it shows the back-to-top button once the list is far enough down, and
 * asks the host's loadMoreListener for more when the list rests on its final row; a fling hides
 * the button. The host's scrollPosition and lastScrollPosition are shared state that stops one
 * bottom position from loading on two idles in a row.
 */
package com.dortefen.catelist;

import android.util.Log;
import android.view.View;
import android.widget.AbsListView;

/**
 * 返回顶部btn显示、加载更多功能 scroll listener
 * 
 */
class ScrollListener implements AbsListView.OnScrollListener {
	/**
	 * list最新地一个可见项目index
	 */
	int firstVisibleItem;
	/**
	 * list 最后一个可见项目index
	 */
	int lastVisibleItem;
	/**
	 * True while the first visible row is past index 0; set in onScroll and read to gate the
	 * load-more check.
	 */
	boolean scrolled;

	final GoodsListFragment host;

	ScrollListener(GoodsListFragment host) {
		this.host = host;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	    switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                Log.d(GoodsListFragment.TAG, "SCROLL_STATE_IDLE + ");
                //底部按钮的显示与否
                if (host.listView.getLastVisiblePosition() > 6) {
                    host.backToTopButton.setVisibility(View.VISIBLE);
                } else{
                    host.backToTopButton.setVisibility(View.GONE);
                }
                
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                host.backToTopButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }
		// Load-more is only considered after the list has left its top row, so a list whose first
		// row is still visible never triggers it here.
		if (scrolled){
			switch (scrollState){
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					Log.d(GoodsListFragment.TAG, "SCROLL_STATE_IDLE + ");
					// 是当屏幕停止滚动时
					if ((view.getLastVisiblePosition() == view.getCount()-1) ){
						// 获取最后一个子项在屏幕上的位置
						View lastview=view.getChildAt(view.getChildCount() - 1);
						int[] location=new int[2];
						lastview.getLocationOnScreen(location);
						int y=location[1];
						// A new bottom position loads more and stores that position and the last
						// child's screen y. Idling again at the same position clears both to 0
						// instead, so with 20 items a first idle at 19 loads and a second only
						// resets.
						if (view.getLastVisiblePosition()!=host.scrollPosition){
							host.scrollPosition=view.getLastVisiblePosition();
							host.lastScrollPosition=y;
							host.loadMoreListener.onLoadMore();
						}else{
							host.scrollPosition=0;
							host.lastScrollPosition=0;
						}
					}else{
						host.scrollPosition=0;
						host.lastScrollPosition=0;
					}

					break;
				default:
					break;
			}
		}

	}

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem,
      int visibleItemCount, int totalItemCount) {
      if (firstVisibleItem < ((host.listSource == 1) ? 3 : 1)){
      }

      if(4 != host.listSource && 3 != host.listSource){
      }
      this.firstVisibleItem = firstVisibleItem;
      // This is one past the last visible index: first row 5 with 8 rows visible gives 13.
      this.lastVisibleItem = firstVisibleItem + visibleItemCount;
      if(firstVisibleItem != 0){
		  scrolled=true;
	  }else{
		  scrolled=false;
	  }
  }

}
