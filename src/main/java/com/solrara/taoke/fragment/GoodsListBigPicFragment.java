/*
 * Shows a paged product list whose source argument chooses the layout, the sort bar and the
 * starting URL. onCreate derives targetUrl, source and the cache key from the arguments, and
 * onCreateView builds the views and starts the first requestList. Every load runs in a
 * GoodsLoadTask, whose handleResult shows the page through showResult and then chains the
 * next-page prefetch. Scrolling near the end calls the load-more handler, while the sort buttons
 * and pull-to-refresh reset paging and start a fresh task. The flags loading, pullRefreshing and
 * switchingSort are shared by these paths and decide whether a load may start and how a failure is
 * reported.
 */
package com.solrara.taoke.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.haohuojie.taoke.R;
import com.taobao.tae.sdk.TaeSDK;
import com.taobao.tae.sdk.model.TaokeParams;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;
import com.solrara.base.TitleBarFragment;
import com.solrara.bean.AdBean;
import com.solrara.bean.Address;
import com.solrara.bean.ItemDetail;
import com.solrara.bean.PageData;
import com.solrara.http.ClientHolder;
import com.solrara.http.TaskExecutor;
import com.solrara.parser.GoodsListParser;
import com.solrara.taoke.activity.CategoryListActivity;
import com.solrara.taoke.activity.CommonActivity;
import com.solrara.taoke.activity.DetailActivity;
import com.solrara.taoke.activity.GoodsListActivity;
import com.solrara.taoke.activity.SearchActivity;
import com.solrara.taoke.adapter.GridWrapperAdapter;
import com.solrara.taoke.adapter.ProductAdapter;
import com.solrara.taoke.view.PullToRefreshBase;
import com.solrara.taoke.view.PullToRefreshListView;
import com.solrara.util.AppConstants;
import com.solrara.util.CacheUtils;
import com.solrara.util.ClassNameUtils;
import com.solrara.util.DeviceUtil;
import com.solrara.util.StringUtils;
import com.solrara.util.UrlUtils;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Paged goods list. The first page can come from a disk cache and is then refreshed from the
 * network. After each page is shown, the next page is fetched in the background and kept until the
 * user scrolls near the end.
 */
