/*
 * Shows goods in a two-column grid inside a pull-to-refresh list, with banner, category and
 * recommendation headers above it and a load-more footer below it. GoodsLoadTask fetches the
 * pages. After each page is shown, pageNo advances and a second task fetches the next page ahead
 * into prefetchedList, and the next load hands that list out without a network call. The task
 * callbacks, the click handlers and the refresh handler share loading, pageNo, totalPages,
 * goodsList and the refresh, sort-switch and clear flags. Pull refresh, sort switch and a new view
 * each call resetPaging before asking for page 1 again.
 */
package com.dortefen.catelist;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.haohuojie.taoke.R;
import com.taobao.tae.sdk.TaeSDK;
import com.taobao.tae.sdk.model.TaokeParams;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;
import com.solrara.bean.AdBean;
import com.solrara.bean.Address;
import com.solrara.bean.ItemDetail;
import com.solrara.bean.PageData;
import com.solrara.http.ClientHolder;
import com.solrara.imagecache.ImageLoader;
import com.solrara.parser.GoodsListParser;
import com.solrara.taoke.activity.CategoryListActivity;
import com.solrara.taoke.activity.CommonActivity;
import com.solrara.taoke.activity.DetailActivity;
import com.solrara.taoke.activity.GoodsListActivity;
import com.solrara.taoke.activity.SearchActivity;
import com.solrara.taoke.adapter.BannerPagerAdapter;
import com.solrara.taoke.adapter.GoodsAdapter;
import com.solrara.taoke.adapter.GridWrapperAdapter;
import com.solrara.taoke.fragment.Header3CustomView;
import com.solrara.taoke.view.AutoScrollViewPager;
import com.solrara.taoke.view.PagerIndicator;
import com.solrara.taoke.view.PullToRefreshBase;
import com.solrara.taoke.view.PullToRefreshListView;
import com.solrara.util.ClassNameUtils;
import com.solrara.util.DeviceUtil;
import com.solrara.util.StringUtils;
import com.solrara.util.UrlUtils;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品列表页
 */
