/*
 * Shows a paged, two-column list of goods with an ad banner, a category grid and sort tabs, filled
 * from a cached first page or from network loads. onCreate reads the URL, title and source from
 * the arguments, and onCreateView builds the headers, footer and wrapped adapter before starting
 * the first request through requestList. requestList tries the cache before starting a
 * GoodsLoadTask. Each successful normal load is appended by onDataLoaded and at once starts a
 * prefetch of the next page, whose items wait in prefetchedList until the next load takes them.
 * Shared flags (loading, refreshing, switching, clearList, cachePending, scrollToTop) decide which
 * spinner, message and list reset each load gets, and sort changes and pull-to-refresh restart at
 * page 1 through resetPaging.
 */
package com.solrara.taoke.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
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
import com.solrara.taoke.adapter.BannerPagerAdapter;
import com.solrara.taoke.adapter.GoodsAdapter;
import com.solrara.taoke.adapter.GridWrapperAdapter;
import com.solrara.taoke.activity.CategoryListActivity;
import com.solrara.taoke.activity.CommonActivity;
import com.solrara.taoke.activity.ControllActivity;
import com.solrara.taoke.activity.DetailActivity;
import com.solrara.taoke.activity.GoodsListActivity;
import com.solrara.taoke.activity.SearchActivity;
import com.solrara.taoke.view.AutoScrollViewPager;
import com.solrara.taoke.view.PagerIndicator;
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
 * Acts as its own listener for clicks on tabs, headers, footer and title buttons, for grid item
 * taps and for pull-to-refresh, so all those events come into the methods below.
 */
@SuppressLint("NewApi")
@SuppressWarnings({"rawtypes", "unchecked"})
public class GoodsListFragment extends TitleBarFragment implements View.OnClickListener, View.OnTouchListener, GridWrapperAdapter.OnItemClickListener, PullToRefreshBase.OnRefreshListener {

    final static String TAG = ClassNameUtils.getSimpleClassName(GoodsListFragment.class);

    // The host activity, set in onCreate and used for resources, toasts, intents and analytics
    // events.
    Context context;
    private View titleView;
    ListView goodsListView;
    View topSortView;
    private View topSortTab2, topSortTab3, topSortTab4;
    private View topSortTab1;
    View footerView;
    private AutoScrollViewPager bannerPager;
    private PullToRefreshListView refreshListView;
    private View floorBallView;
    private View headerView, headerSortTab1, headerSortTab2, headerSortTab3, headerSortTab4;
    View toTopButton;
    private View footerLoadingView, errorView, noDataView;
    private View footerRetryView;
    private View progressLayout;
    private TextView titleText;

    // Set when a cached first page has been found, so the next onDataLoaded call (the cached data
    // itself) replaces the list and skips the "no more" check.
    private boolean cachePending;
    // Set by onRefresh. A failed load then shows the refresh-failed toast and ends the pull
    // animation, and a successful load clears it.
    private boolean refreshing;
    // Set by loadSorted. It makes onPreExecute show the full spinner, and a failed load then shows
    // the switch-failed toast.
    private boolean switching;

    // Every item loaded since the last reset, in display order. onItemClick indexes into it
    // directly.
    private List<ItemDetail> goodsList;
    // Items of the next page, fetched ahead of time. The next GoodsLoadTask serves them instead of
    // calling the network.
    private List<ItemDetail> prefetchedList;

    PagerIndicator pagerIndicator;
    Header3CustomView categoryView;

    // 1 is the home list. 3, 4 and 6 hide the floating sort bar, and onClick opens new lists with
    // 5 or 6. onCreate always overwrites this default.
    int source = 2;

    private String baseUrl;

    // Fixed in onCreate from the argument URL. It is used for expiry checks and update-time
    // stamps, while the cache read and write build their own keys from the current URL.
    private String cacheKey;
    // The page the next non-prefetch load asks for. It grows by one after each such load and goes
    // back to 1 in resetPaging.
    int pageNo = 1;
    // Total page count from the latest parsed network response. onDataLoaded compares pageNo with
    // it to drop the loading footer.
    int maxPage = 2;
    String targetUrl;
    // When true, the next onDataLoaded starts a fresh list instead of appending, and then clears
    // the flag.
    private boolean clearList = false;
    // Guards requestList only; loadSorted and onRefresh() do not check it.
    private boolean loading = false;

    private GoodsAdapter goodsAdapter;
    // The sort query pair that onClick and onCreateView write into targetUrl.
    private String sortParam = "sort=default";
    private View headerSortView;
    private String cateDir;
    ReloadListener refreshListener;

    public GoodsListFragment() {
        refreshListener = new LoadMoreListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "ListFragment onCreate");
        context = getActivity();

