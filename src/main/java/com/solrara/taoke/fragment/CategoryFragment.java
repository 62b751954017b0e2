/*
 * Fragment that shows the full list of goods categories and opens a goods list for the one tapped.
 * onCreateView finds the views, sets the title and starts CategoryLoadTask. The task shows the
 * loading view, then on a background thread reads the cached list or parses the bundled assets
 * file and caches it. Back on the UI thread it shows either the list or the error view. Each show
 * method hides the other state views first, so only one of list, progress, no-data and error is
 * visible. Item clicks index into the filtered categories list, so that list must stay in step
 * with the adapter.
 */
package com.solrara.taoke.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.haohuojie.taoke.R;
import com.solrara.base.TitleBarFragment;
import com.solrara.bean.Address;
import com.solrara.parser.GoodsCategoryParser;
import com.solrara.taoke.activity.GoodsListActivity;
import com.solrara.taoke.adapter.CategoryAdapter;
import com.solrara.util.CacheUtils;
import com.solrara.util.ClassNameUtils;
import com.solrara.util.FileUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CategoryFragment extends TitleBarFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = ClassNameUtils
			.getSimpleClassName(CategoryFragment.class);

	private Context context;

	private View progressView;
	private View noDataView;
	private View errorView;

	private View titleView;
	private TextView titleText;
	private ImageView titleImage;

	private ListView listView;
	private CategoryAdapter adapter;

	/**
	 * When true, a failed load shows a "refresh failed" toast instead of the error view, and the
	 * flag is cleared after that one failure.
	 */
	private boolean refreshing;

	/**
	 * Filtered copy of the loaded categories; the adapter is given this same list, and item clicks
	 * read from it by row id.
	 */
	private List<Address> categories;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "ListFragment onCreate");
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "HomeFragment onCreateView");

		View view = inflater.inflate(R.layout.wuyou_category_list_view,
				container, false);
		progressView = view.findViewById(R.id.list_progress_layout);
		noDataView = view
				.findViewById(R.id.wuyou_list_no_data);

		titleView = view.findViewById(R.id.home_titleview);
		titleText = (TextView) titleView
				.findViewById(R.id.wuyou_public_title_textview);
		titleImage = (ImageView) titleView
				.findViewById(R.id.wuyou_public_title_imageview);

		listView = (ListView) view.findViewById(R.id.wuyou_category_listview);
		errorView = view
				.findViewById(R.id.wuyou_list_error_prompt);

		adapter = new CategoryAdapter(getActivity(),
				new ArrayList<Address>(), listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		categories = new ArrayList<Address>();

		setTitle("全部分类");

		// execute runs onPreExecute on this thread before it returns, so showLoading fires right
		// away and needs the views found above.
		new CategoryLoadTask().execute();
        super.initTitleBar(view);
		return view;
	}

	/**
	 * Entries whose urlName is "all" are skipped. The list is appended to without clearing, so a
	 * second call adds duplicates.
	 */
	public void showCategories(List<Address> cates) {
		for (Address c : cates) {
			if (!"all".equals(c.getUrlName())) {
				categories.add(c);
			}
		}
		// Hands the adapter the same list object, so the notifyDataSetChanged below shows all
		// entries added so far.
		adapter.setCategories(categories);

		adapter.notifyDataSetChanged();
		showList();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Log.d(TAG, "onclick");
		Intent i = new Intent();
		Address category;
		switch (v.getId()) {
		case R.id.wuyou_goods_list_header_category_layout1:
		case R.id.wuyou_goods_list_header_category_layout2:
		case R.id.wuyou_goods_list_header_category_layout3:
			// The tag must hold the Address for that header cell; its title and target URL become
			// the goods list extras.
			category = (Address) v.getTag();
			i.putExtra("cate_dir", category.getTitle());
			i.putExtra("target_url", category.getTargetUrl());
			i.setClass(getActivity(), GoodsListActivity.class);
			getActivity().startActivity(i);
			break;
		case R.id.wuyou_list_error_prompt:
		case R.id.wuyou_listview_loading_retry:
			Log.d(TAG, "list retry");
			break;
		default:
			break;
		}
	}

	public void showNoData() {
		hideAll();
		noDataView.setVisibility(View.VISIBLE);
	}

	public void hideAll(Object... objects) {
		errorView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		progressView.setVisibility(View.GONE);
	}

	public void showError() {
		Log.d(TAG, "setListFail");
		hideAll();
		errorView.setVisibility(View.VISIBLE);
		errorView.setOnClickListener(this);
	}

	public void showList() {
		hideAll();
		if (listView.getVisibility() != View.VISIBLE) {
			listView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	public void showLoading() {
		errorView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		// Unlike the other show methods this one does not call hideAll, and it only touches the
		// progress view when it is not already visible.
		if (progressView.getVisibility() != View.VISIBLE) {
			progressView.setVisibility(View.VISIBLE);
		}
	}

	public void setTitle(String titleStr) {
		titleText.setText(titleStr);
		titleText.setVisibility(View.VISIBLE);
		titleImage.setVisibility(View.GONE);
	}

	@Override
	public Bundle buildBundle(boolean rebuild) {
		return null;
	}

	/**
	 * 加载分类列表：优先读取缓存，否则解析assets中的分类文件并写入缓存
	 */
	private List<Address> loadCategories(Context activity)
			throws Exception {
		List<Address> cateList;
		Log.d("LocalCache", "getCategory--");

		// Any non-null cached value is used as the list, so the assets file is parsed only when
		// there is no cache yet: on the first run it parses and writes the cache, and later runs
		// read it back.
		Object data = CacheUtils.readCache(activity,
				"goodscategorylist");
		if (data != null) {
			cateList = (List<Address>) data;
		} else {
			String path = "data" + File.separator
					+ "category.json";
			// Read or parse failures propagate to fetchCategories, which logs them and returns
			// null, so the UI shows the failure path.
			cateList = GoodsCategoryParser.parse(FileUtils
					.readStreamToString(activity.getAssets().open(path,
							AssetManager.ACCESS_STREAMING)));
			CacheUtils.writeCache(cateList, activity,
					"goodscategorylist");
		}

		return cateList;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.d(TAG, "onItemclick");
		Intent intent = new Intent();
		intent.setClass(getActivity(), GoodsListActivity.class);
		// The row id, not the position, is the index into categories, so the adapter's item ids
		// must equal positions in that filtered list.
		intent.putExtra("cate_dir", categories.get((int) id).getTitle());
		intent.putExtra("target_url", categories.get((int) id).getTargetUrl());
		intent.putExtra("list_fragment_source", 5);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("dirname", categories.get((int) id).getUrlName());
		// Analytics event "more_cate" records the tapped category's urlName under the key
		// "dirname".
		MobclickAgent.onEvent(context, "more_cate", map);
		startActivity(intent);
		// The transition call must come right after startActivity to apply to that launch.
		getActivity().overridePendingTransition(R.anim.push_right_in,
				R.anim.scale_small_out);
	}

	/**
	 * 加载分类数据
	 */
	private class CategoryLoadTask extends AsyncTask<String, Integer, Object> {

		@Override
		protected Object doInBackground(String... params) {
			// Runs off the UI thread and returns null when loading throws.
			return fetchCategories(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResult((List<Address>) result);
		}

		@Override
		protected void onPreExecute() {
			showLoading();
		}

		protected List<Address> fetchCategories(
				String... params) {
			List<Address> cates = null;
			try {
				cates = loadCategories(context);
			} catch (Exception ex) {
				Log.e(TAG, "", ex);
			}

			return cates;
		}

		protected void handleResult(List<Address> cates) {
			super.onPostExecute(cates);
			// A null result from an exception and an empty list are both handled as a failure
			// here.
			if (cates == null || cates.size() == 0) {
				if (refreshing) {
					refreshing = false;
					Toast.makeText(context, "刷新失败", Toast.LENGTH_SHORT)
							.show();
				} else {
					showError();
					Log.d(TAG, "加载失败，显示重试按钮");
				}
			} else {
				if (cates != null && cates.size() != 0) {
					showCategories(cates);

				} else {
					Log.d(TAG, "未获取到数据");
					showNoData();
				}
			}
		}
	}

}