public class GoodsListBigPicFragment extends TitleBarFragment implements
		View.OnClickListener, View.OnTouchListener, GridWrapperAdapter.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener {

	static final String TAG = ClassNameUtils
			.getSimpleClassName(GoodsListBigPicFragment.class);
	/**
	 * Replaced in onCreate: 1 when there are no arguments (home layout), otherwise the
	 * "list_fragment_source" argument. Sources 3, 4 and 6 hide the sort bar.
	 */
	int source = 2;
	/**
	 * Page sent with the next shown load, starting at 1. After a network page is shown,
	 * handleResult increments it and prefetches that number, so from then on it names the page
	 * held in prefetchedList. For example, after page 1 appears it becomes 2 and page 2 is fetched
	 * ahead.
	 */
	int pageNo = 1;
	/**
	 * Replaced by the page index of every successful network parse. Once pageNo goes past it, no
	 * more pages are requested.
	 */
	int maxPageNo = 2;
	Context context;

	/**
	 * When set, the next showResult throws away the shown items before adding the new page.
	 * resetPaging sets it, and showResult sets it itself for a cached page with items.
	 */
	private boolean clearList = false;
	private boolean usingCache;
	private String cacheKey;
	/**
	 * True from onPreExecute until handleResult. While it is set, requestList and scroll-triggered
	 * loads do nothing, including during a background prefetch.
	 */
	private boolean loading = false;
	/**
	 * Set by switchSort so the first page of the new order is shown from position 0; showResult
	 * clears it once it has been applied.
	 */
	private boolean scrollToTopPending;
	// The load that runs now, the one resetPaging cancels.
	private GoodsLoadTask loadTask;
	/**
	 * Set by onRefresh so that a failed load ends the refresh animation with a toast instead of
	 * replacing the list with an error view. Any successful shown page clears it.
	 */
	private boolean pullRefreshing;
	/**
	 * Set while a sort change loads. onPreExecute then always shows full-screen progress, a
	 * failure gives a toast, and showResult clears it on the first page of the new order.
	 */
	private boolean switchingSort;
	/**
	 * URL of the list as currently sorted. Sort clicks rewrite its type parameter, and retries,
	 * refreshes and prefetches all reuse it.
	 */
	String targetUrl;
	/**
	 * Current order as a query fragment. The home source uses the datetime sort; other sources
	 * start with type=1 and switch between type=1, 2 and 3.
	 */
	private String sortQuery = "sort=datetime";
	private String title;
	private String baseUrl;
	private View noDataView;
	private View errorPromptView;
	private View progressLayout;
	private PullToRefreshListView refreshListView;
	/**
	 * Inner ListView of the pull-to-refresh wrapper; footer, selection and visibility changes are
	 * made on it.
	 */
	ListView goodsListView;
	private ProductAdapter goodsAdapter;
	/**
	 * Items shown so far across all pages. It is null before the first result and after
	 * resetPaging, and every check in this class treats null like an empty list.
	 */
	private List<ItemDetail> goodsList;
	// Page fetched ahead of time, used by the next load instead of a request
	private List<ItemDetail> prefetchedList;
	View toTopButton;
	/**
	 * Pinned sort bar. headerSortLayout holds a second set of the same buttons, and every sort
	 * click updates the selection in both.
	 */
	View topSortLayout;
	private View topSortTextView1;
	private View topSortTextView2;
	private View topSortTextView3;
	private View headerSortLayout;
	private View headerSortTextView1;
	private View headerSortTextView2;
	private View headerSortTextView3;
	private View titleView;
	private TextView titleTextView;
	/**
	 * Holds both the loading spinner and the retry button. showResult removes it once paging
	 * passes the last page, and resetPaging puts it back.
	 */
	View footerView;
	private View footerLoadingView;
	private View footerRetryView;
	int scrollPosition = 0;
	int scrollState = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "ListFragment onCreate");
		context = getActivity();
		// Default list endpoint, used as targetUrl only when there are no arguments; the home
		// source later rebuilds the same URL with its sort query.
		baseUrl = context.getResources().getString(
				R.string.HTTP_APP_API_DOMAIN)
				+ "recommond/info";
		targetUrl = (getArguments() == null) ? baseUrl : getArguments()
				.getString("target_url");
		// With arguments the title is always this fixed string; without them it stays null and is
		// never shown.
		title = (getArguments() == null) ? title : "限时抢购";
		source = (getArguments() == null) ? 1
				: getArguments().getInt("list_fragment_source");
		// A missing URL becomes an empty string, so the trim, the cache key and the later query
		// edits never see null.
		if (TextUtils.isEmpty(targetUrl)) {
			targetUrl = "";
		} else {
			targetUrl = targetUrl.trim();
		}
		// Computed once from the creation URL. Expiry checks and update stamps use it even after
		// targetUrl gains sort parameters, while cache reads and writes build their key from the
		// current URL.
		cacheKey = URLEncoder
				.encode("goodsstruct" + targetUrl);

		Log.d(TAG, "mSource = " + source);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "HomeFragment onCreateView");
		View fragmentView = null;
		// Source 1 gets the home layout and every other source gets the list layout; both must
		// contain all the view ids looked up below.
		if (1 == source) {
			fragmentView = inflater.inflate(R.layout.wuyou_home_fragment,
					container, false);
		} else {
			fragmentView = inflater.inflate(R.layout.wuyou_list_fragment_time,
					container, false);
		}
		progressLayout = fragmentView.findViewById(R.id.list_progress_layout);
		noDataView = fragmentView.findViewById(R.id.wuyou_list_no_data);
		// 排序
		topSortLayout = fragmentView.findViewById(R.id.top_sort_view);
		topSortTextView1 = topSortLayout
				.findViewById(R.id.wuyou_sort_textview1);
		topSortTextView2 = topSortLayout
				.findViewById(R.id.wuyou_sort_textview2);
		topSortTextView3 = topSortLayout
				.findViewById(R.id.wuyou_sort_textview3);
		// Type 1 starts selected in both sort bars, which matches the initial type=1 query used
		// for non-home sources.
		topSortTextView1.setSelected(true);

		topSortTextView1.setOnClickListener(this);
		topSortTextView2.setOnClickListener(this);
		topSortTextView3.setOnClickListener(this);

		titleView = fragmentView.findViewById(R.id.home_titleview);
		titleTextView = (TextView) titleView
				.findViewById(R.id.wuyou_public_title_textview);
		refreshListView = (PullToRefreshListView) fragmentView
				.findViewById(R.id.goods_listview);
		refreshListView.setOnRefreshListener(this);
		errorPromptView = fragmentView
				.findViewById(R.id.wuyou_list_error_prompt);
		goodsListView = refreshListView.getRefreshableView();
		// Starts with an empty list; showResult later hands it goodsList.
		goodsAdapter = new ProductAdapter(context, new ArrayList<ItemDetail>(),
				goodsListView);
		headerSortLayout = View.inflate(context,
				R.layout.wuyou_goods_list_header_sort, null);
		headerSortTextView1 = headerSortLayout
				.findViewById(R.id.wuyou_sort_textview1);
		headerSortTextView2 = headerSortLayout
				.findViewById(R.id.wuyou_sort_textview2);
		headerSortTextView3 = headerSortLayout
				.findViewById(R.id.wuyou_sort_textview3);
		headerSortTextView1.setSelected(true);
		headerSortTextView1.setOnClickListener(this);
		headerSortTextView2.setOnClickListener(this);
		headerSortTextView3.setOnClickListener(this);

		footerView = View.inflate(context, R.layout.wuyou_goods_list_footer,
				null);
		footerLoadingView = footerView
				.findViewById(R.id.wuyou_listview_loading_view);
		footerRetryView = footerView
				.findViewById(R.id.wuyou_listview_loading_retry);
		// Product clicks come back through this fragment's onItemClick, which reads the item from
		// goodsAdapter.
		GridWrapperAdapter wrapperAdapter = new GridWrapperAdapter(context,
				goodsAdapter);
		wrapperAdapter.setColumns(1);
		wrapperAdapter.setListener(this);

		if (4 == source
				|| 3 == source
				|| 6 == source) {
			topSortLayout.setVisibility(View.GONE);
		}
		// Added before setAdapter because older ListView versions reject footers added afterwards.
		// The false flag makes the footer unselectable.
		goodsListView.addFooterView(footerView, null, false);

		goodsListView.setAdapter(wrapperAdapter);
		// The scroll listener drives load-more, the placement of the pinned sort bar and the
		// back-to-top button.
		refreshListView.setOnScrollListener(scrollListener);
		toTopButton = fragmentView
				.findViewById(R.id.wuyou_goods_listview_uptofirst_img);
		toTopButton.setOnClickListener(this);
		// Called with null, so the pinned bar is placed from the header's own top before any
		// scrolling has happened.
		layoutSortBar(null);
		// Home source: the URL is rebuilt with the datetime sort. Page 0 keeps pageNo at 1, so the
		// cache is tried first.
		if (source == 1) {
			targetUrl = context.getResources().getString(
					R.string.HTTP_APP_API_DOMAIN)
					+ "recommond/info?" + sortQuery;
			requestList(0, targetUrl, null);
			fragmentView.findViewById(R.id.pubic_title_layout)
					.setBackgroundColor(
							getResources().getColor(R.color.wuyou_topic_baoyou));
			fragmentView.findViewById(R.id.public_title_left_layout).setVisibility(View.GONE);
			fragmentView.findViewById(R.id.title_left_btn).setVisibility(View.GONE);
			fragmentView.findViewById(R.id.title_right_btn).setBackgroundResource(R.drawable.wuyou_home_searchicon);
			// In onClick the tag, not the view id, decides that this button opens search.
			fragmentView.findViewById(R.id.title_right_btn).setTag("search");

		} else {
			// Other sources start on sort type 1. Passing false hides the in-list sort header.
			sortQuery = "type=1";
			targetUrl = UrlUtils.setQueryParam(targetUrl, sortQuery);
			requestList(1, targetUrl, false);
			setTitle(title);
			fragmentView.findViewById(R.id.public_title_left_layout).setVisibility(View.VISIBLE);
			fragmentView.findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
			fragmentView.findViewById(R.id.title_right_btn).setVisibility(View.VISIBLE);
			fragmentView.findViewById(R.id.title_right_btn).setBackgroundResource(R.drawable.wuyou_list_searchicon);
			fragmentView.findViewById(R.id.title_right_btn).setTag("search");
		}
		// Both branches end with the right title button visible and handled here, before the base
		// class sets up the title bar.
		fragmentView.findViewById(R.id.public_title_right_layout).setVisibility(View.VISIBLE);
		fragmentView.findViewById(R.id.title_right_btn).setVisibility(View.VISIBLE);
		fragmentView.findViewById(R.id.title_right_btn).setOnClickListener(this);
		super.initTitleBar(fragmentView);

		return fragmentView;
	}

	/**
	 * Loads a page unless a load is already running. pageNo 0 keeps the current page. A blank url
	 * keeps the current targetUrl, but the cache lookup still gets the blank value.
	 */
	public void requestList(int pageNo, String url, Boolean showHeader) {
		Log.d(TAG, "directRequestNetForRefreshList ");
		// A dropped call changes neither pageNo nor targetUrl, so the caller's request is simply
		// lost.
		if (!loading) {
			if (pageNo != 0)
				this.pageNo = pageNo;
			if (!StringUtils.isBlank(url)) {
				this.targetUrl = url;
			}
			// A cache hit replaces the network request; CacheLoadRunnable triggers the refresh
			// later.
			boolean isCache = loadCache(this.pageNo, url);
			Log.d(TAG, "isCache " + isCache);
			// Header visibility is applied whether the page comes from the cache or the network.
			showHeader(showHeader);
			if (!isCache) {
				// Only two params are passed, so this is a shown load and not a prefetch.
				new GoodsLoadTask().execute(String.valueOf(this.pageNo),
						this.targetUrl);
				// Stamps the request time under cacheKey, not under the URL just requested.
				AppConstants.UpdateTimeCache.lastUpdateTimes.put(cacheKey,
						System.currentTimeMillis());
				// 开启请求
			}
		}

	}

	/**
	 * Only page 1 or below is cached. A hit sets usingCache so showResult replaces the list
	 * instead of appending.
	 */
	public boolean loadCache(int pageNo, String url) {
		boolean isCache = false;
		// A blank url looks up the key built from the prefix alone.
		if (StringUtils.isBlank(url)) {
			url = "";
		}

		// Pages above 1 always return false, so the caller goes to the network.
		if (pageNo <= 1) {
			Log.d(TAG,"object get key  = goodsstruct" + url.trim());
			// The key is "goodsstruct" plus the trimmed url, encoded with the same single-argument
			// call used for cacheKey and in CacheSaveRunnable. That call uses the platform default
			// charset, so equal URLs give equal keys.
			Object object = CacheUtils.readCache(
					getActivity(),
					URLEncoder.encode("goodsstruct"
							+ url.trim()));
			if (object != null) {
				Log.d(TAG,"object is not null ");
				usingCache = true;
				isCache = true;
				Log.d(TAG, "key = " + cacheKey);
				Log.d(TAG, "isrefresh = "
						+ CacheUtils.isCacheExpired(cacheKey));
				// An expired entry also puts the list into its refreshing state, which
				// handleResult ends once the network page is shown.
				if (CacheUtils.isCacheExpired(cacheKey)) {
					refreshListView.setRefreshing();
				}

				CacheLoadRunnable runnable = new CacheLoadRunnable();
				runnable.setData(object);
				// Posted so the cached page is shown on the UI thread after the current call
				// returns.
				refreshListView.postDelayed(runnable, 0);
			}else{
				Log.d(TAG,"object is  "+object);
			}
		}
		return isCache;
	}

	/**
	 * The next showResult starts a new list from page 1. The running load is cancelled and the
	 * parked prefetch dropped, or a sort switch or refresh would show the old list's pages instead.
	 * The footer that "no more" removed is put back.
	 */
	public void resetPaging() {
		if (loadTask != null) {
			// cancel(false) does not interrupt a request already running. The task's onPostExecute
			// is then skipped, so its page never reaches handleResult. Every caller starts a new
			// task right after this, and that task's onPreExecute sets loading again.
			loadTask.cancel(false);
		}
		prefetchedList = null;
		goodsList = null;
		clearList = true;
		pageNo = 1;
		// A footer count of 0 means showResult removed the footer after the last page; the check
		// keeps it from being added twice.
		if (goodsListView.getFooterViewsCount() == 0) {
			goodsListView.addFooterView(footerView, null, false);
		}
	}

	/**
	 * null leaves the header as it is, false hides it, and true only acts when the list has
	 * exactly two header views.
	 */
	public void showHeader(Boolean showHeader) {
		Log.d(TAG, "showListHeader = " + showHeader);
		// The home start and both retries pass null, so the header state survives them.
		if (showHeader != null) {
			if (!showHeader) {
				headerSortLayout.setVisibility(View.GONE);
			} else {
				Log.d(TAG, "mGoodsListView.getHeaderViewsCount() ----   "+goodsListView.getHeaderViewsCount() );
				if (2 == goodsListView.getHeaderViewsCount()) {
					DeviceUtil.refresh();
				}

			}
		}
	}

	/**
	 * Appends a page to the shown list, or replaces the list after a cache load or reset. Only
	 * page-1 results with items are written to the cache.
	 */
	public void showResult(PageData resultData) {
		Log.d(TAG, "mIsClear = " + clearList);
		Log.d(TAG, "mPageNo = " + pageNo);

		List<ItemDetail> list = resultData.getItems();
		// Any shown page ends a sort switch, so later failures are reported as ordinary load
		// errors.
		if (switchingSort) {
			switchingSort = false;
		}

		// A cached page replaces the list only if it has items; usingCache covers just this one
		// result.
		if (usingCache) {
			if (list == null) {
				clearList = false;
			} else {
				clearList = true;
			}
			usingCache = false;
		} else if (pageNo > maxPageNo) {
			// Reached only for network results. For example, with maxPageNo 3, pageNo is 4 after
			// page 3 is shown, so the footer is removed.
			goodsListView.removeFooterView(footerView);
			Toast.makeText(context, "没有更多商品了", Toast.LENGTH_SHORT).show();
		}

		Log.d(TAG, "mIsClear = " + clearList);
		// The first page after a reset or a cached load starts a new list; otherwise items are
		// appended, so 20 shown items plus a page of 20 gives 40.
		if (goodsList == null || clearList) {
			goodsList = new ArrayList<ItemDetail>();
			clearList = false;
		}
		// A null page still updates the adapter and makes the list visible.
		if (list != null) {
			goodsList.addAll(list);
		}

		goodsAdapter.setProducts(goodsList);
		goodsAdapter.notifyDataSetChanged();
		// showList hides the progress, error and no-data views.
		showList();
		if (scrollToTopPending) {
			// Applied after notifyDataSetChanged so that position 0 refers to the new list.
			goodsListView.setSelection(0);
			scrollToTopPending = false;
		}

		// Saved off the UI thread, under the targetUrl this page was shown for.
		if (list != null && list.size() != 0 && pageNo == 1) {
			Log.d(TAG, "save object = "+goodsList.size());
			CacheSaveRunnable runnable = new CacheSaveRunnable();
			runnable.resultData = resultData;
			TaskExecutor.getInstance().execute(runnable);
		}
	}

	/**
	 * Params are page, URL and an optional "true" marking a prefetch whose items are stored rather
	 * than shown.
	 */
	private class GoodsLoadTask extends
			AsyncTask<String, Void, PageData> {
		@Override
		protected void onPreExecute() {
			// execute() calls onPreExecute synchronously, so this flag is set before execute
			// returns.
			loadTask = this;
			loading = true;
			// Prefetches also pass through here; when items are already shown they only show the
			// footer spinner.
			if (switchingSort) {
				showLoading();
			} else {
				// Full-screen progress only when nothing is shown yet; otherwise the footer
				// spinner is shown.
				if (goodsList == null || goodsList.size() == 0) {
					showLoading();
				} else {
					showFooterLoading();
				}
			}
		}

		@Override
		protected PageData doInBackground(String... params) {
			return loadPage(params);
		}

		protected PageData loadPage(String... params) {
			PageData result = new PageData();
			String pageNo = params[0];
			String url = params[1];
			// A missing third param means a shown load. parseBoolean gives true only for "true",
			// ignoring case.
			boolean prefetched = params.length >= 3 ? Boolean
					.parseBoolean(params[2]) : false;
			// Any stored prefetch is returned whatever page or URL was asked for, and it is used
			// only once.
			if (prefetchedList != null) {
				Log.d(TAG, "预加载生效");
				// A served prefetch result carries only its items, and maxPageNo stays at whatever
				// the last network parse set.
				result.setItems(prefetchedList);
				prefetchedList = null;
			} else {
				try {
					// maxPageNo is written on the background thread and read by showResult on the
					// UI thread after onPostExecute; an exception leaves it unchanged.
					result = GoodsListParser.parse(ClientHolder.getInstance(context)
							.requestGoods("20", pageNo, url));
					maxPageNo = result.getTotalPage();
				} catch (Exception e) {
					Log.e("zfm", e.toString());
					// success false is how handleResult recognises a failed request.
					result.setSuccess(false);
				}
			}
			// Carries the prefetch flag through to handleResult.
			result.setPrefetched(prefetched);
			return result;
		}

		@Override
		protected void onPostExecute(PageData resultData) {
			handleResult(resultData);
		}

		/**
		 * Runs on the UI thread. Failures are reported according to what started the load;
		 * successes are shown, or stored when they are a prefetch.
		 */
		protected void handleResult(PageData result) {
			// AsyncTask's default onPostExecute does nothing, so the work is all below.
			super.onPostExecute(result);
			Log.d(TAG, "onPostExecute");
			// loading is cleared before anything else, so every branch below may start the next
			// load.
			loading = false;
			// This local shadows the field, which is reached below through
			// GoodsListBigPicFragment.this.
			List<ItemDetail> goodsList = result.getItems();
			boolean prefetched = result.isPrefetched();
			// Failure with an empty list shows the full error view; failure with items already
			// shown offers the footer retry.
			if (!result.isSuccess()) {
				// A refresh failure is checked before a sort failure. Either one keeps the list
				// already shown and only hides progress with a toast.
				if (pullRefreshing) {
					pullRefreshing = false;
					Toast.makeText(context, "刷新失败", Toast.LENGTH_SHORT).show();
					refreshListView.onRefreshComplete();
					progressLayout.setVisibility(View.GONE);
				} else if (switchingSort) {
					switchingSort = false;
					Toast.makeText(context, "切换失败", Toast.LENGTH_SHORT).show();
					progressLayout.setVisibility(View.GONE);
				} else if (GoodsListBigPicFragment.this.goodsList == null
						|| GoodsListBigPicFragment.this.goodsList.size() == 0) {
					// 列表为空
					showLoadError();
					Log.d(TAG, "加载失败，显示重试按钮");
				} else {
					Log.d(TAG, "加载失败，显示底部重试按钮");
					showFooterRetry();
				}

			} else if (goodsList != null && goodsList.size() != 0
					|| GoodsListBigPicFragment.this.goodsList != null
					&& GoodsListBigPicFragment.this.goodsList.size() != 0) {
				// This branch runs when either this page or the list already shown has items, so
				// an empty later page still shows the footer spinner and starts the next prefetch.
				showFooterLoading();
				Log.d(TAG, "isPre = " + prefetched);
				// A prefetched page is only stored; it appears when the next load-more consumes
				// it.
				if (prefetched) {
					// A null page stores null, so the next load goes to the network; an empty list
					// is stored and served as it is.
					prefetchedList = goodsList;
				} else {
					if (refreshListView.isRefreshing()) {
						refreshListView.onRefreshComplete();
					}
					pullRefreshing = false;
					showResult(result);
					// Incremented after showResult so that its cache check still sees page 1. For
					// example, once page 1 is shown, pageNo becomes 2 and page 2 is prefetched.
					pageNo++;
					// The prefetch keeps loading true until it finishes, so load-more waits for
					// it.
					new GoodsLoadTask().execute(String.valueOf(pageNo),
							targetUrl, "true");
				}
			} else {
				// Neither the result nor the current list has items.
				Log.d(TAG, "未获取到数据");
				showNoData();
			}
		}
	}

	@Override
	public void onItemClick(int position, int imageIndex) {
		Log.d(TAG, "onItemclick");
		// Indexes by imageIndex, not position; with one column the two match.
		ItemDetail goods = (ItemDetail) goodsAdapter.getItem(imageIndex);
		// Both analytics events get the same map: the item id, the list name and the fragment's
		// source as a string.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("taobaoid", goods.getTaobaoId());
		map.put("dirname", goods.getUrlName());
		map.put("source", source + "");
		MobclickAgent.onEvent(context, "detail", map);
		MobclickAgent.onEvent(context, "detail_click", map);
		// Items without a tag open the in-app detail screen; tagged items open the item through
		// the SDK, with the tag as item id.
		if (TextUtils.isEmpty(goods.getOpenIid())) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), DetailActivity.class);
			if (goods != null) {
				intent.putExtra("taoke_url", goods.getTargetUrl());
				intent.putExtra("goods_pic", goods.getImageUrl());
				intent.putExtra("goods_name", goods.getName());
				intent.putExtra("goods_price", goods.getNowPrice());
				intent.putExtra("goods_origin", goods.getOriginPrice());
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_right_in,
						R.anim.scale_small_out);
			}
		} else {
			TaeWebViewUiSettings taeTitlebarUiSettings = new TaeWebViewUiSettings();
			taeTitlebarUiSettings.title = goods.getName();
			TaokeParams taokeParams = new TaokeParams();
			taokeParams.pid = "YOUR_TAOKE_PID";

			TaeSDK.showTaokeItemDetail(getActivity(),
					new PayCallback(this),
					taeTitlebarUiSettings, goods.getOpenIid(), 1, null,
					taokeParams);

		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Log.d(TAG, "onclick");
		// i is shared by the category and title-button branches; the ad branch builds its own
		// intent.
		Intent i = new Intent();
		switch (v.getId()) {
		// Both retries reload the current pageNo; page 1 goes through the cache again.
		case R.id.wuyou_list_error_prompt:
			Log.d(TAG, "list retry");
			requestList(0, targetUrl, null);
			// 列表重试
			break;
		case R.id.wuyou_listview_loading_retry:
			Log.d(TAG, "list retry");
			requestList(0, targetUrl, null);
			break;
		// The empty case falls through, so all five ad views share the handling below. Ad types
		// other than the two listed do nothing.
		case R.id.wuyou_goods_list_header_recommend_baoyou:

		case R.id.wuyou_goods_list_header_recommend_daren:
		case R.id.wuyou_goods_list_header_recommend_shoujizhoubian:
		case R.id.wuyou_goods_list_header_recommend_ershifengding:
		case R.id.wuyou_goods_list_header_recommend_jinrigengxin:
			// The view tag must hold an AdBean, because it is cast directly.
			AdBean ads = (AdBean) v.getTag();
			System.out.println("click>>>>>>>>" + ads.getTitle() + ", "
					+ ads.getTargetUrl() + ", " + ads.getId());
			String type = ads.getAction();
			Intent intent = new Intent();
			if ("show_list".equals(type)) {
				intent.putExtra("cate_dir", ads.getTitle());
				intent.putExtra("target_url", ads.getTargetUrl());
				intent.putExtra("list_fragment_source", 6);
				intent.setClass(context, GoodsListActivity.class);
				context.startActivity(intent);

			} else if ("show_anylink".equals(type)) {
				intent.putExtra("detail_name", ads.getTitle());
				intent.putExtra("taoke_url", ads.getTargetUrl());
				intent.setClass(context, CommonActivity.class);
				context.startActivity(intent);
			}
			break;
		case R.id.wuyou_goods_list_header_category_layout1:
		case R.id.wuyou_goods_list_header_category_layout2:
		case R.id.wuyou_goods_list_header_category_layout3:
			Address address = (Address) v.getTag();
			i.putExtra("list_fragment_source", 5);
			i.putExtra("cate_dir", address.getTitle());
			i.putExtra("target_url", address.getTargetUrl());
			i.setClass(getActivity(), GoodsListActivity.class);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("dirname", address.getUrlName());
			MobclickAgent.onEvent(context, "home_cate", map);
			getActivity().startActivity(i);
			break;
		case R.id.wuyou_goods_list_header_category_layout4:
			i.setClass(getActivity(), CategoryListActivity.class);
			getActivity().startActivity(i);
			break;

		// The top bar and the in-list header are separate copies of the sort buttons, so both are
		// updated. setQueryParam replaces the previous type value.
		case R.id.wuyou_sort_textview1:
			topSortTextView1.setSelected(true);
			topSortTextView2.setSelected(false);
			topSortTextView3.setSelected(false);

			headerSortTextView1.setSelected(true);
			headerSortTextView2.setSelected(false);
			headerSortTextView3.setSelected(false);
			sortQuery = "type=1";
			targetUrl = UrlUtils.setQueryParam(targetUrl, sortQuery);
			// switchSort bypasses requestList, so a sort change starts even while another load is
			// running.
			switchSort(targetUrl);
			break;

		case R.id.wuyou_sort_textview2:

			topSortTextView2.setSelected(true);
			topSortTextView1.setSelected(false);
			topSortTextView3.setSelected(false);

			headerSortTextView2.setSelected(true);
			headerSortTextView1.setSelected(false);
			headerSortTextView3.setSelected(false);
			sortQuery = "type=2";
			targetUrl = UrlUtils.setQueryParam(targetUrl, sortQuery);
			switchSort(targetUrl);
			break;

		case R.id.wuyou_sort_textview3:

			topSortTextView1.setSelected(false);
			topSortTextView2.setSelected(false);
			topSortTextView3.setSelected(true);

			headerSortTextView3.setSelected(true);
			headerSortTextView2.setSelected(false);
			headerSortTextView1.setSelected(false);
			sortQuery = "type=3";
			targetUrl = UrlUtils.setQueryParam(targetUrl, sortQuery);
			switchSort(targetUrl);
			break;
		case R.id.wuyou_goods_listview_uptofirst_img:
			// Hidden directly here; onScroll also hides it once the first item is at the top.
			goodsListView.setSelection(0);
			toTopButton.setVisibility(View.GONE);
			break;
			
			
		case R.id.public_title_right_layout:
		case R.id.title_right_btn:
			// Only views tagged "search" open search; others open the category list.
			if("search".equals(v.getTag())){
				openSearch();
			}else{
				i.setClass(getActivity(), CategoryListActivity.class);
				getActivity().startActivity(i);
			}
			
			break;

		default:
			break;
		}

	}

	private void openSearch() {
		MobclickAgent.onEvent(context, "title_search");
		Intent searchIntent = new Intent(context, SearchActivity.class);
		// CLEAR_TOP closes any activities above an existing search screen in the task and returns
		// to that screen instead of stacking a new one.
		searchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		searchIntent.putExtra("search_mode", 0);
		startActivity(searchIntent);
	}

	public void showFooterRetry() {
		footerLoadingView.setVisibility(View.GONE);
		footerRetryView.setVisibility(View.VISIBLE);
		// The listener is attached each time retry is shown; tapping retry reloads the current
		// page through requestList.
		footerRetryView.setOnClickListener(this);
	}

	public void showNoData() {

		// Also hides the list, so it is used only when neither the result nor the shown list has
		// items.
		hideStates();
		noDataView.setVisibility(View.VISIBLE);

	}

	/**
	 * Hides every state view including the list, so callers must then show exactly one.
	 */
	public void hideStates(Object... args) {
		errorPromptView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
		goodsListView.setVisibility(View.GONE);
		progressLayout.setVisibility(View.GONE);
	}

	public void showLoadError() {
		Log.d(TAG, "setListFail");
		// Called only when nothing is shown yet; tapping the error view reloads the current page.
		hideStates();
		errorPromptView.setVisibility(View.VISIBLE);
		errorPromptView.setOnClickListener(this);

	}

	public void showList() {
		Log.d(TAG, "showlist --------");
		hideStates();
		// hideStates has just hidden the list, so this check always passes and the list is made
		// visible again.
		if (goodsListView.getVisibility() != View.VISIBLE) {
			goodsListView.setVisibility(View.VISIBLE);
			refreshListView.setVisibility(View.VISIBLE);
		}

	}

	public interface LoadMoreCallback {
		void onLoadMore();
	}

	/**
	 * Leaves the list visible underneath the progress view.
	 */
	public void showLoading() {
		errorPromptView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
		if (progressLayout.getVisibility() != View.VISIBLE) {
			progressLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the footer spinner and hides retry. The spinner being visible is what lets scrolling
	 * trigger load-more.
	 */
	public void showFooterLoading() {
		footerLoadingView.setVisibility(View.VISIBLE);
		footerRetryView.setVisibility(View.GONE);
	}

	public void setTitle(String title) {
		titleTextView.setText(title);
		titleTextView.setVisibility(View.VISIBLE);
	}

	/**
	 * When the in-list sort header is still below the top edge, the pinned copy is hidden and
	 * moved to the header's position. For example, a top of 120 lays it out from 120 to 120 plus
	 * its height.
	 */
	private void layoutSortBar(AbsListView parent) {
		Log.e("zfm", source + "");
		if (4 != source
				&& 3 != source
				&& 6 != source) {

			// Source 2 first shows the pinned bar, which the check below may hide again.
			if (2 == source) {
				topSortLayout.setVisibility(View.VISIBLE);
			}
			int parentTop;
			// Before layout, getTop returns 0, so the call from onCreateView moves nothing.
			if (null == parent) {
				parentTop = headerSortLayout.getTop();
			} else {
				// Once the header scrolls above the edge its top turns negative. Taking the max
				// with the list's top, for example 0 and -50 giving 0, makes the check below fail,
				// and the bar's visibility is left as it is.
				parentTop = Math.max(parent.getTop(), headerSortLayout.getTop());
			}
			Log.d(TAG, "mBuyLayout2ParentTop = " + parentTop);
			if (parentTop > 0) {
				topSortLayout.setVisibility(View.GONE);
				topSortLayout.layout(0, parentTop, topSortLayout.getWidth(),
						topSortLayout.getHeight() + parentTop);
			} else {
				Log.d(TAG, "mBuyLayout2ParentTop setVisibility");
			}
		}

	}

	/**
	 * onScroll checks this for null, so setting it to null turns off scroll-triggered loading.
	 */
	LoadMoreCallback loadMoreCallback = new LoadMoreHandler(this);

	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			final int lastPosition = goodsAdapter.getCount() - 1;
			final int lastVisibleIndex = firstVisibleItem + visibleItemCount;
			// Uses the adapter count, not totalItemCount. With 20 items, first visible 15 and 4
			// visible, 19 ≥ 19 starts load-more.
			boolean startLoadMore = lastVisibleIndex >= lastPosition;
			if (!loading && startLoadMore) {
				// After a failure the footer shows retry, so a further load needs a tap.
				if (footerLoadingView.getVisibility() == View.VISIBLE) {
					if (loadMoreCallback != null) {
						loadMoreCallback.onLoadMore();
					}
				}
			}
			// Runs on every scroll callback, so the pinned bar follows the header while the header
			// is still visible.
			layoutSortBar(view);

			// Any first visible item other than 0 shows the back-to-top button.
			if (firstVisibleItem != 0) {
				toTopButton.setVisibility(View.VISIBLE);
			} else {
				toTopButton.setVisibility(View.GONE);
			}
		}

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			GoodsListBigPicFragment.this.scrollState = scrollState;
		}
	};

	@Override
	public Bundle buildBundle(boolean isRefresh) {
		return null;
	}

	// Pull-to-refresh callback: reloads the first page
	@Override
	public void onRefresh() {
		Log.d(TAG, "onRefresh" + targetUrl);
		resetPaging();
		// The cache is never read here. pullRefreshing is set after execute, but it is only read
		// when the result reaches handleResult, so the order does not matter.
		new GoodsLoadTask().execute(String.valueOf(1), targetUrl);
		pullRefreshing = true;
	}

	/**
	 * Shows the cached page, then always refreshes from the network. Expiry only decides whether
	 * the update time is re-stamped.
	 */
	public class CacheLoadRunnable implements Runnable {
		public Object data;

		public void setData(Object data) {
			this.data = data;

		}

		@Override
		public void run() {
			try {
				// If the cache held another type, the cast throws; the catch logs it and the
				// network refresh below is skipped.
				showResult((PageData) data);
				// resetPaging inside onRefresh() makes the network page replace the cached one.
				onRefresh();
				if (CacheUtils.isCacheExpired(cacheKey)) {
					AppConstants.UpdateTimeCache.lastUpdateTimes.put(cacheKey,
							System.currentTimeMillis());
				}
			} catch (Exception e) {
				Log.e(TAG, "", e);
			}

		}

	}

	/**
	 * The flag gives full-screen progress and a switch-failed message. Clearing pullRefreshing
	 * keeps a failure from being reported as a refresh. The new order shows from the top.
	 */
	public void switchSort(String targetUrl) {
		// The parameter is the caller's already-updated targetUrl field, which this method does
		// not write. Page "1" is requested directly, so no cache is read for the new order.
		resetPaging();
		switchingSort = true;
		scrollToTopPending = true;
		pullRefreshing = false;
		new GoodsLoadTask().execute("1", targetUrl);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * Runs on an executor thread, keyed like loadCache: "goodsstruct" plus the trimmed, encoded
	 * URL the page was shown for.
	 */
	class CacheSaveRunnable implements Runnable {
		public PageData resultData;
		/**
		 * Captured when the runnable is created on the UI thread, so a sort change before run()
		 * does not change the key.
		 */
		final String url = targetUrl.trim();

		@Override
		public void run() {
			try {
				Log.d(TAG,"object save key  = goodsstruct" + url);
				// A failed write is only logged; the shown list is not affected.
				CacheUtils.writeCache(resultData, getActivity(),
						URLEncoder.encode("goodsstruct"
								+ url));
			} catch (Exception e) {
				Log.e(TAG, "", e);
			}
		}

	}

}
