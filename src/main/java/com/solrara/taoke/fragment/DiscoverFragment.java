/*
 * Shows categories as a three-column pull-to-refresh grid, filled from a disk cache when one
 * exists and otherwise from the category list endpoint. onCreate derives the url, and onCreateView
 * builds the views and adapters and then calls loadCategories. That either posts a
 * CachedResultRunnable with the cached page or starts a CategoryLoadTask. Cached pages and
 * non-empty network results reach onCategoriesLoaded, which renders them and writes them back to
 * the cache. A cached page whose key has expired is shown first and then reloaded through
 * onRefresh, and isRefreshing and categoryResult decide between the spinner, a toast, the error
 * prompt and the empty view.
 */
package com.solrara.taoke.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.haohuojie.taoke.R;
import com.solrara.base.TitleBarFragment;
import com.solrara.bean.Category;
import com.solrara.bean.CategoryPage;
import com.solrara.http.ClientHolder;
import com.solrara.parser.CategoryParser;
import com.solrara.taoke.activity.GoodsListActivity;
import com.solrara.taoke.adapter.GridWrapperAdapter;
import com.solrara.taoke.adapter.GuangTagAdapter;
import com.solrara.taoke.view.PullToRefreshBase;
import com.solrara.taoke.view.PullToRefreshListView;
import com.solrara.util.AppConstants;
import com.solrara.util.CacheUtils;
import com.solrara.util.ClassNameUtils;
import com.solrara.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class DiscoverFragment extends TitleBarFragment implements View.OnClickListener,
														GridWrapperAdapter.OnItemClickListener, 
														PullToRefreshBase.OnRefreshListener {
	
	private static final String TAG = ClassNameUtils.getSimpleClassName(DiscoverFragment.class);
	
	/**
	 * Domain from the HTTP_APP_API_DOMAIN string resource plus "category/list". It is also
	 * cacheKey and, after "guanglist", the cache file name.
	 */
	private String url;
	private String cacheKey;
	/**
	 * Last page rendered, null until the first one, which is how onPreExecute knows to show the
	 * spinner; onItemClick reads its items.
	 */
	private CategoryPage categoryResult;
	private GuangTagAdapter adapter;
	
	private View progressView;
	private View noDataView;
	private View errorView; // 加载商品错误
	private View footerView;
	
	private PullToRefreshListView listView;
	
	/**
	 * Set by onRefresh and cleared in onLoaded; on a failed load it chooses a toast over the
	 * full-screen error prompt.
	 */
	private boolean isRefreshing; //刷新列表
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String host = activity.getResources().getString(R.string.HTTP_APP_API_DOMAIN);
		url = host + "category/list";
		cacheKey = url;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.wuyou_guang, container, false);
		
		progressView = root.findViewById(R.id.list_progress_layout);
		noDataView = root.findViewById(R.id.wuyou_list_no_data);
		footerView = inflater.inflate(R.layout.wuyou_guang_item_footer, null, false);
		
		listView = (PullToRefreshListView) root
				.findViewById(R.id.wuyou_guangtag_listview);
		// Shows the refresh indicator from the start; onLoaded ends it when a refresh fails or a
		// successful page arrives.
		listView.setRefreshing();
		listView.setOnRefreshListener(this);
		
		errorView = root
				.findViewById(R.id.wuyou_list_error_prompt);
		
		adapter = new GuangTagAdapter(getActivity(), new ArrayList<Category>(), listView.getRefreshableView());
		GridWrapperAdapter<GuangTagAdapter> gridAdapter = new GridWrapperAdapter<GuangTagAdapter>(getActivity(), adapter);
		gridAdapter.setColumns(3);
		gridAdapter.setListener(this);
		
		listView.getRefreshableView().setAdapter(gridAdapter);
		listView.getRefreshableView().addFooterView(footerView, null, false);
				
		setTitle(root, getResources().getString(R.string.tab_text_guang));
		loadCategories(url);
		return root;
	}
	
	public void loadCategories(String url) {
		if (!loadFromCache(url)) {
			new CategoryLoadTask().execute(this.url);
			
			// Stamps the fetch time under cacheKey, the key loadFromCache and CachedResultRunnable
			// pass to CacheUtils.isCacheExpired.
			AppConstants.UpdateTimeCache.lastUpdateTimes.put(cacheKey, System.currentTimeMillis());
		}
	}
	
	public boolean loadFromCache(String url) {
		
		if (StringUtils.isBlank(url)) {
		}
		
		boolean success = false;
		Object cached = null;
		// Must match the name onCategoriesLoaded writes to, or a cached page would never be found.
		String cachefile = "guanglist" + this.url.trim();
		cached = CacheUtils.readCache(getActivity(), URLEncoder.encode(cachefile));
					
		if (cached != null) {
			Log.d(TAG, "object is not null ");
			success = true;

			// An expired cache is still shown, with the refresh indicator on until the reload
			// queued by CachedResultRunnable finishes.
			if (CacheUtils.isCacheExpired(cacheKey)) {
				listView.setRefreshing();
			}
			CachedResultRunnable cachedRunnable = new CachedResultRunnable();
			cachedRunnable.setResult(cached);
			// Posting puts the render on the UI thread's queue instead of running it inside the
			// caller, such as onCreateView.
			listView.postDelayed(cachedRunnable, 0);
		} else {
			Log.d(TAG, "object is  " + cached);
		}

		return success;
	}	
	
	public class CachedResultRunnable implements Runnable {
		public Object result;

		public void setResult(Object result) {
			this.result = result;
		}
		
		@Override
		public void run() {
			try {
				// A cached object that is not a CategoryPage fails this cast and lands in the
				// catch, which only logs.
				onCategoriesLoaded((CategoryPage) result);
				// if expired, reload the list from the server

				if (CacheUtils.isCacheExpired(cacheKey)) {
					onRefresh();
					
					AppConstants.UpdateTimeCache.lastUpdateTimes.put(cacheKey, System.currentTimeMillis());
				}
			} catch (Exception e) {
				Log.e(TAG, "", e);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		Log.d(TAG, "onclick");
		switch (v.getId()) {
		case R.id.wuyou_list_error_prompt:
		case R.id.wuyou_listview_loading_retry:
			Log.d(TAG, "list retry");
			loadCategories(url);
			break;
		}
	}
	
	public void onCategoriesLoaded(CategoryPage result) {
		categoryResult = result;
		adapter.setTags(categoryResult.getItems());
		adapter.notifyDataSetChanged();
		showList();
		// Only non-empty pages are written, so an empty result never replaces a good cache.
		if (categoryResult.getItems() != null && categoryResult.getItems().size() != 0) {
			Log.d("zfm", "saveObjectToDisk mGuangTagStruct = " + categoryResult);
			String cachefile = "guanglist" + url.trim();
			CacheUtils.writeCache(categoryResult, getActivity(), URLEncoder.encode(cachefile));
		}
	}
	
	private class CategoryLoadTask extends AsyncTask<String, Object, CategoryPage> {

		@Override
		protected void onPreExecute() {
			// During a pull refresh categoryResult is already set, so the current grid stays
			// visible instead of the spinner.
			if (categoryResult == null) {
				showLoading();
			}
		}

		/**
		 * A network or parse failure returns an empty page marked failed instead of throwing.
		 * That lets onLoaded tell a failure from an empty result.
		 */
		protected CategoryPage loadInBackground(String... url) {
			CategoryPage page = new CategoryPage();
			try {
				// Fetches the fragment's url field, so the request is the same whatever params
				// execute received; onRefresh passes none.
				String result = ClientHolder.getInstance(getActivity()).get(DiscoverFragment.this.url);			
				page = CategoryParser.parse(result);					
				page.getItems();
			} catch (Exception e) {
				Log.e(TAG, "", e);
				page.setSuccess(false);
			}
			return page;
		}

		@Override
		protected CategoryPage doInBackground(String... params) {
			return loadInBackground(params);
		}

		@Override
		protected void onPostExecute(CategoryPage result) {
			onLoaded(result);
		}

		/**
		 * A failed refresh toasts and ends the indicator, and a failed first load with no items
		 * shows the retry prompt. A success with no items shows the empty view, and a success with
		 * items renders them and ends any refresh. For example, a timeout during a pull gives the
		 * toast and leaves the grid as it was.
		 */
		protected void onLoaded(CategoryPage page) {
			super.onPostExecute(page);
			if (!page.isSuccess()) {
				if (isRefreshing) {
					isRefreshing = false;
					Toast.makeText(activity, "刷新失败", Toast.LENGTH_SHORT)
							.show();
					listView.onRefreshComplete();
				} else {
					if (page.getItems() == null
							|| page.getItems().size() == 0) { 
						showErrorPrompt();
						Log.d("zfm", "加载失败，显示重试按钮");
					} 		
				}
			} else {
				isRefreshing = false;
				if ((page.getItems() == null || page
						.getItems().size() == 0)) {
					Log.d("zfm", "未获取到数据");
					showNoData();
					listView.onRefreshComplete();
				} else { 
					Log.d("zfm", "xxxxxx");
					onCategoriesLoaded(page); 
					if (listView.isRefreshing()) {
						listView.onRefreshComplete();
					}
				} 
			}
		}
	}
	
	@Override
	public Bundle buildBundle(boolean isArrowShow) {
		return null;
	}

	@Override
	public void onItemClick(int row, int column) {
		Category tag = categoryResult.getItems().get(column);
		String url = "http://api.shop.example/category/info?c_id=" + tag.getId();
		Intent i = new Intent();
		i.putExtra("cate_dir", tag.getName());
		i.putExtra("target_url", url);
		i.setClass(getActivity(), GoodsListActivity.class);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("dirname", tag.getSlug());
		// Logs a "shopping_cate" analytics event with the category slug before opening
		// GoodsListActivity.
		MobclickAgent.onEvent(activity, "shopping_cate", map);
		getActivity().startActivity(i);
	}

	@Override
	public void onRefresh() {
		// onLoaded runs later on the UI thread, so setting the flag after execute still happens
		// before the result is handled.
		new CategoryLoadTask().execute();
		isRefreshing = true;
	}
	
	/**
	 * Each show method leaves only its own view visible and hides the other three.
	 */
	public void showLoading() {
		errorView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		if (progressView.getVisibility() != View.VISIBLE) {
			progressView.setVisibility(View.VISIBLE);
		}
	}
	
	public void showList() {
		errorView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
		progressView.setVisibility(View.GONE);
		if (listView.getVisibility() != View.VISIBLE) {
			listView.setVisibility(View.VISIBLE);
		}
	}
	 
	public void hideAllViews(Object...obj) {
		errorView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		progressView.setVisibility(View.GONE);
	}
	 
	public void showErrorPrompt() {
		Log.d(TAG, "setListFail");
		hideAllViews();
		errorView.setVisibility(View.VISIBLE);
		// Tapping the prompt calls onClick, which reloads through loadCategories.
		errorView.setOnClickListener(this);
	}
	 
	public void showNoData() {
		hideAllViews();
		noDataView.setVisibility(View.VISIBLE);
	}	
}