        // Without arguments the list shows the home recommendation endpoint. With arguments both
        // the URL and the title come from the caller.
        baseUrl = context.getResources().getString(R.string.HTTP_APP_API_DOMAIN) + "recommond/info";
        targetUrl = getArguments() == null ? baseUrl : getArguments().getString("target_url");
        // With no arguments cateDir keeps its current value, which is null on a new fragment.
        cateDir = getArguments() == null ? cateDir : getArguments().getString("cate_dir");
        source = getArguments() == null ? 1 : getArguments().getInt("list_fragment_source");
        if (TextUtils.isEmpty(targetUrl)) {
            targetUrl = "";
        } else {
            targetUrl = targetUrl.trim();
        }
        // The key is built from the trimmed URL as it stands here, so later changes to targetUrl
        // do not move it.
        cacheKey = URLEncoder.encode("goodsstruct" + targetUrl);
        Log.d(TAG, "mSource = " + source);
        // Only the home list (source 1) is kept in this static field.
        if (1 == source) {
            // The fragment is kept in this static field so other code can reach it while it is the
            // home list.
            ControllActivity.homeFragment = this;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "HomeFragment onCreateView");

        View v = null;

        // The home and list layouts must both contain every id looked up below, or the
        // findViewById results are null.
        if (1 == source) {
            v = inflater.inflate(R.layout.wuyou_home_fragment, container, false);
        } else {
            v = inflater.inflate(R.layout.wuyou_list_fragment, container, false);
        }

        progressLayout = v.findViewById(R.id.list_progress_layout);
        noDataView = v.findViewById(R.id.wuyou_list_no_data);

        // The sort tabs exist twice: a floating bar pinned at the top and a copy inside the list
        // header. Both copies send clicks here so they stay in step.
        topSortView = v.findViewById(R.id.top_sort_view);
        topSortTab1 = topSortView.findViewById(R.id.wuyou_sort_textview1);
        topSortTab2 = topSortView.findViewById(R.id.wuyou_sort_textview2);
        topSortTab3 = topSortView.findViewById(R.id.wuyou_sort_textview3);
        topSortTab4 = topSortView.findViewById(R.id.wuyou_sort_textview4);
        topSortTab1.setSelected(true);
        topSortTab1.setOnClickListener(this);
        topSortTab2.setOnClickListener(this);
        topSortTab3.setOnClickListener(this);
        topSortTab4.setOnClickListener(this);

        titleView = v.findViewById(R.id.home_titleview);
        titleText = (TextView) titleView.findViewById(R.id.wuyou_public_title_textview);
        refreshListView = (PullToRefreshListView) v.findViewById(R.id.goods_listview);
        refreshListView.setOnRefreshListener(this);
        errorView = v.findViewById(R.id.wuyou_list_error_prompt);

        goodsListView = refreshListView.getRefreshableView();
        // The adapter starts with an empty list, and onDataLoaded hands it the real goods later.
        goodsAdapter = new GoodsAdapter(context, new ArrayList<ItemDetail>(), goodsListView);
        headerView = View.inflate(context, R.layout.wuyou_goods_list_header, null);
        floorBallView = View.inflate(context, R.layout.floor_top_ball, null);
        headerSortView = View.inflate(context, R.layout.wuyou_goods_list_header_sort, null);
        headerSortTab1 = headerSortView.findViewById(R.id.wuyou_sort_textview1);
        headerSortTab2 = headerSortView.findViewById(R.id.wuyou_sort_textview2);
        headerSortTab3 = headerSortView.findViewById(R.id.wuyou_sort_textview3);
        headerSortTab4 = headerSortView.findViewById(R.id.wuyou_sort_textview4);
        headerSortTab1.setSelected(true);
        headerSortTab1.setOnClickListener(this);
        headerSortTab2.setOnClickListener(this);
        headerSortTab3.setOnClickListener(this);
        headerSortTab4.setOnClickListener(this);

        footerView = View.inflate(context, R.layout.wuyou_goods_list_footer, null);
        footerLoadingView = footerView.findViewById(R.id.wuyou_listview_loading_view);
        footerRetryView = footerView.findViewById(R.id.wuyou_listview_loading_retry);
        GridWrapperAdapter wrapAdapter = new GridWrapperAdapter(context, goodsAdapter);
        // Goods are laid out two per row. The grid listener reports an index into goodsList back
        // to onItemClick.
        wrapAdapter.setColumns(2);
        wrapAdapter.setListener(this);

