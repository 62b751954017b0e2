/*
 * Shows a pager of product categories, each page a goods list, with separate loading, error and
 * empty views. initContent builds the category URL from a stored preference, then
 * requestCategories tries the disk cache first. A hit is replayed on the main thread by
 * CachedResultRunnable, which also refetches when the cache has expired; a miss starts
 * LoadCategoryTask, which fetches and parses off the main thread and lets handleResult pick the
 * view to show. showCategories keeps the page in categoryResult, builds the adapter once and
 * writes the page back under the same key the cache read uses.
 */
package com.dortefen.catelist;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.haohuojie.taoke.R;
import com.solrara.base.TitlebarActivity;
import com.solrara.bean.Category;
import com.solrara.bean.CategoryPage;
import com.solrara.http.ClientHolder;
import com.solrara.parser.CategoryParser;
import com.solrara.util.CacheUtils;
import com.solrara.util.PrefsUtils;
import com.solrara.util.StringUtils;
import com.solrara.util.UpdateTimeCache;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ListCateActivity extends TitlebarActivity {
	private ViewPager viewPager;
	private CategoryPagerAdapter pagerAdapter;
	private CategoryTabStrip tabStrip;
	/**
	 * Also used as cacheKey for expiry times and, prefixed and URL-encoded, as the disk cache key.
	 */
	private String requestUrl;
	Bundle argsBundle;
	private View progressLayout;
	private View noDataView;
	private View mainLayout;
	private View errorPrompt;
	private String cacheKey;
	/**
	 * Null until a page is shown; while null a fetch shows the progress view, afterwards a refetch
	 * leaves the current tabs visible.
	 */
	private CategoryPage categoryResult;
	@Override
	public void initContent() {	
		setContentView(R.layout.activity_main);
		argsBundle = new Bundle();
		
		// The stored value becomes the userTag query parameter, so each value gets its own URL and
		// cache entry.
		String sexType = PrefsUtils.getString(this, "select_sextype");
		requestUrl = new StringBuilder()
				.append(getResources().getString(
						R.string.HTTP_APP_API_DOMAIN)).append("category/list?userTag=").append(sexType).toString();
		cacheKey = requestUrl;
		argsBundle .putString("target_url", getIntent().getStringExtra("target_url"));
		argsBundle .putString("cate_dir", getIntent().getStringExtra("cate_dir"));
		progressLayout = findViewById(R.id.list_progress_layout);
		noDataView = findViewById(R.id.wuyou_list_no_data);
		errorPrompt = findViewById(R.id.wuyou_list_error_prompt);
		mainLayout = findViewById(R.id.main_layout);
		// Neither path shows results inside this call: a cache hit is posted and a fetch finishes
		// later, so tabStrip and viewPager below are assigned before showCategories uses them.
		requestCategories(requestUrl);
		tabStrip = (CategoryTabStrip) findViewById(R.id.category_strip);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
	}

	@Override
	public void handleExtras(Bundle extras) {

	}

	@Override
	public void initEvents() {
		getTitleBar().centerLayout.setVisibility(View.VISIBLE);
		getTitleBar().setTitle("今日更新");
	}

	@Override
	public void loadData() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// 点击重试：重新请求分类
		if (v.getId() == R.id.wuyou_list_error_prompt) {
			// Retries the whole path, cache first, then the network.
			requestCategories(requestUrl);
		}
	}

	/**
	 * 加载缓存
	 * 
	 * @param url
	 *            String
	 */
	public boolean restoreFromCache(String url) {
		// 判断有于没有缓存
		if (StringUtils.isBlank(url)) {
		}
		// The key is "listcate" plus the trimmed URL, URL-encoded, the same key showCategories
		// writes.
		Object cached = CacheUtils.readCache(this,URLEncoder.encode("listcate" + this.requestUrl.trim()));
		if (cached != null) {
			CachedResultRunnable cacheRunnable = new CachedResultRunnable();
			cacheRunnable.setCachedResult(cached);
			// A zero delay still defers the UI update to a later main-thread message; returning
			// true tells requestCategories to skip its own fetch.
			mainLayout.postDelayed(cacheRunnable, 0);
			return true;
		}
		return false;
	}
	public void reloadCategories() {

		// Passes no params; parseCategories reads the requestUrl field, so the same URL is
		// fetched.
		new LoadCategoryTask().execute();
	}

	/**
	 * 加载产品类别信息
	 * 
	 * @param url
	 *            String
	 */
	public void requestCategories(String url) {

		// Only on a cache miss is the network fetched and the update time stamped here; on a hit,
		// refresh is left to CachedResultRunnable.
		if (!restoreFromCache(url)) {

			// 首先取得标题
			new LoadCategoryTask().execute(this.requestUrl);

			// 将时间添加到最新变量中，下次在使用前判断，若过期则到服务器重载
			UpdateTimeCache.lastUpdateTimes.put(cacheKey,
					System.currentTimeMillis());
		}
	}
	
	/**
	 * 
	 * 异步获取数据
	 * 
	 */
	private class LoadCategoryTask extends
			AsyncTask<String, String, CategoryPage> {
		/**
		 * 在异步加载数据处理前执行
		 */
		@Override
		protected void onPreExecute() {
			// Only the first load shows the spinner; a refetch behind existing content keeps it
			// visible.
			if (categoryResult == null) {
				showProgress();
			}

		}

		@Override
		protected CategoryPage doInBackground(String... params) {

			return parseCategories(params);
		}

		/**
		 * 在异步处理完成后执行
		 * 
		 * @param result
		 *            CategoryPage
		 */
		@Override
		protected void onPostExecute(CategoryPage result) {
			handleResult(result);

		}

		/**
		 * 返回一个产品目录对象
		 * 
		 * @return CategoryPage
		 */
		protected CategoryPage parseCategories(
				String... params) {
			// Starts from an empty page so a throw still returns a non-null result for
			// handleResult.
			CategoryPage parserCate = new CategoryPage();

			try {

				parserCate = CategoryParser.parse(ClientHolder
						.getInstance(ListCateActivity.this).get(
								requestUrl));
				parserCate.getItems();
			} catch (Exception e) {
				// Any fetch or parse failure gives a failed page. If parse threw, that page is
				// still the empty one built above.
				parserCate.setSuccess(false);

			}
			return parserCate;
		}

		/**
		 * 处理用户请求结果
		 * 
		 * @param result
		 *            CategoryPage
		 */
		protected void handleResult(CategoryPage result) {
			super.onPostExecute(result);

			// A failed page that still has items changes nothing on screen; a failed page with
			// none shows the retry prompt, a successful empty one shows the no-data view.
			if (!(result.isSuccess())) {
				if ((result.getItems() == null)
						|| (result.getItems().size() == 0)) {// 获取数据失败
					showErrorPrompt();
				}

			} else {
				if ((result.getItems() == null)
						|| (result.getItems().size() == 0)) {// 没有数据
					showNoData();
				} else {
					showCategories(result);

				}
			}
		}

	}

	/**
	 * 显示产品目录
	 *
	 */
	public void showCategories(final CategoryPage page) {
		// Stored before the empty check, so later fetches skip the progress view.
		categoryResult = page;
		showContent();
		if((categoryResult.getItems() == null)||categoryResult.getItems().size()==0){
			return;
		}
			// Only the first page builds the adapter; a later page, such as a refetch after
			// expiry, leaves the tabs as they are but is still written to the cache below.
			if(pagerAdapter == null){
					pagerAdapter = new CategoryPagerAdapter(
					getSupportFragmentManager(), page.getItems());
					viewPager.setAdapter(pagerAdapter);
					tabStrip.setViewPager(viewPager);
			}
			// Runs on every shown page, including one just read from the cache.
			CacheUtils.writeCache(categoryResult,
					this,
					URLEncoder.encode("listcate"
							+ requestUrl.trim()));
	}
	
	/*
	  * 显示加载中视图
	  */
	 public void showProgress() {
		// 隐藏错误提示
		errorPrompt.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        mainLayout.setVisibility(View.GONE);
        //显示加载中视图
		if(progressLayout.getVisibility()!=View.VISIBLE){
		progressLayout.setVisibility(View.VISIBLE);
		}
	}
	/*
	 * 显示数据
	 */
	 public void showContent() {
		// 隐藏错误提示
		errorPrompt.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        //显示数据视图
		if(mainLayout.getVisibility()!=View.VISIBLE){
			mainLayout.setVisibility(View.VISIBLE);
		}
	}
	
	 /**
	  * Clears every state view so each caller then shows exactly one.
	  */
	 public void hideAllStates(Object... args) {
		 errorPrompt.setVisibility(View.GONE);
	        noDataView.setVisibility(View.GONE);
	        mainLayout.setVisibility(View.GONE);
			progressLayout.setVisibility(View.GONE);
	 }
	 /*
	  * 显示错误提示
	  */
	 public void showErrorPrompt() {
	        hideAllStates();
	        errorPrompt.setVisibility(View.VISIBLE);
	        // Routes taps to onClick, which retries the request.
	        errorPrompt.setOnClickListener(this);
	 }
	 
	 public void showNoData() {
	        hideAllStates();
	        noDataView.setVisibility(View.VISIBLE);
	     }
	 public class CategoryPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Titles are copied once in the constructor, so getCount and getPageTitle follow the list
		 * given then.
		 */
		private final List<String> titles = new ArrayList<String>();
		private List<Category> categories;

		public CategoryPagerAdapter(FragmentManager fm,
				List<Category> categories) {
			super(fm);
			for (Category category : categories) {
				titles.add(category.getName());
			}
			this.categories = categories;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}

		@Override
		public int getCount() {
			return titles.size();
		}

		@Override
		public Fragment getItem(int position) {
			Log.e("zfm", categories.get(position).getId()+" ** "+categories.get(position).getName());
			// FragmentPagerAdapter calls this only when it has no fragment for the position,
			// creating one list per category id.
			return GoodsListFragment.newInstance(categories.get(position).getId());
		}

	}
	public class CachedResultRunnable implements Runnable {
		public Object cachedResult;

		public void setCachedResult(Object cachedResult) {
			this.cachedResult = cachedResult;
		}

		@Override
		public void run() {
			try {
				// If the cached object is not a CategoryPage the cast throws and the catch ends
				// the run, skipping the expiry check.
				showCategories((CategoryPage) cachedResult);
				Log.e("zfm", "huancun");
				if (CacheUtils.isCacheExpired(cacheKey)) {
					Log.e("zfm", "aaa");
					// Refetches while cached tabs stay shown, then restamps the time so the next
					// expiry check counts from now.
					reloadCategories();
					UpdateTimeCache.lastUpdateTimes.put(cacheKey,
							System.currentTimeMillis());
				} else {
					Log.e("zfm", "dddeaaa");
				}
			} catch (Exception e) {
			}
		}
	}
}
