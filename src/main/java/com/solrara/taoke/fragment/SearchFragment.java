/*
 * Runs the keyword-search screen. Setup reads the host intent to pick the search type, prefill a
 * keyword and build a SearchHelper, then wires the action button, the delete button, list touches
 * and a text watcher. Suggestions come from PromptLoadTask, which calls the app's ApiClient off
 * the main thread, parses the reply and hands it to showPrompt for autoList. The action button's
 * tag decides between opening the result page in CommonActivity and finishing the activity.
 * Hot-keyword taps read a list that comes from the cache or is parsed from a bundled JSON asset.
 * Several members are package-visible so that other classes in this package, such as the listener
 * objects built with this fragment, can reach them.
 */
package com.solrara.taoke.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.haohuojie.taoke.R;
import com.solrara.base.TitleBarFragment;
import com.solrara.bean.ItemList;
import com.solrara.bean.KeyValue;
import com.solrara.bean.TreeNode;
import com.solrara.http.ApiClient;
import com.solrara.parser.HotSearchKeyParser;
import com.solrara.parser.KeywordPairParser;
import com.solrara.searchhelper.SearchHelper;
import com.solrara.searchhelper.SearchType;
import com.solrara.taoke.activity.CommonActivity;
import com.solrara.taoke.adapter.SearchPromptAdapter;
import com.solrara.taoke.application.WuyouApplication;
import com.solrara.taoke.view.StickyGridHeadersGridView;
import com.solrara.util.CacheUtils;
import com.solrara.util.ClassNameUtils;
import com.solrara.util.FileUtils;
import com.solrara.util.StringUtils;
import com.solrara.util.TaskUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchFragment extends TitleBarFragment implements View.OnClickListener,
		android.widget.AdapterView.OnItemClickListener, StickyGridHeadersGridView.OnHeaderClickListener,
		StickyGridHeadersGridView.OnHeaderLongClickListener {
	private static final String TAG = ClassNameUtils.getSimpleClassName(SearchFragment.class);
	private SearchHelper searchHelper;

	ListView historyList;
	private ListView autoList;
	EditText inputEdit;
	private Button searchButton;
	ImageButton deleteButton;

	private RelativeLayout editLayout;
	private RelativeLayout backgroundLayout;
	private View promptLayout;
	private TextView emptyText;

	private View loadingView;

	private InputMethodManager inputMethodManager;

	private Toast toast;
	PromptLoadTask promptTask;
	/**
	 * Taken from the "search_fragment_source" argument in onCreate. updateActionButton keeps the
	 * button visible in cancel mode only when this value is 2.
	 */
	private int source;
	/**
	 * Stays null when search_mode is absent (-1) or outside the range 0 to 2.
	 */
	private SearchType searchType;

	private String listName;

	private String cateId;

	private int listPosition;
	private String clickJumpKeyword;
	private boolean fromSearchResult = false; // 是否从搜索结果页点击的search搜索按钮
	/**
	 * Restored in onViewCreated, and saved in onSaveInstanceState only when it holds a real
	 * position.
	 */
	private int activatedPosition = ListView.INVALID_POSITION;

	/**
	 * Shared by all instances, and onDetach puts it back into callback.
	 */
	private static SearchCallback defaultCallback = new NoOpSearchCallback();
	private SearchCallback callback = defaultCallback;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public interface SearchCallback {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills the activity field inherited from TitleBarFragment, which onCreateView, showPrompt
		// and doSearch read.
		activity = this.getActivity();
		Log.d(TAG, "this.getArguments() == null " + " = " + this.getArguments());
		// Without arguments the source is 1. With arguments that lack the key, Bundle.getInt
		// yields 0, so these two cases give different values.
		source = null == this.getArguments() ? 1 : this.getArguments().getInt(
				"search_fragment_source");
		Log.d(TAG, "mSource = " + source);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wuyou_search_view, container, false);
		inputMethodManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Order matters here. The views must be found before readIntent prefills inputEdit and
		// updateActionButton touches searchButton. The text watcher is added last, so the prefill
		// never reaches it.
		bindViews(view);
		readIntent();
		updateActionButton(false);
		inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		bindListeners();
		return view;
	}

	private void bindViews(View view) {
		promptLayout = view.findViewById(R.id.wuyou_search_prompt_layout);

		historyList = (ListView) view.findViewById(R.id.searcherHistoryListView);
		historyList.setVerticalScrollBarEnabled(true);
		historyList.setScrollbarFadingEnabled(true);
		historyList.setItemsCanFocus(false);
		autoList = (ListView) view.findViewById(R.id.searcherAutoList);
		emptyText = (TextView) view.findViewById(R.id.empty_searcher_text);
		inputEdit = (EditText) view.findViewById(R.id.searcherInputEditText);
		searchButton = (Button) view.findViewById(R.id.searcherDoSearcherButton);
		deleteButton = (ImageButton) view.findViewById(R.id.search_del_btn);
		deleteButton.setVisibility(View.GONE);

		editLayout = (RelativeLayout) view.findViewById(R.id.home_edit_search_layout);
		backgroundLayout = (RelativeLayout) view.findViewById(R.id.search_background);

		loadingView = view.findViewById(R.id.loading_progress);
	}

	void fillKeyword(String keyword) {
		// A null or empty keyword leaves the field as it is; otherwise the cursor goes after the
		// last character.
		if (!TextUtils.isEmpty(keyword)) {
			inputEdit.setText(keyword);
			inputEdit.setSelection(keyword.length());
		}
	}

	private TextWatcher textWatcher = new PromptTextWatcher(this);

	private void bindListeners() {
		searchButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		historyList.setOnTouchListener(touchListener);
		autoList.setOnTouchListener(touchListener);
		autoList.setOnItemClickListener(itemClickListener);
		inputEdit.addTextChangedListener(textWatcher);
	}

	private View.OnTouchListener touchListener = new PromptTouchListener(this);

	private AdapterView.OnItemClickListener itemClickListener = new PromptItemClickListener(this);

	public void setPromptVisible(boolean visible) {
		if (visible)
			promptLayout.setVisibility(View.VISIBLE);
		else
			promptLayout.setVisibility(View.GONE);
	}

	final void cancelPromptTask() {
		// Clearing the reference after cancelling makes a second call a no-op.
		if (promptTask != null) {
			TaskUtils.cancelTask(promptTask);
			promptTask = null;
		}
	}

	private void showLoading() {
		// Both loading helpers call setVisibility only when the state actually changes.
		if (loadingView.getVisibility() != View.VISIBLE) {
			loadingView.setVisibility(View.VISIBLE);
		}
	}

	private void hideLoading() {
		if (loadingView.getVisibility() == View.VISIBLE) {
			loadingView.setVisibility(View.GONE);
		}
	}

	void showPrompt(ArrayList<KeyValue> data, boolean isServer) {
		// The rules apply in order. Blank trimmed input, or no data, hides the whole prompt area.
		// A single suggestion equal to the input hides only autoList. Anything else fills
		// autoList.
		String input = inputEdit.getText().toString().trim();
		if (input.length() == 0) {
			setPromptVisible(false);
			return;
		}
		if (data == null || data.size() == 0) {
			setPromptVisible(false);
			return;
		}
		// Example: input "bag" with data [("bag", 12)] hides the list. Adding ("bags", 3) shows
		// two rows, counted "12条" and "3条" when isServer is true and with no counts when it is
		// false.
		if (data.size() == 1 && data.get(0).getKey().equals(input)) {
			setAutoListVisible(false);
			return;
		}
		setAutoListVisible(true);

		List<Map<String, String>> promptList = new ArrayList<Map<String, String>>();
		int m = data.size();
		for (int i = 0; i < m; i++) {
			String key = data.get(i).getKey();
			String count = "";
			if (isServer) {
				count = data.get(i).getValue() + "条";
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("searcherPromptItemText", key);
			map.put("searcherPromptItemCount", count);
			promptList.add(map);
		}

		// A new adapter is built on every call, and it receives inputEdit and autoList along with
		// the rows.
		SearchPromptAdapter<Map<String, String>> adapter = new SearchPromptAdapter<Map<String, String>>(
				activity, R.layout.wuyou_search_prompt_item_view, promptList, inputEdit, autoList);
		autoList.setAdapter(adapter);
	}

	final void setAutoListVisible(boolean visible) {
		// Both branches first call switchListMode(true, false), which hides the history list and
		// the empty text. The else branch then hides autoList as well, leaving all three hidden.
		if (visible) {
			switchListMode(true, false);
			autoList.setVisibility(View.VISIBLE);
		} else {
			switchListMode(true, false);
			autoList.setVisibility(View.GONE);
		}
	}

	private void readIntent() {
		Intent intent = getActivity().getIntent();
		// With no intent, searchHelper stays null and nothing is prefilled.
		if (intent != null) {
			// -1 is the default when the extra is missing, and it matches no case, so searchType
			// is left unchanged.
			setSearchMode(intent.getIntExtra("search_mode", -1));
			clickJumpKeyword = intent.getStringExtra("SEARCH_CLICK_JUMP");
			fillKeyword(clickJumpKeyword);
			cateId = intent.getStringExtra("cateId");
			listName = intent.getStringExtra("list_name");
			fromSearchResult = intent.getBooleanExtra("FROM_SEARCH_RESULT", false);
			// handler is already set here, because field initializers run when the fragment is
			// constructed, before any lifecycle method.
			searchHelper = new SearchHelper(activity, searchType, listName, cateId, handler);
		}
	}

	private void setSearchMode(int mode) {
		switch (mode) {
		case 0:
			searchType = SearchType.HOME;
			break;
		case 1:
			searchType = SearchType.CATEGORY;
			break;
		case 2:
			searchType = SearchType.RECRUIT;
			break;
		default:
			break;
		}
	}

	/**
	 * showAutoList true shows only autoList. False with history true shows only emptyText, and
	 * false with history false shows only historyList.
	 */
	private void switchListMode(boolean showAutoList, boolean history) {
		if (!showAutoList) {
			if (history) {
				historyList.setVisibility(View.GONE);
				emptyText.setVisibility(View.VISIBLE);
			} else {
				historyList.setVisibility(View.VISIBLE);
				emptyText.setVisibility(View.GONE);
			}
			autoList.setVisibility(View.GONE);
		} else {
			historyList.setVisibility(View.GONE);
			autoList.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);
		}
	}

	private Handler handler = new FragmentHandler(this);

	private void doSearch(String keyword) {
		MobclickAgent.onEvent(activity, "title_do_search");
		Intent intent = new Intent();
		// The keyword goes into the q parameter of the search URL and also becomes the page title.
		intent.putExtra("taoke_url", "http://ai.m.taobao.com/search.html?q=" + keyword
				+ "&pid=mm_YOUR_PID");
		intent.putExtra("detail_name", keyword);

		intent.setClass(activity, CommonActivity.class);
		startActivity(intent);
	}

	final void exitSearch() {
		toggleKeyboard(false, inputEdit);
		this.getActivity().finish();
	}

	public void toggleKeyboard(boolean show, EditText editText) {
		if (show) {
			// Showing calls both showSoftInput and toggleSoftInput with SHOW_FORCED. Hiding runs
			// only while the input method is active and uses inputEdit's window token.
			inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
			inputMethodManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
		} else if (inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
		}
	}

	final void clearInput() {
		// Puts the button back into cancel mode and hides the delete button, since there is no
		// text left to search or delete.
		inputEdit.setText("");
		updateActionButton(false);
		inputEdit.clearFocus();
		deleteButton.setVisibility(View.GONE);
	}

	protected void updateActionButton(boolean isSearch) {
		// The tag set here is what onClick reads to choose between searching and leaving.
		if (isSearch) {
			searchButton.setVisibility(View.VISIBLE);
			searchButton.setText(R.string.search_btn_text);
			searchButton.setTag("search");
		} else {
			Log.d(TAG, "mSource = " + source);
			if (source == 2) {
				searchButton.setVisibility(View.VISIBLE);
			} else {
				searchButton.setVisibility(View.GONE);
			}
			searchButton.setText(R.string.cancel);
			searchButton.setTag("cancel");
		}
	}

	/**
	 * Raised when the delete button clears the input.
	 */
	boolean deleteClicked;

	@Override
	public void onClick(View v) {
		Log.d(TAG, "onclick");
		String keyword = null;
		switch (v.getId()) {
		case R.id.searcherDoSearcherButton: {
			Log.d(TAG, "onclick");
			if ("search".equals(v.getTag())) {
				keyword = inputEdit.getText().toString();
				if (!TextUtils.isEmpty(keyword)) {
					// Input that is just "?" after trimming is cleared instead of searched.
					// Otherwise every "?" is removed, so "bag?" searches for "bag". Empty text
					// skips this block and still reaches doSearch.
					if (keyword.trim().equals("?")) {
						clearInput();
						return;
					}
					keyword = keyword.replaceAll("\\?", "");
				}
				doSearch(keyword);
			} else if ("cancel".equals(v.getTag())) {
				exitSearch();
			}
		}
			break;
		case R.id.search_del_btn:
			deleteClicked = true;
			clearInput();
			toggleKeyboard(false, inputEdit);
			hideLoading();
			setPromptVisible(false);
			break;
		default:
			break;
		}
	}

	/**
	 * Inner task: onPreExecute shows the spinner, doInBackground fetches and parses suggestions
	 * for params[0], and onPostExecute hands them to showPrompt on the main thread.
	 */
	class PromptLoadTask extends AsyncTask<String, Void, ItemList<KeyValue>> {

		/**
		 * Holds the last exception from loadPrompts, and the task returns null in that case.
		 */
		private Exception lastError;

		@Override
		protected ItemList<KeyValue> doInBackground(String... params) {
			return this.loadPrompts(params);
		}

		@Override
		protected void onPostExecute(ItemList<KeyValue> result) {
			this.showPrompts(result);
		}

		@Override
		protected void onPreExecute() {
			showLoading();
		}

		protected ItemList<KeyValue> loadPrompts(String... params) {
			ApiClient api = ((WuyouApplication) getActivity().getApplication()).getDataManager();
			ItemList<KeyValue> data = null;
			try {
				// suggest returns the reply as XML text, which KeywordPairParser turns into
				// key/value pairs. Any exception leaves data null.
				String xml = api.suggest(params[0]);
				data = new KeywordPairParser().parse(xml);
			} catch (Exception ex) {
				this.lastError = ex;
			}
			return data;
		}

		protected void showPrompts(ItemList<KeyValue> prompts) {
			// A cancelled task leaves the views untouched.
			if (isCancelled())
				return;
			// A null result still reaches showPrompt, which hides the prompt area just as it does
			// for an empty list.
			hideLoading();
			if (prompts == null) {
				Log.e("zfm", " ** ");
			} else {
				Log.e("zfm", prompts.size() + " ** ");
			}
			showPrompt(prompts, true);
		}
	}

	@Override
	public Bundle buildBundle(boolean isRestore) {
		return null;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Drops whatever callback was set and goes back to the shared no-op one.
		this.callback = defaultCallback;
	}

	@Override
	public void onHeaderClick(AdapterView<?> parent, View view, long id) {

	}

	@Override
	public boolean onHeaderLongClick(AdapterView<?> parent, View view, long id) {
		// The header view must contain a TextView with the id android.R.id.text1. One Toast is
		// reused, so repeated long presses update its text.
		TextView textView = (TextView) view.findViewById(android.R.id.text1);
		CharSequence headerText = textView.getText();
		String msg = "Header " + headerText + " was long pressed.";
		if (toast == null) {
			toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each lookup calls loadHotKeywords, which reads from the cache once it has been written,
		// and position indexes that list. A blank keyword falls back to the node's name, and cid
		// is only logged.
		String keyword = loadHotKeywords(activity).get(position).getKeyword();
		String cid = loadHotKeywords(activity).get(position).getCid();
		Log.d(TAG, "keyword =" + keyword);
		Log.d(TAG, "cid =" + cid);
		if (StringUtils.isBlank(keyword)) {
			Log.d(TAG, "keyword is empty");
			keyword = loadHotKeywords(activity).get(position).getName();
		}

		doSearch(keyword);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Nothing is saved while no position has been activated, so onViewCreated skips the
		// restore.
		if (activatedPosition != ListView.INVALID_POSITION) {
			// Serialize and persist the activated item position.
			outState.putInt(STATE_ACTIVATED_POSITION, activatedPosition);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (savedInstanceState != null) {
			// getInt yields 0 when the key is absent.
			listPosition = savedInstanceState.getInt("key_list_position");
		}

		// Restores the position saved by onSaveInstanceState.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
			setActivatedPosition(savedInstanceState.getInt(STATE_ACTIVATED_POSITION));
		}
		setHasOptionsMenu(true);

	}

	@SuppressLint("NewApi")
	private void setActivatedPosition(int position) {
		activatedPosition = position;

	}

	private static final String STATE_ACTIVATED_POSITION = "activated_position";

	private List<TreeNode> loadHotKeywords(Context context) {
		Log.d("LocalCache", "getHotkeywords--");
		List hotkeywords;
		try {
			// The cache holds the parsed list under "hotkeywordcategorylist". On a miss, the
			// method parses data/searchwall.json from assets and writes the result back, so later
			// calls read the cache.
			Object cached = CacheUtils.readCache(context, "hotkeywordcategorylist");
			if (cached != null) {
				hotkeywords = (List) cached;
			} else {
				String hotkeywordcategorypath = "data" + File.separator + "searchwall.json";
				InputStream hotkeywordcategoryInputStream = context.getAssets().open(
						hotkeywordcategorypath, AssetManager.ACCESS_STREAMING);
				hotkeywords = HotSearchKeyParser.parse(FileUtils
						.readStreamToString(hotkeywordcategoryInputStream));
				CacheUtils.writeCache(hotkeywords, context, "hotkeywordcategorylist");
			}
		} catch (Exception e) {
			Log.e(TAG,"",e);
			hotkeywords = null;
		}
		return hotkeywords;
	}

}