        // Headers and the footer are added before setAdapter, which older ListView versions
        // require. The order is banner, then category grid, then (home only) the sort header.
        goodsListView.addHeaderView(headerView, null, false);
        goodsListView.addHeaderView(floorBallView, null, false);
        // The home list carries the sort tabs as its third header.
        if (1 == source) {
            goodsListView.addHeaderView(headerSortView, null, false);
        }
        if (4 == source || 3 == source || 6 == source) {
            topSortView.setVisibility(View.GONE);
        }
        goodsListView.addFooterView(footerView, null, false);
        goodsListView.setAdapter(wrapAdapter);
        refreshListView.setOnScrollListener(scrollListener);

        toTopButton = v.findViewById(R.id.wuyou_goods_listview_uptofirst_img);
        toTopButton.setOnClickListener(this);
        // With no list yet, this places the floating bar only against the sort header's own top.
        adjustSortBar(null);

        if ("每日20件".equals(cateDir)) {
            topSortView.setVisibility(View.GONE);
        } else if ("爆款推荐".equals(cateDir)) {
            topSortView.setVisibility(View.GONE);
        }

        // The home list rebuilds its URL with the current sort and requests page 0, which keeps
        // pageNo at 1. Passing null as showHeader leaves all three headers in place.
        if (source == 1) {
            targetUrl = context.getResources().getString(R.string.HTTP_APP_API_DOMAIN) + "recommond/info?" + sortParam;
            requestList(0, targetUrl, null);
            v.findViewById(R.id.public_title_left_layout).setVisibility(View.GONE);
            v.findViewById(R.id.title_left_btn).setVisibility(View.GONE);
            v.findViewById(R.id.title_right_btn).setBackgroundResource(R.drawable.wuyou_home_searchicon_new);
            v.findViewById(R.id.title_right_btn).setTag("search");
        } else {

            // Other lists force the default sort into the caller's URL. They load page 1 with
            // showHeader false, which removes the banner and category headers.
            sortParam = "sort=default";
            targetUrl = UrlUtils.setQueryParam(targetUrl, sortParam);

            requestList(1, targetUrl, false);
            setTitle(cateDir);
            v.findViewById(R.id.public_title_left_layout).setVisibility(View.VISIBLE);
            v.findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
            v.findViewById(R.id.title_right_btn).setVisibility(View.VISIBLE);
            v.findViewById(R.id.title_right_btn).setBackgroundResource(R.drawable.wuyou_list_searchicon);
            v.findViewById(R.id.title_right_btn).setTag("search");
        }
        v.findViewById(R.id.public_title_right_layout).setVisibility(View.VISIBLE);
        v.findViewById(R.id.title_right_btn).setVisibility(View.VISIBLE);
        v.findViewById(R.id.title_right_btn).setOnClickListener(this);