public class GoodsListFragment extends Fragment implements View.OnClickListener, View.OnTouchListener,
		GridWrapperAdapter.OnItemClickListener, PullToRefreshBase.OnRefreshListener {

	/**
	 * Asks for the next page; LoadMoreHandler implements it by either ending paging or calling
	 * requestGoods.
	 */
	public interface LoadMoreListener {
		void onLoadMore();
	}

	static final String TAG = ClassNameUtils.getSimpleClassName(GoodsListFragment.class);

	/**
	 * 列表来源
	 */
	int listSource = 2;

	/**
	 * 列表页面各种状态展示
	 */
	private View progressView;// 正在加载View
	private View noDataView; // 没有商品
	private View errorPromptView; // 加载错误

	/**
	 * Header展示
	 */
	private View bannerHeaderView; // 顶部推荐图片
	private View categoryHeaderView;// 分类布局

	/**
	 * 排序相关View
	 */
	private View sortHeaderView;
	/**
	 * The three sort tabs act as one radio group: onClick selects one and deselects the other two
	 * before switching the sort.
	 */
	private View sortTimeTab; // 最新
	private View sortSalesTab; // 销量
	private View sortLimitedTab; // 限量

	/**
	 * 底部加载更多
	 */
	View footerView;// 加载更多View
	/**
	 * The footer spinner and retry button are shown one at a time: showLoadMoreLoading shows the
	 * spinner, showLoadMoreFailed the retry button.
	 */
	private View loadingView;// 加载环
	private View retryView;
	Header3CustomView categoryGrid;
    private PullToRefreshListView refreshListView;
    Context context;
    /**
     * Base URL of every page request; it carries the c_id and sort query parameters, and
     * requestGoods replaces it only with a non-blank URL.
     */
    String requestUrl;
    /**
     * LoadMoreHandler reads pageNo, totalPages, footerView, context and requestUrl straight from
     * this fragment.
     */
    LoadMoreListener loadMoreListener = new LoadMoreHandler(this);
    ListView listView;
    PagerIndicator indicator;
    private AutoScrollViewPager bannerPager;
	int scrollPosition = 0;
	/**
	 * Every item shown so far, in page order; showResult replaces it with a new list when
	 * shouldClearList is set and appends to it otherwise.
	 */
	private List<ItemDetail> goodsList;// 数据Lists
	private GoodsAdapter goodsAdapter;// ListView适配器
	int lastScrollPosition = 0;
	private String cacheKey;// 缓存key值
	/**
	 * Set by resetPaging and cleared by showResult once the first page of the new list has
	 * replaced the old one.
	 */
	private boolean shouldClearList;// 是否清空现有列表
	/**
	 * Set by switchSort so the list jumps back to its first row after the first page of the new
	 * sort is shown.
	 */
	private boolean scrollToTopPending;// 是否滚动到顶部
	View backToTopButton; // 回到顶部按钮
	/**
	 * When set, showResult skips the end-of-pages check and sets shouldClearList from whether the
	 * page has a list.
	 */
	private boolean refreshPending = false;// 是否刷新
	/**
	 * Set by onRefresh; handleResult clears it and ends the pull animation on both success and
	 * failure.
	 */
	private boolean pullRefreshing;// 是否下拉刷新
	/**
	 * Set by switchSort; it makes onPreExecute show the full progress view and makes a failure
	 * show the switch-failed toast.
	 */
	private boolean categorySwitching;// 是否正在切换排序
	/**
	 * True from a task's onPreExecute until its handleResult; requestGoods drops calls meanwhile,
	 * and resetPaging clears it when it cancels the task.
	 */
	private boolean loading = false;// 是否正在加载
	private String categoryInfoUrl;// 分类信息接口URL
	private String cateDir;
	/**
	 * Items of the next page fetched ahead by a prefetch task; fetchPage hands them out once and
	 * sets this back to null, and resetPaging discards them.
	 */
	private List<ItemDetail> prefetchedList;
	private String categoryId;
	/**
	 * Starts as the time sort, but onCreate replaces it with the c_id parameter; the sort tabs
	 * later set it to one of the sort= values.
	 */
	private String sortParam = "sort=datetime";
	private GoodsLoadTask loadTask;// 正在运行的加载，重置分页时取消

	AbsListView.OnScrollListener scrollListener = new ScrollListener(this);
	/**
	 * Next page to show: set to 1 by resetPaging or by requestGoods with a non-zero page, and
	 * advanced by handleResult after each shown page.
	 */
	int pageNo = 1;
	/**
	 * Stands at 2 until the first network page overwrites it in fetchPage.
	 */
	int totalPages = 2;

	/**
	 * 分页加载商品的异步任务
	 */
	private class GoodsLoadTask extends AsyncTask<Object, Void, PageData> {

		/**
		 * Runs on the main thread before the fetch; storing the task in loadTask lets resetPaging
		 * cancel it. A sort switch or an empty list gets the full progress view; otherwise,
		 * including the prefetch after every shown page, only the footer spinner shows.
		 */
		@Override
		protected void onPreExecute() {
			loadTask = this;
			loading = true;

			if (categorySwitching) {
				showLoading();
			} else if (goodsList == null || goodsList.size() == 0) {
				showLoading();
			} else {
				showLoadMoreLoading();
			}
		}

		@Override
		protected PageData doInBackground(Object... args) {
			// Every execute call in this class passes a String[], so the Object varargs array is
			// cast back to page number, URL and optional prefetch flag.
			return fetchPage((String[]) args);
		}

		@Override
		protected void onPostExecute(PageData pd) {
			handleResult(pd);
		}

		/**
		 * 获取网络数据
		 *
		 * @param args
		 *            页码、请求URL，可选第三项为是否预加载
		 */
		protected PageData fetchPage(String... args) {
            PageData pd = new PageData();
            String pageNo = args[0];
            String url = args[1];
            // A missing third argument means a normal load; "true" marks the prefetch started by
            // handleResult.
            boolean prefetched = args.length >= 3 ? Boolean.parseBoolean(args[2]) : false;
			// Runs on the worker thread. Items parked by the last prefetch are returned without a
			// network call and cleared so they are shown only once; totalPages keeps its earlier
			// value on this path.
			if (prefetchedList != null) {
				Log.d(TAG, "预加载生效");
				pd.setItems(prefetchedList);
				prefetchedList = null;
			} else {
                try {
                    String json = ClientHolder.getInstance(context).requestGoods("20", pageNo, url);
                    pd = GoodsListParser.parse(json);
                    // Stored from every network page, prefetches included, and read by showResult
                    // and LoadMoreHandler to end paging.
                    totalPages = pd.getTotalPage();
                } catch (Exception e) {
                    Log.e("zfm", e.toString());
                    // Any exception is reported as success == false, which handleResult treats as
                    // a failed load.
                    pd.setSuccess(false);
                }
			}

			// Copied onto the result so handleResult can tell a prefetch from a page to show.
			pd.setPrefetched(prefetched);
			return pd;
		}

        /**
         * Runs on the main thread. success == false means failure. The failure branches are
         * checked in order: pull refresh, sort switch, empty list, then footer retry. Only the
         * first match reacts.
         */
        protected void handleResult(PageData pd) {
			super.onPostExecute(pd);
			Log.d(TAG, "onPostExecute");

			// 标记为请求完毕
			loading = false;

			// 获取解析返回内容
			List<ItemDetail> list = pd.getItems();

			boolean prefetched = pd.isPrefetched();

			// 若返回结果有问题
			if (!pd.isSuccess()) {

				// 若下拉刷新，则提示刷新失败
				if (pullRefreshing) {
					pullRefreshing = false;
					Toast.makeText(context, "刷新失败", Toast.LENGTH_SHORT).show();
					refreshListView.onRefreshComplete();

					// 若切换排序，则提示切换失败
				} else if (categorySwitching) {
					categorySwitching = false;
					Toast.makeText(context, "切换失败", Toast.LENGTH_SHORT).show();
					progressView.setVisibility(View.GONE);

					// 若当前显示有数据列表，则显示加载更多失败
				} else if ((goodsList == null) || goodsList.size() == 0) {
					showError();
					Log.d(TAG, "加载失败，显示重试按钮");
				} else {
					Log.d(TAG, "加载失败，显示底部重试按钮");
					showLoadMoreFailed();
				}
			} else {
				// 若返回结果为空，且当前无数据列表显示，则显示当前无数据
				if (((list == null) || list.size() == 0) && ((goodsList == null) || goodsList.size() == 0)) {
					// Only an empty reply with nothing on screen shows the no-data view; an empty
					// reply while goods are shown goes to the list branch.
					Log.d(TAG, "未获取到数据");
					showEmpty();
				} else {
					// 切换到显示列表
					showList();
					Log.d(TAG, "isPre = " + prefetched);
					// A prefetch result is only parked, without touching the list or pageNo, so
					// the screen does not change until the next load.
					if (prefetched) {
						// 标记为待缓存列表
						prefetchedList = list;
					} else {
                        // Ends the pull animation after a refresh that succeeded.
                        if (refreshListView.isRefreshing()) {
                            refreshListView.onRefreshComplete();
                        }
                        pullRefreshing = false;
						// 显示结果
						showResult(pd);
						// Example: page 1 shown with pageNo 1 moves pageNo to 2, and the task
						// below fetches page 2 ahead with flag "true"; its onPreExecute sets
						// loading again, so requestGoods calls are dropped until that prefetch
						// ends.
						pageNo++;
						// 预加载下一页
						new GoodsLoadTask().execute(new String[] { pageNo + "", requestUrl, "true" });
					}
				}
			}
		}
	}

	/**
	 * Stores the category id under "position", the key onCreate reads back.
	 */
	public static GoodsListFragment newInstance(String categoryId) {
        GoodsListFragment f = new GoodsListFragment();
		Bundle args = new Bundle();
        args.putString("position", categoryId);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "ListFragment onCreate");

		categoryId = getArguments().getString("position");
		context = getActivity();

		categoryInfoUrl = context.getResources().getString(R.string.HTTP_APP_API_DOMAIN) + "category/info";
		requestUrl = categoryInfoUrl;
		// Bundle.getInt returns 0 and getString returns null for missing keys, so a fragment from
		// newInstance gets listSource 0 and a null cateDir.
		cateDir = getArguments() == null ? cateDir : getArguments().getString("cate_dir");
		listSource = getArguments() == null ? 1 : getArguments()
				.getInt("list_fragment_source");

		// The category id becomes the c_id query parameter of the category-info URL; the sort tabs
		// later add a sort parameter to that same URL.
		sortParam = "c_id=" + categoryId;
		requestUrl = UrlUtils.setQueryParam(requestUrl, sortParam);

		if (TextUtils.isEmpty(requestUrl))
			requestUrl = "";
		else
			requestUrl = requestUrl.trim();
		// URLEncoder.encode without a charset uses the platform default encoding.
		cacheKey = URLEncoder.encode("goodsstruct" + requestUrl);
		Log.d(TAG, "mSource = " + listSource);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Log.d(TAG, "HomeFragment onCreateView");
		View view = inflater.inflate(R.layout.wuyou_list_cate, container, false);
		progressView = view.findViewById(R.id.list_progress_layout);
		noDataView = view.findViewById(R.id.wuyou_list_no_data);
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.goods_listview);
        refreshListView.setOnRefreshListener(this);
        errorPromptView = view.findViewById(R.id.wuyou_list_error_prompt);
        // The pull-to-refresh wrapper holds the real ListView; headers, footer and adapter go on
        // that inner list.
        listView = refreshListView.getRefreshableView();
		// The adapter starts empty; showResult later hands it goodsList.
		goodsAdapter = new GoodsAdapter(context, new ArrayList<ItemDetail>(), listView);
		bannerHeaderView = View.inflate(context, R.layout.wuyou_goods_list_header, null);
		categoryHeaderView = View.inflate(context, R.layout.floor_top_ball, null);
		sortHeaderView = View.inflate(context, R.layout.wuyou_goods_list_header_sort, null);

		sortTimeTab = sortHeaderView.findViewById(R.id.wuyou_sort_textview1);
		sortSalesTab = sortHeaderView.findViewById(R.id.wuyou_sort_textview2);
		sortLimitedTab = sortHeaderView.findViewById(R.id.wuyou_sort_textview3);

		sortTimeTab.setSelected(true);
		sortTimeTab.setOnClickListener(this);
		sortSalesTab.setOnClickListener(this);
		sortLimitedTab.setOnClickListener(this);

		footerView = View.inflate(context, R.layout.wuyou_goods_list_footer, null);
		loadingView = footerView.findViewById(R.id.wuyou_listview_loading_view);
		retryView = footerView.findViewById(R.id.wuyou_listview_loading_retry);

		// 设置GridView adapter
		GridWrapperAdapter gridAdapter = new GridWrapperAdapter<>(context, goodsAdapter);
		// Two goods per row; the item position passed to onItemClick is used there as an index
		// into goodsList.
		gridAdapter.setColumns(2);
		gridAdapter.setListener(this);
		// Headers carry no data and cannot be selected. Before API level 19 a ListView takes
		// headers and footers only before setAdapter, so all of them are added above that call.
		listView.addHeaderView(bannerHeaderView, null, false);
		listView.addHeaderView(categoryHeaderView, null, false);

		if (4 != listSource && 3 != listSource && 6 != listSource) {
		}

		listView.addFooterView(footerView, null, false);
		listView.setAdapter(gridAdapter);
        refreshListView.setOnScrollListener(scrollListener);
		backToTopButton = view.findViewById(R.id.wuyou_goods_listview_uptofirst_img);
		backToTopButton.setOnClickListener(this);

		// With no list passed in, checkHeaderTop measures only the sort header's own top.
		checkHeaderTop(null);

		// 若为推荐列表，则获取推荐数据
		if (listSource == 1) {
			// The recommend list uses another endpoint, with the c_id parameter appended after
			// "?". Page 0 keeps the current pageNo, which is 1 for a new fragment, and null leaves
			// the headers in place.
			requestUrl = context.getResources().getString(R.string.HTTP_APP_API_DOMAIN) + "recommond/info?" + sortParam;
			requestGoods(0, requestUrl, null);
			view.findViewById(R.id.pubic_title_layout).setBackgroundColor(
					getResources().getColor(R.color.wuyou_topic_baoyou));
			view.findViewById(R.id.public_title_left_layout).setVisibility(View.GONE);
			view.findViewById(R.id.title_left_btn).setVisibility(View.GONE);
			view.findViewById(R.id.title_right_btn)
					.setBackgroundResource(R.drawable.wuyou_home_searchicon);
			// The "search" tag makes onClick open search from the title's right button; without it
			// the button opens the category list.
			view.findViewById(R.id.title_right_btn).setTag("search");
		} else {
			// goodsList and prefetchedList outlive a destroyed view: the new view starts its own list
			resetPaging();
			// false detaches the banner and category headers from the list before the first page
			// loads.
			requestGoods(1, requestUrl, false);
			setTitle("");
		}
		return view;
	}

    private void setupBanner(List<AdBean> banners) {
        // No banners leaves the banner header as inflated.
        if (banners == null || banners.size() == 0)
        	return;

        indicator = (PagerIndicator) bannerHeaderView.findViewById(R.id.pagerIndicate1);
        indicator.setCount(banners.size());

        bannerPager = (AutoScrollViewPager)bannerHeaderView.findViewById(R.id.view_pager);
        bannerPager.setAdapter(new BannerPagerAdapter(context, banners).setLooping(true));
        bannerPager.setInterval(3000);
        bannerPager.startAutoScroll();
        // 从远离第 0 页处开始，便于左右循环滑动；滚动偏移（页码 × 宽度）须在 int 范围内
        bannerPager.setCurrentItem(Short.MAX_VALUE / 2 - (Short.MAX_VALUE / 2 % banners.size()));
        bannerPager.setOnPageChangeListener(new PageChangeListener(this));
        // A single banner hides the indicator.
        if (banners.size() == 1) {
        	indicator.setVisibility(View.INVISIBLE);
        } else {
        	indicator.setVisibility(View.VISIBLE);
        }
	}

    /**
     * 初始化控件，设置分类标签
     */
    public void setupCategoryHeader(List<Address> cates) {
        Log.d(TAG, "initHeaderCategoryView");
        // An empty or missing category list leaves the header as inflated.
        if (cates == null || cates.size() == 0)
            return;
        // 分类主标签
        categoryHeaderView.setVisibility(View.VISIBLE);
        categoryGrid = (Header3CustomView) categoryHeaderView.findViewById(R.id.header3CustomView);
        // Views from an earlier first page are removed before the new categories are set.
        categoryGrid.removeAllViews();
        // 设置分类数据
        categoryGrid.setGridCateBeans(cates);
        categoryGrid.setItemClickListener(new HeaderSelectionListener(this));
    }

    /**
     * 初始化控件，设置推荐信息
     *
     * @param ads
     *            推荐数据
     */
    public void setupRecommendHeader(Map<String, AdBean> ads) {
        Log.d(TAG, "initHeaderRecommendView");

        try {

            // 获取自定义布局，进行填充
            View headerBaoyouLayout = categoryHeaderView.findViewById(R.id.wuyou_goods_list_header_recommend_baoyou);
            ImageView adImage1 = (ImageView) categoryHeaderView.findViewById(R.id.ad_image1);
            View headerDarenLayout = categoryHeaderView.findViewById(R.id.wuyou_goods_list_header_recommend_daren);
            ImageView adImage2 = (ImageView) categoryHeaderView.findViewById(R.id.ad_image2);
            View headerErshiLayout = categoryHeaderView.findViewById(R.id.wuyou_goods_list_header_recommend_ershifengding);
            ImageView adImage3 = (ImageView) categoryHeaderView.findViewById(R.id.ad_image3);

            View headerShoujiLayout = categoryHeaderView.findViewById(R.id.wuyou_goods_list_header_recommend_shoujizhoubian);
            ImageView adImage4 = (ImageView) categoryHeaderView.findViewById(R.id.ad_image4);

            View headerJinriLayout = categoryHeaderView.findViewById(R.id.wuyou_goods_list_header_recommend_jinrigengxin);
            ImageView adImage5 = (ImageView) categoryHeaderView.findViewById(R.id.ad_image5);

            AdBean ad;
            // A missing key gives a null ad; the exception this causes is caught below, so that
            // slot and the ones after it get no image or click handler.
            ad = ads.get("ad_id1");
            ImageLoader.getInstance(context).display(adImage1, ad.getImageUrl(), R.drawable.item_default, 0, false);
            headerBaoyouLayout.setOnClickListener(this);
            // The tag carries the ad to onClick, which reads its action, title and target URL.
            headerBaoyouLayout.setTag(ad);

            ad = ads.get("ad_id2");
            ImageLoader.getInstance(context).display(adImage2, ad.getImageUrl(), R.drawable.item_default, 0, false);
            headerDarenLayout.setOnClickListener(this);
            headerDarenLayout.setTag(ad);

            ad = ads.get("ad_id3");
            ImageLoader.getInstance(context).display(adImage3, ad.getImageUrl(), R.drawable.item_default, 0, false);
            headerErshiLayout.setOnClickListener(this);
            headerErshiLayout.setTag(ad);

            ad = ads.get("ad_id4");
            ImageLoader.getInstance(context).display(adImage4, ad.getImageUrl(), R.drawable.item_default, 0, false);
            headerShoujiLayout.setOnClickListener(this);
            headerShoujiLayout.setTag(ad);

            ad = ads.get("ad_id5");
            ImageLoader.getInstance(context).display(adImage5, ad.getImageUrl(), R.drawable.item_default, 0, false);
            headerJinriLayout.setOnClickListener(this);
            headerJinriLayout.setTag(ad);

        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    /**
	 * 普通请求，不重新刷新
	 *
	 */
	public void requestGoods(int pageNo, String url, Boolean headerVisibility) {

		Log.d(TAG, "directRequestNetForRefreshList ");

		// Any running task, a prefetch included, turns this call into a no-op, so repeated
		// load-more triggers fetch each page once.
		if (loading)
			return;

		// 0 keeps the current pageNo, which handleResult has already moved past the last shown
		// page.
		if (pageNo != 0) {
			this.pageNo = pageNo;
		}

		if (!StringUtils.isBlank(url)) {
			requestUrl = url;
		}

		// null leaves the headers untouched.
		showListHeader(headerVisibility);
		new GoodsLoadTask().execute(new String[] { this.pageNo + "", this.requestUrl });
	}

	/**
	 * 重置页码和预加载数据
	 *
	 */
	public void resetPaging() {
		// The running load is cancelled, so its answer does not land in the new list
		if (loadTask != null) {
			loadTask.cancel(false);
		}
		// Cleared here because a cancelled AsyncTask never reaches onPostExecute, where
		// handleResult would normally clear it.
		loading = false;
		// Together these make the next shown page start a new list at page 1 rather than be
		// appended.
		prefetchedList = null;
		shouldClearList = true;
		pageNo = 1;
		// "没有更多" removed the footer; the new list pages again
		if (listView.getFooterViewsCount() == 0) {
			listView.addFooterView(footerView, null, false);
		}
	}

	/**
	 * 显示列表Header，适应不同版本
	 *
	 */
	public void showListHeader(Boolean visible) {
		Log.d(TAG, "showListHeader = " + visible);
		// null leaves the headers untouched; false hides all three headers and detaches the banner
		// and category headers from the list.
		if (visible != null) {
			if (!visible) {
				bannerHeaderView.setVisibility(View.GONE);
				listView.removeHeaderView(bannerHeaderView);
				categoryHeaderView.setVisibility(View.GONE);
				listView.removeHeaderView(categoryHeaderView);
				sortHeaderView.setVisibility(View.GONE);
			} else {
				bannerHeaderView.setVisibility(View.VISIBLE);
				categoryHeaderView.setVisibility(View.VISIBLE);
				Log.d(TAG, "mGoodsListView.getHeaderViewsCount() ----   " + listView.getHeaderViewsCount());
				// The two headers are added again only when the list reports exactly two headers
				// on Honeycomb or later; otherwise only their visibility changes.
				if (2 == listView.getHeaderViewsCount() && DeviceUtil.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB) {
					listView.addHeaderView(bannerHeaderView, null, false);
					listView.addHeaderView(categoryHeaderView, null, false);
				}
			}
		}

	}

	/**
	 * 显示获取的数据
	 *
	 * @param result
	 *            获取数据
	 */
	public void showResult(PageData result) {
		Log.d(TAG, "mIsClear = " + shouldClearList);
		Log.d(TAG, "mPageNo = " + pageNo);
		List<ItemDetail> list = result.getItems();

		// 第一页时初始化各Header
		if (pageNo == 1) {
			setupBanner(result.getBanners());
			setupCategoryHeader(result.getIcons());
			setupRecommendHeader(result.getCache());
		}

		// A shown page ends any sort switch, so later failures fall to the empty-list or
		// footer-retry branches.
		categorySwitching = false;

		// 若为刷新
		if (refreshPending) {
			if (list == null) {
				shouldClearList = false;
			} else {
				shouldClearList = true;
			}

			refreshPending = false;
		}

		else {
			// pageNo has not been advanced yet, so with totalPages 5 this runs only when page 6 or
			// later is shown.
			if (pageNo > totalPages) {
				listView.removeFooterView(footerView);
				Toast.makeText(context, "没有更多商品了", Toast.LENGTH_SHORT).show();
			}
		}

		Log.d(TAG, "mIsClear = " + shouldClearList);

		// 若当前商品为空或已标记为清空,则设置当前商品为新返回商品
		if (goodsList == null || shouldClearList) {
			// A reset or first load starts a new list object; later pages are appended to it.
			goodsList = new ArrayList<ItemDetail>();
			shouldClearList = false;
		}

		// 加入返回的商品
		if (list != null)
			goodsList.addAll(list);

		// 更新商品Adapter
		goodsAdapter.setGoods(goodsList);
		goodsAdapter.notifyDataSetChanged();

		// 切换到ListView
		showList();

		// 是否滚动到顶部
		if (scrollToTopPending) {
			listView.setSelection(0);
			scrollToTopPending = false;
		}

		if (list != null && list.size() != 0 && pageNo == 1) {
			Log.d(TAG, "save object = " + goodsList.size());
		}
	}

	@Override
	public void onItemClick(int row, int position) {
		Log.d(TAG, "onItemclick");

		ItemDetail book = goodsList.get(position);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("taobaoid", book.getTaobaoId());
		map.put("dirname", book.getUrlName());
		map.put("source", listSource + "");
		// Every click sends two analytics events with the same fields.
		MobclickAgent.onEvent(context, "detail", map);
		MobclickAgent.onEvent(context, "detail_click", map);
		Intent intent = null;
		// Goods without an open item id open DetailActivity with their URL, picture, name and
		// prices; the others go to TaeSDK's item detail.
		if (TextUtils.isEmpty(book.getOpenIid())) {
			intent = new Intent();
			intent.setClass(getActivity(), DetailActivity.class);
			if (goodsList != null) {
				intent.putExtra("taoke_url", book.getTargetUrl());
				intent.putExtra("goods_pic", book.getImageUrl());
				intent.putExtra("goods_name", book.getName());
				intent.putExtra("goods_price", book.getNowPrice());
				intent.putExtra("goods_origin", book.getOriginPrice());
				startActivity(intent);
				// Called right after startActivity so the animation applies to this transition.
				getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.scale_small_out);
			}
		} else {
			final TaeWebViewUiSettings taeWebViewUiSettings = new TaeWebViewUiSettings();
			taeWebViewUiSettings.title = book.getName();
			TaokeParams taokeParams = new TaokeParams();
			taokeParams.pid = "YOUR_TAOKE_PID";// 淘宝联盟媒体pid
			TaeSDK.showTaokeItemDetail(getActivity(), new TradePayCallback(this),
					taeWebViewUiSettings, book.getOpenIid(), 1, null, taokeParams);
		}
	}

	@Override
	public void onClick(View v) {
		Log.d(TAG, "onclick");

		Intent intent = new Intent();// 用于页面跳转

		switch (v.getId()) {
		// 按钮回到首位
		case R.id.wuyou_goods_listview_uptofirst_img:
			listView.setSelection(0);
			backToTopButton.setVisibility(View.GONE);
			break;

		case R.id.wuyou_list_error_prompt:
		case R.id.wuyou_listview_loading_retry: {
			Log.d(TAG, "list retry");
			// Retry requests the current pageNo again with the current URL and leaves the headers
			// as they are.
			requestGoods(0, requestUrl, null);
		}
			break;
		case R.id.wuyou_goods_list_header_category_layout1:
		case R.id.wuyou_goods_list_header_category_layout2:
		case R.id.wuyou_goods_list_header_category_layout3: {
			// 分类数据
			Address cateBean = (Address) v.getTag();

			// The opened list gets source 5 along with the category's title and target URL.
			intent.putExtra("list_fragment_source", 5);
			// 分类名 文件夹
			intent.putExtra("cate_dir", cateBean.getTitle());
			intent.putExtra("target_url", cateBean.getTargetUrl());
			intent.setClass(getActivity(), GoodsListActivity.class);

			Map<String, String> map = new HashMap<String, String>();
			map.put("dirname", cateBean.getUrlName());
			MobclickAgent.onEvent(context, "home_cate", map);
			getActivity().startActivity(intent);
			break;
		}
		case R.id.wuyou_goods_list_header_category_layout4: {
			// 查看全部分类
			intent.setClass(getActivity(), CategoryListActivity.class);
			getActivity().startActivity(intent);
			break;
		}

		case R.id.wuyou_goods_list_header_recommend_baoyou:
		case R.id.wuyou_goods_list_header_recommend_daren:
		case R.id.wuyou_goods_list_header_recommend_shoujizhoubian:
		case R.id.wuyou_goods_list_header_recommend_ershifengding:
		case R.id.wuyou_goods_list_header_recommend_jinrigengxin: {
			AdBean ad = (AdBean) v.getTag();
			System.out.println("click>>>>>>>>" + ad.getTitle() + ", " + ad.getTargetUrl() + ", "
					+ ad.getImageUrl());
			// Only the "show_list" and "show_anylink" actions open anything; any other action
			// leaves the click without effect.
			String type = ad.getAction();
			Intent recommondIntent = new Intent();
			if ("show_list".equals(type)) {
				recommondIntent.putExtra("cate_dir", ad.getTitle());
				recommondIntent.putExtra("target_url", ad.getTargetUrl());
				recommondIntent.putExtra("list_fragment_source", 6);
				recommondIntent.setClass(context,
						GoodsListActivity.class);
				context.startActivity(recommondIntent);
			} else if ("show_anylink".equals(type)) {
				recommondIntent.putExtra("detail_name", ad.getTitle());
				recommondIntent.putExtra("taoke_url", ad.getTargetUrl());
				recommondIntent.setClass(context, CommonActivity.class);
				context.startActivity(recommondIntent);
			}

			break;
		}
		case R.id.wuyou_sort_textview1:

			// 切换到按时间排序
			sortTimeTab.setSelected(true);
			sortSalesTab.setSelected(false);
			sortLimitedTab.setSelected(false);
			sortParam = "sort=datetime";
			// setQueryParam works on the current requestUrl, which already carries c_id from
			// onCreate.
			requestUrl = UrlUtils.setQueryParam(requestUrl, sortParam);
			switchSort(requestUrl);
			break;

		case R.id.wuyou_sort_textview2:
			// 切换到按销量排序
			sortSalesTab.setSelected(true);
			sortTimeTab.setSelected(false);
			sortLimitedTab.setSelected(false);
			sortParam = "sort=sellnum";
			requestUrl = UrlUtils.setQueryParam(requestUrl, sortParam);
			switchSort(requestUrl);
			break;

		case R.id.wuyou_sort_textview3:
			// 切换到限量排序
			sortLimitedTab.setSelected(true);
			sortSalesTab.setSelected(false);
			sortTimeTab.setSelected(false);
			sortParam = "sort=limited";
			requestUrl = UrlUtils.setQueryParam(requestUrl, sortParam);
			switchSort(requestUrl);
			break;
		case R.id.public_title_right_layout:
		case R.id.title_right_btn: {
			if ("search".equals(v.getTag())) {
				openSearch();
			} else {
				intent.setClass(getActivity(), CategoryListActivity.class);
				getActivity().startActivity(intent);
			}
		}
			break;
		default:
			break;
		}

	}

	/**
	 * 展示列表加载更多失败
	 *
	 */
	public void showLoadMoreFailed() {
		loadingView.setVisibility(View.GONE);
		retryView.setVisibility(View.VISIBLE);
		// A click on the retry button reaches onClick, which repeats the request for the current
		// page.
		retryView.setOnClickListener(this);
	}

	/**
	 * 展示当前状态同时隐藏其他数据
	 *
	 */
	public void showEmpty() {
		hideAllStates();
		noDataView.setVisibility(View.VISIBLE);
	}

	public void hideAllStates(Object... args) {
		// Hides every state view, the list included; each show method then makes its own view
		// visible.
		errorPromptView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		progressView.setVisibility(View.GONE);
	}

	/**
	 * 加载错误
	 */
	public void showError() {
		Log.d(TAG, "setListFail");
		hideAllStates();
		errorPromptView.setVisibility(View.VISIBLE);
		// A tap on the error view reaches onClick, which retries the load.
		errorPromptView.setOnClickListener(this);
	}

	/**
	 * 切换到Listview
	 *
	 */
	public void showList() {
		Log.d(TAG, "showlist --------");
		hideAllStates();
        // hideAllStates has just set the list to GONE, so this branch runs each time and shows
        // both the inner list and its pull-to-refresh wrapper.
        if (listView.getVisibility() != View.VISIBLE) {
            listView.setVisibility(View.VISIBLE);
            refreshListView.setVisibility(View.VISIBLE);
        }
	}

	public void showLoading() {
		// Unlike hideAllStates, leaves the list's visibility alone.
		errorPromptView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
		if (progressView.getVisibility() != View.VISIBLE) {
			progressView.setVisibility(View.VISIBLE);
		}
	}

	private void openSearch() {
		MobclickAgent.onEvent(context, "title_search");
		Intent intent = new Intent(context, SearchActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP brings an existing SearchActivity in the task to the front and
		// finishes the activities above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("search_mode", 0);
		startActivity(intent);
	}

	/**
	 * 加载更多中显示底部加载View
	 */
	public void showLoadMoreLoading() {
		loadingView.setVisibility(View.VISIBLE);
		retryView.setVisibility(View.GONE);
	}

	public void setTitle(String title) {

	}

	/**
	 * 检测排序Header的位置
	 *
	 * @param view
	 *            listview
	 */
	private void checkHeaderTop(AbsListView view) {
		Log.e("zfm", listSource + "");
		// Sources 3, 4 and 6 skip the measurement; for the others the larger of the list's and the
		// sort header's tops is computed and only logged.
		if (4 != listSource && 3 != listSource && 6 != listSource) {

			int parentTop = 0;

			if (view == null) {
				parentTop = sortHeaderView.getTop();
			} else {
				parentTop = Math.max(view.getTop(), sortHeaderView.getTop());
			}
			Log.d(TAG, "mBuyLayout2ParentTop = " + parentTop);
			if (parentTop <= 0) {
				Log.d(TAG, "mBuyLayout2ParentTop setVisibility");
			}
		}
	}

	@Override
	public void onRefresh() {
		Log.d(TAG, "onRefresh" + requestUrl);
		resetPaging();
		// Page 1 with no prefetch flag, matching the pageNo that resetPaging just set.
		new GoodsLoadTask().execute(new String[] { String.valueOf(1), requestUrl });
		// Set after execute: onPreExecute does not read it, and handleResult runs later on the
		// main thread, so the flag is in place when the result arrives.
		pullRefreshing = true;
	}

	/**
	 * 切换列表排序信息
	 *
	 */
	public void switchSort(String url) {
		resetPaging();
		// Set before execute so onPreExecute shows the full progress view rather than the footer
		// spinner.
		categorySwitching = true;
		scrollToTopPending = true;
		// Cleared so a failure reports a failed switch, not a failed refresh.
		pullRefreshing = false;
		new GoodsLoadTask().execute(new String[] { "1", url });
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		// Returning false leaves the touch unconsumed, so normal handling goes on.
		return false;
	}
}