        super.initTitleBar(v);
        return v;

    }

    // Does nothing for a null or empty ad list, so the banner keeps whatever it showed before.
    private void showBanner(List<AdBean> data) {
        if (null != data && 0 != data.size()) {
            pagerIndicator = (PagerIndicator) headerView.findViewById(R.id.pagerIndicate1);
            pagerIndicator.setCount(data.size());

            bannerPager = (AutoScrollViewPager) headerView.findViewById(R.id.view_pager);
            bannerPager.setAdapter(new BannerPagerAdapter(context, data).setLooping(true));
            bannerPager.setInterval(3000L);
            bannerPager.startAutoScroll();
            // start far from page 0 so the banner can be swiped in both directions, at a page whose
            // scroll offset (page × width) still fits in an int
            bannerPager.setCurrentItem(Short.MAX_VALUE / 2 - (Short.MAX_VALUE / 2 % data.size()));
            bannerPager.setOnPageChangeListener(new PageChangeListener(this));
            // With a single ad the indicator stays invisible but keeps its space in the layout.
            if (data.size() == 1) {
                pagerIndicator.setVisibility(View.INVISIBLE);
            } else {
                pagerIndicator.setVisibility(View.VISIBLE);
            }

        }

    }

    public void clearHeaders() {

    }
    // Fills the category grid from the page's icon list. An empty list leaves the grid unchanged.
    public void showHeaderCategories(List<Address> data) {
        Log.d(TAG, "initHeaderCategoryView");
        if (null == data || 0 == data.size()) {
            return;
        }

        floorBallView.setVisibility(View.VISIBLE);
        categoryView = (Header3CustomView) floorBallView.findViewById(R.id.header3CustomView);

        // The old cells are removed first, so reloading page 1 does not add a second set of
        // categories.
        categoryView.removeAllViews();
        categoryView.setGridCateBeans(data);

        categoryView.setItemClickListener(new CategoryClickListener(this, data));

    }
    // Starts a normal load unless one is already marked as running. A pageNo of 0 keeps the
    // current page, and a blank URL keeps the current targetUrl.
    public void requestList(int pageNo, String targetUrl, Boolean showHeader) {
        Log.d(TAG, "directRequestNetForRefreshList ");
        if (loading) {
            return;
        }

        if (0 != pageNo) {
            this.pageNo = pageNo;
        }

        if (!StringUtils.isBlank(targetUrl)) {
            this.targetUrl = targetUrl;
        }

        // The cache lookup uses the URL argument as passed, not the stored targetUrl. A hit shows
        // the cached page, and CacheLoader then starts the network reload.
        boolean isCache = loadFromCache(this.pageNo, targetUrl);
        Log.d(TAG, "isCache " + isCache);

        showListHeader(showHeader);

        // Only a cache miss starts a task here and stamps the update time under cacheKey.
        if (!isCache) {
            new GoodsLoadTask().execute(this.pageNo + "", this.targetUrl);
            AppConstants.updateTimeCache.lastUpdateTimes.put(cacheKey, System.currentTimeMillis());
        }

    }

    // Only page 1 or below is ever served from cache. The key is "goodsstruct" plus the trimmed
    // URL, URL-encoded, the same key that CacheSaver writes.
    public boolean loadFromCache(int pageNo, String url) {

        if (StringUtils.isBlank(url)) {
            url = "";
        }

        boolean hasCache = false;
        if (pageNo <= 1) {
            Log.d(TAG, "object get key  = goodsstruct" + url.trim());
            Object data = CacheUtils.readCache(getActivity(), URLEncoder.encode("goodsstruct" + url.trim()));

            if (null != data) {
                Log.d(TAG, "object is not null ");
                cachePending = true;

                Log.d(TAG, "key = " + cacheKey);
                Log.d(TAG, "isrefresh = " + CacheUtils.isCacheExpired(cacheKey));
                // An expired cache still shows its data, but the pull-to-refresh animation starts
                // so the reload is visible.
                if (CacheUtils.isCacheExpired(cacheKey)) {
                    refreshListView.setRefreshing();
                }

                CacheLoader loader = new CacheLoader();
                loader.setData(data);
                // Posting with no delay runs CacheLoader on the UI thread after the current work.
                // By then showListHeader has run in requestList.
                refreshListView.postDelayed(loader, 0);
                hasCache = true;
            } else {
                Log.d(TAG, "object is  " + data);
            }
        }
        return hasCache;
    }

    // The running load is cancelled, so its answer does not land in the new list, and the footer
    // that "no more" removed is put back.
    public void resetPaging() {
        if (loadTask != null) {
            loadTask.cancel(false);
        }
        // Prefetched items belong to the old URL or sort, so they are dropped and cannot land in
        // the new list.
        prefetchedList = null;
        clearList = true;
        pageNo = 1;
        // The footer is only missing after the last page removed it. The check keeps it from being
        // added twice.
        if (goodsListView.getFooterViewsCount() == 0) {
            goodsListView.addFooterView(footerView, null, false);
        }
    }

    // null leaves the headers untouched. false removes the banner and category headers and hides
    // the sort header. true shows the first two again and adds them back only when the list has
    // exactly two headers and the SDK is Honeycomb or later.
    public void showListHeader(Boolean showHeader) {
        Log.d(TAG, "showListHeader = " + showHeader);
        if (null == showHeader) {
            return;
        }

        if (showHeader.equals(false)) {
            headerView.setVisibility(View.GONE);
            goodsListView.removeHeaderView(headerView);
            floorBallView.setVisibility(View.GONE);
            goodsListView.removeHeaderView(floorBallView);
            headerSortView.setVisibility(View.GONE);
        } else {
            headerView.setVisibility(View.VISIBLE);
            floorBallView.setVisibility(View.VISIBLE);
            Log.d(TAG, "mGoodsListView.getHeaderViewsCount() ----   " + goodsListView.getHeaderViewsCount());
            if (2 == goodsListView.getHeaderViewsCount() && DeviceUtil.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB) {
                goodsListView.addHeaderView(headerView, null, false);
                goodsListView.addHeaderView(floorBallView, null, false);
            }
        }
    }

    @Override
    public Bundle buildBundle(boolean isBack) {
        return null;
    }

    @Override
    public void onRefresh() {
        Log.d("devlog", "onRefresh" + targetUrl);
        resetPaging();
        new GoodsLoadTask().execute("1", targetUrl);
        refreshing = true;
    }

    // Takes one page of results and either replaces or extends goodsList, then refreshes the
    // adapter. Page 1 also rebuilds the banner and categories and is written to the cache.
    public void onDataLoaded(PageData pageData) {
        Log.d(TAG, "mIsClear = " + clearList);
        Log.d(TAG, "mPageNo = " + pageNo);

        List<ItemDetail> items = pageData.getItems();

        if (pageNo == 1) {
            showBanner(pageData.getBanners());
            showHeaderCategories(pageData.getIcons());
        }
        if (switching) {
            switching = false;
        }

        // For cached data, the list is replaced only when the cache held items. The pending mark
        // is consumed whichever way it goes.
        if (cachePending) {
            if (null == items) {
                clearList = false;
            } else {
                clearList = true;
            }
            cachePending = false;
        } else {
            // pageNo is still the page just loaded. With maxPage 3, page 3 keeps the footer,
            // pageNo then becomes 4, and the data for page 4 removes the footer and shows the
            // no-more toast.
            if (pageNo > maxPage) {
                goodsListView.removeFooterView(footerView);
                Toast.makeText(context, "没有更多商品了", Toast.LENGTH_SHORT).show();
            }
        }

        Log.d(TAG, "mIsClear = " + clearList);
        if (null == goodsList || clearList) {
            goodsList = new ArrayList<ItemDetail>();
            clearList = false;
        }
        if (null != items) {
            goodsList.addAll(items);
        }

        goodsAdapter.setGoods(goodsList);
        goodsAdapter.notifyDataSetChanged();
        showList();
        if (scrollToTop) {
            goodsListView.setSelection(0);
            scrollToTop = false;
        }

        // Only a non-empty first page is saved. The whole PageData, banners and icons included, is
        // written on the TaskExecutor thread.
        if (null != items && 0 != items.size() && pageNo == 1) {
            Log.d(TAG, "save object = " + goodsList.size());
            CacheSaver saver = new CacheSaver();
            saver.result = pageData;
            TaskExecutor.getInstance().execute(saver);
        }

    }

    @Override
    public void onItemClick(int position, int index) {
        Log.d(TAG, "onItemclick");

        // index points into goodsList, and position is not used here.
        ItemDetail gs = goodsList.get(index);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("taobaoid", gs.getTaobaoId());
        map.put("dirname", gs.getUrlName());
        map.put("source", source + "");
        MobclickAgent.onEvent(context, "detail", map);
        MobclickAgent.onEvent(context, "detail_click", map);

        // Goods without an open item id open in DetailActivity with their URL, image, name and
        // prices. Others open in the TaeSDK item page with a TradeCallback.
        if (TextUtils.isEmpty(gs.getOpenIid())) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), DetailActivity.class);
            if (null != goodsList) {
                intent.putExtra("taoke_url", gs.getTargetUrl());
                intent.putExtra("goods_pic", gs.getImageUrl());
                intent.putExtra("goods_name", gs.getName());
                intent.putExtra("goods_price", gs.getNowPrice());
                intent.putExtra("goods_origin", gs.getOriginPrice());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.scale_small_out);
            }
        } else {
            TaeWebViewUiSettings taeWebViewUiSettings = new TaeWebViewUiSettings();
            taeWebViewUiSettings.title = gs.getName();
            TaokeParams taokeParams = new TaokeParams();
            taokeParams.pid = "YOUR_TAOKE_PID";

            TaeSDK.showTaokeItemDetail(getActivity(), new TradeCallback(this), taeWebViewUiSettings, gs.getOpenIid(), 1, null, taokeParams);
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        return false;
    }

    @Override
    public void onClick(View v) {
        // The title bar handling in the base class runs first. Any click can then also match one
        // of the cases below.
        super.onClick(v);
        
        Log.d(TAG, "onclick");
        Intent intent = new Intent();
        switch (v.getId()) {
            // Retry from the error view or the footer reloads the current page and URL, with the
            // headers left as they are.
            case R.id.wuyou_list_error_prompt:
            case R.id.wuyou_listview_loading_retry:
                Log.d(TAG, "list retry");
                requestList(0, targetUrl, null);
                break;
            case R.id.wuyou_goods_list_header_recommend_baoyou:
            case R.id.wuyou_goods_list_header_recommend_shoujizhoubian:
            case R.id.wuyou_goods_list_header_recommend_daren:
            case R.id.wuyou_goods_list_header_recommend_ershifengding:
            case R.id.wuyou_goods_list_header_recommend_jinrigengxin:
                // The ad is read from the view tag. "show_list" opens a new list with source 6,
                // "show_anylink" opens the link in CommonActivity, and any other action does
                // nothing.
                AdBean ad = (AdBean) v.getTag();
                System.out.println("click>>>>>>>>" + ad.getTitle() + ", " + ad.getTargetUrl() + ", " + ad.getImageUrl());
                String action = ad.getAction();
                Intent adIntent = new Intent();
                if ("show_list".equals(action)) {
                    adIntent.putExtra("cate_dir", ad.getTitle());
                    adIntent.putExtra("target_url", ad.getTargetUrl());
                    adIntent.putExtra("list_fragment_source", 6);
                    adIntent.setClass(context, GoodsListActivity.class);
                    context.startActivity(adIntent);
                    break;
                }
                if ("show_anylink".equals(action)) {
                    adIntent.putExtra("detail_name", ad.getTitle());
                    adIntent.putExtra("taoke_url", ad.getTargetUrl());
                    adIntent.setClass(context, CommonActivity.class);
                    context.startActivity(adIntent);
                }
                break;
            case R.id.wuyou_goods_list_header_category_layout1:
            case R.id.wuyou_goods_list_header_category_layout2:
            case R.id.wuyou_goods_list_header_category_layout3:
                // The category comes from the view tag and opens a new list with source 5, after a
                // home_cate analytics event.
                Address tag = (Address) v.getTag();
                intent.putExtra("list_fragment_source", 5);
                intent.putExtra("cate_dir", tag.getTitle());
                intent.putExtra("target_url", tag.getTargetUrl());
                intent.setClass(getActivity(), GoodsListActivity.class);

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("dirname", tag.getUrlName());
                MobclickAgent.onEvent(context, "home_cate", map);
                getActivity().startActivity(intent);
                break;
            case R.id.wuyou_goods_list_header_category_layout4:
                intent.setClass(getActivity(), CategoryListActivity.class);
                getActivity().startActivity(intent);
                break;
            // Each sort tab selects itself in both bars and clears the other three, so the
            // floating bar and the header copy agree, then reloads page 1 with the new sort pair.
            case R.id.wuyou_sort_textview1:
                topSortTab1.setSelected(true);
                topSortTab2.setSelected(false);
                topSortTab3.setSelected(false);
                topSortTab4.setSelected(false);
                headerSortTab1.setSelected(true);
                headerSortTab2.setSelected(false);
                headerSortTab3.setSelected(false);
                headerSortTab4.setSelected(false);

                sortParam = "sort=default";
                targetUrl = UrlUtils.setQueryParam(targetUrl, sortParam);
                loadSorted(targetUrl);
                break;
            case R.id.wuyou_sort_textview2:
                topSortTab2.setSelected(true);
                topSortTab1.setSelected(false);
                topSortTab3.setSelected(false);
                topSortTab4.setSelected(false);
                headerSortTab2.setSelected(true);
                headerSortTab1.setSelected(false);
                headerSortTab3.setSelected(false);
                headerSortTab4.setSelected(false);

                sortParam = "sort=price";
                targetUrl = UrlUtils.setQueryParam(targetUrl, sortParam);
                loadSorted(targetUrl);
                break;
            case R.id.wuyou_sort_textview3:
                topSortTab1.setSelected(false);
                topSortTab2.setSelected(false);
                topSortTab3.setSelected(true);
                topSortTab4.setSelected(false);
                headerSortTab3.setSelected(true);
                headerSortTab2.setSelected(false);
                headerSortTab1.setSelected(false);
                headerSortTab4.setSelected(false);

                sortParam = "sort=sold";
                targetUrl = UrlUtils.setQueryParam(targetUrl, sortParam);
                loadSorted(targetUrl);
                break;
            case R.id.wuyou_sort_textview4:
                topSortTab1.setSelected(false);
                topSortTab2.setSelected(false);
                topSortTab3.setSelected(false);
                topSortTab4.setSelected(true);
                headerSortTab3.setSelected(false);
                headerSortTab2.setSelected(false);
                headerSortTab1.setSelected(false);
                headerSortTab4.setSelected(true);

                sortParam = "sort=least_time";
                targetUrl = UrlUtils.setQueryParam(targetUrl, sortParam);
                loadSorted(targetUrl);
                break;
            // Jumps to the first row and hides the button until scrolling shows it again.
            case R.id.wuyou_goods_listview_uptofirst_img:
                goodsListView.setSelection(0);
                toTopButton.setVisibility(View.GONE);
                break;
            case R.id.title_right_btn:
            case R.id.public_title_right_layout:
                openSearch();
                break;
        }
    }

    private void openSearch() {
        MobclickAgent.onEvent(context, "title_search");
        Intent intent = new Intent(context, SearchActivity.class);
        // CLEAR_TOP reuses an existing SearchActivity on the back stack instead of stacking
        // another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("search_mode", 0);
        startActivity(intent);
    }

    // Shown only when a load fails with an empty list. The error view then becomes the retry
    // button through onClick.
    public void showLoadFail() {
        Log.d(TAG, "setListFail");
        hideAllStates();
        errorView.setVisibility(View.VISIBLE);
        errorView.setOnClickListener(this);
    }

    // Used when a later page fails while goods are on screen, so the list stays and only the
    // footer offers a retry.
    public void showFooterRetry() {
        footerLoadingView.setVisibility(View.GONE);
        footerRetryView.setVisibility(View.VISIBLE);
        footerRetryView.setOnClickListener(this);
    }

    public void showFooterLoading() {
        footerLoadingView.setVisibility(View.VISIBLE);
        footerRetryView.setVisibility(View.GONE);
    }

    public void showEmpty() {
        hideAllStates();
        noDataView.setVisibility(View.VISIBLE);
    }

    // The arguments are ignored. The list itself is hidden too, so callers must show what they
    // want afterwards.
    public void hideAllStates(Object... args) {
        errorView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        goodsListView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
    }

    public void showList() {
        Log.d(TAG, "showlist --------");
        // hideAllStates has just hidden the list, so the visibility check always passes and both
        // the list and its pull-to-refresh wrapper are shown.
        hideAllStates();
        if (goodsListView.getVisibility() != View.VISIBLE) {
            goodsListView.setVisibility(View.VISIBLE);
            refreshListView.setVisibility(View.VISIBLE);
        }
    }

    // Unlike hideAllStates, this leaves the list as it is and only lays the progress view over it.
    public void showLoading() {
        errorView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        if (progressLayout.getVisibility() != View.VISIBLE) {
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setTitle(String title) {
        titleText.setText(title);
        titleText.setVisibility(View.VISIBLE);
    }

    // Skips both the loading guard and the cache: it always fetches page 1 of the given URL, and
    // the list goes back to its top. With switching set, the spinner shows, and a failure shows the
    // switch message and hides the progress.
    public void loadSorted(String url) {
        resetPaging();
        switching = true;
        scrollToTop = true;
        refreshing = false;
        // The URL is not stored here; the onClick callers have already put it into targetUrl.
        new GoodsLoadTask().execute("1", url);
    }

    // Keeps the floating sort bar in step with the sort header inside the list. Sources 3, 4 and 6
    // never change it.
    private void adjustSortBar(AbsListView absListView) {
        Log.e("devlog", "" + source);
        if (4 == source || 3 == source || 6 == source) {
            return;
        }

        if (2 == source) {
            topSortView.setVisibility(View.VISIBLE);
        }
        int parentTop;
        if (absListView == null) {
            parentTop = headerSortView.getTop();
        } else {
            parentTop = Math.max(absListView.getTop(), headerSortView.getTop());
        }

        Log.d(TAG, "mBuyLayout2ParentTop = " + parentTop);
        // While the header sort row is still below the top edge, the floating bar is hidden and
        // laid out at that row's position. Otherwise the bar is left as it is.
        if (parentTop > 0) {
            topSortView.setVisibility(View.GONE);
            topSortView.layout(0, parentTop, topSortView.getWidth(), topSortView.getHeight() + parentTop);
        } else {
            Log.d(TAG, "mBuyLayout2ParentTop setVisibility");
        }

    }

    int loadedEndPosition = 0;
    int loadedEndY = 0;
    AbsListView.OnScrollListener scrollListener = new ScrollListener(this);
    // Set by loadSorted, so the first data of the new sort jumps to the top row in onDataLoaded.
    private boolean scrollToTop;
    // The load that runs now, the one resetPaging cancels.
    private GoodsLoadTask loadTask;

    // Parameters are the page, the URL and an optional "true" that marks a prefetch. onPreExecute
    // runs on the calling thread, doRequest runs in the background and handleResult runs back on
    // the UI thread.
    private class GoodsLoadTask extends AsyncTask<String, Void, Object> {

        @Override
        protected Object doInBackground(String... params) {
            return doRequest(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((PageData) result);
        }

        @Override
        protected void onPreExecute() {
            // The task is recorded for resetPaging to cancel, and the loading flag blocks
            // requestList until the result is handled.
            loadTask = this;
            loading = true;

            if (switching) {
                showLoading();
            } else {
                // An empty list gets the full spinner, while a list that already has goods only
                // shows the footer spinner.
                if (goodsList == null || goodsList.size() == 0) {
                    showLoading();
                } else {
                    showFooterLoading();
                }
            }
        }

        /**
         * Asks for 20 goods per page. When prefetched items are waiting they are returned instead,
         * and the page and URL arguments are then not used for fetching.
         */
        protected PageData doRequest(String... params) {
            PageData entity = new PageData();
            String page = params[0];
            String targetUrl = params[1];

            boolean prefetched = false;
            if (params.length >= 3) {
                prefetched = Boolean.parseBoolean(params[2]);
            }
            if (prefetchedList != null) {
                Log.d(TAG, "预加载生效");
                entity.setItems(prefetchedList);
                prefetchedList = null;
            } else {
                try {
                    String json = ClientHolder.getInstance(context).requestGoods("20", page, targetUrl);
                    entity = GoodsListParser.parse(json);
                    // Each network response updates maxPage, prefetches included.
                    maxPage = entity.getTotalPage();
                } catch (Exception e) {
                    Log.e("devlog", e.toString());
                    // Any request or parse failure is reported as success false, and handleResult
                    // treats that as a failed load.
                    entity.setSuccess(false);
                }
            }

            // The prefetched flag carries the prefetch marker from the background step to
            // handleResult.
            entity.setPrefetched(prefetched);
            return entity;
        }

        /**
         * Failure handling checks refresh first, then sort switching, then the plain load. Success
         * either keeps a prefetched page aside or appends the page and starts the next prefetch.
         */
        protected void handleResult(PageData entity) {
            super.onPostExecute(entity);
            Log.d(TAG, "onPostExecute");
            loading = false;
            List<ItemDetail> goodsList = entity.getItems();
            boolean prefetched = entity.isPrefetched();

            // A failed prefetch normally lands in the last branch, where an existing list only
            // gets the footer retry.
            if (!entity.isSuccess()) {
                if (refreshing) {
                    refreshing = false;

                    Toast.makeText(context, "刷新失败", Toast.LENGTH_SHORT).show();
                    refreshListView.onRefreshComplete();
                } else if (switching) {
                    switching = false;
                    Toast.makeText(context, "切换失败", Toast.LENGTH_SHORT).show();
                    progressLayout.setVisibility(View.GONE);
                } else {
                    if (null == GoodsListFragment.this.goodsList || 0 == GoodsListFragment.this.goodsList.size()) {
                        showLoadFail();
                        Log.d(TAG, "加载失败，显示重试按钮");
                    } else {
                        Log.d(TAG, "加载失败，显示底部重试按钮");
                        showFooterRetry();
                    }
                }
            } else {
                // Empty counts only when both the new page and the existing list have no items. An
                // empty later page still goes through the normal path.
                if ((null == goodsList || 0 == goodsList.size()) && (null == GoodsListFragment.this.goodsList || 0 == GoodsListFragment.this.goodsList.size())) {
                    Log.d(TAG, "未获取到数据");
                    showEmpty();
                } else {

                    showFooterLoading();
                    Log.d(TAG, "isPre = " + prefetched);
                    // A prefetched page is only kept aside, and pageNo stays at the page it
                    // fetched. For example: page 1 loads, pageNo becomes 2 and page 2 is
                    // prefetched; the next load takes those items without a request, appends them,
                    // moves to 3 and prefetches page 3.
                    if (prefetched) {
                        prefetchedList = goodsList;
                    } else {
                        if (refreshListView.isRefreshing()) {
                            refreshListView.onRefreshComplete();
                        }
                        refreshing = false;
                        onDataLoaded(entity);
                        pageNo++;
                        // prefetch the next page in the background
                        new GoodsLoadTask().execute(String.valueOf(pageNo), targetUrl, String.valueOf(true));
                    }

                }
            }
        }

    }

    // Shows the cached first page, then calls onRefresh() so that a network reload of page 1 follows at
    // once. The update time is re-stamped only when the cache had expired.
    public class CacheLoader implements Runnable {

        public Object data;

        public void setData(Object data) {
            this.data = data;
        }

        @Override
        public void run() {
            try {
                // The cached object must be a PageData. Any other type throws, is logged, and the
                // network reload is then skipped.
                onDataLoaded((PageData) data);
                onRefresh();
                if (CacheUtils.isCacheExpired(cacheKey)) {
                    AppConstants.updateTimeCache.lastUpdateTimes.put(cacheKey, System.currentTimeMillis());
                }
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
        }

    }

    // Writes one first page to the cache on the TaskExecutor thread. Failures are only logged.
    class CacheSaver implements Runnable {

        public PageData result;
        // The key is built from targetUrl as it was when the save was scheduled, so a sort change
        // before this runs does not file the page under the new sort.
        final String url = targetUrl.trim();

        @Override
        public void run() {
            try {
                Log.d(TAG, "object save key  = goodsstruct" + url);
                CacheUtils.writeCache(result, getActivity(), URLEncoder.encode("goodsstruct" + url));
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
        }

    }

    // Callback type with one method, used for the refreshListener field.
    public interface ReloadListener {
        void onReload();
    }

}
