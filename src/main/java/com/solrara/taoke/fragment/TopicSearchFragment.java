/*
 * Runs a search screen with two parts. One is a sticky-header grid of hot topics, read from a
 * cache or from a bundled JSON asset. The other is an edit field whose typing shows history, a
 * loading view and suggestion rows fetched by PromptLoadTask. onCreateView builds the views, reads
 * the launching intent for mode, keyword and list details, and only then attaches listeners;
 * onViewCreated fills the grid afterwards. The search button's tag makes it either open a search
 * page for the URL-encoded keyword or finish the activity, while tapping a grid topic opens that
 * topic's detail page directly. setPromptMode decides between the grid and the prompt area, and
 * setListsVisible decides which list shows inside the prompt area.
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
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.haohuojie.taoke.R;
import com.solrara.base.TitleBarFragment;
import com.solrara.bean.ItemList;
import com.solrara.bean.KeyValue;
import com.solrara.bean.Profile;
import com.solrara.http.ApiClient;
import com.solrara.parser.KeywordPairParser;
import com.solrara.parser.SearchKeywordParser;
import com.solrara.searchhelper.SearchHelper;
import com.solrara.searchhelper.SearchType;
import com.solrara.taoke.activity.CommonActivity;
import com.solrara.taoke.activity.TopicDetailActivity;
import com.solrara.taoke.adapter.SearchPromptAdapter;
import com.solrara.taoke.adapter.TopicListAdapter;
import com.solrara.taoke.application.WuyouApplication;
import com.solrara.taoke.view.StickyGridHeadersGridView;
import com.solrara.util.CacheUtils;
import com.solrara.util.ClassNameUtils;
import com.solrara.util.FileUtils;
import com.solrara.util.StringUtils;
import com.solrara.util.TaskUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Search screen that switches between a hotkey grid and a prompt layout holding history,
 * suggestions and empty text.
 */
public class TopicSearchFragment extends TitleBarFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        StickyGridHeadersGridView.OnHeaderClickListener, StickyGridHeadersGridView.OnHeaderLongClickListener {
    private static final String LOG_TAG = ClassNameUtils.getSimpleClassName(TopicSearchFragment.class);

    /**
     * One shared no-op instance. onDetach restores it, so callback is never null.
     */
    private static SearchCallback DEFAULT_CALLBACK = new NoOpTopicSearchCallback();

    /**
     * Read from the FROM_SEARCH_RESULT intent extra in initFromIntent, and false when that extra
     * is absent.
     */
    private boolean fromSearchResult = false;
    /**
     * Checked grid item, or INVALID_POSITION for none. It is saved in onSaveInstanceState only
     * when set and restored in onViewCreated.
     */
    private int activatedPosition = ListView.INVALID_POSITION;
    private SearchCallback callback = DEFAULT_CALLBACK;

    // 为true时忽略下一次文本变化（点击删除按钮后）
    boolean skipNextTextChange;

    EditText inputEdit;
    ListView historyList;
    private ListView autoList;
    private TextView emptyText;
    private Button searchButton;
    ImageButton deleteButton;
    private RelativeLayout backgroundLayout;
    private RelativeLayout editLayout;
    private InputMethodManager inputMethodManager;
    private SearchHelper searchHelper;
    /**
     * These listeners are built during field initialisation with this, and they touch
     * package-visible fields once the views exist.
     */
    private TextWatcher textWatcher = new SearchTextWatcher(this);
    private AdapterView.OnItemClickListener itemClickListener = new SearcherItemClickListener(this);
    private View.OnTouchListener touchListener = new SearcherTouchListener(this);
    /**
     * Also handed to SearchHelper in initFromIntent, so that helper and the listener classes share
     * one handler bound to this fragment.
     */
    private Handler handler = new SearcherHandler(this);

    /**
     * These three intent extras are read once in initFromIntent. jumpKeyword prefills the input,
     * and listName and cateId are passed on to SearchHelper.
     */
    private String jumpKeyword;
    private String listName;
    private String cateId;

    /**
     * The running suggestion lookup, or null. cancelPromptTask cancels it and clears the field.
     */
    PromptLoadTask promptTask;

    /**
     * Switched against promptLayout by setPromptMode. Its view id is the same one onViewCreated
     * uses to find hotkeyGridView.
     */
    private View hotkeyLayout;

    private View promptLayout;

    private GridView hotkeyGridView;
    private Toast toast;
    /**
     * First visible grid position. It stays 0 unless onViewCreated reads a saved value, and it is
     * then applied with setSelection.
     */
    private int listPosition;

    private View loadingView;
    private int source;

    private SearchType searchType;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores the host activity in the inherited activity field, which onCreateView,
        // showPrompts, openSearchPage and the hotkey loader all read.
        this.activity = getActivity();
        Log.d(LOG_TAG, "this.getArguments() == null  = " + this.getArguments());
        // Without arguments the source is 1. With a Bundle that lacks the key, getInt returns 0.
        // Only source 2 keeps the cancel button visible.
        source = this.getArguments() == null ? 1 : this.getArguments().getInt("search_fragment_source");
        Log.d(LOG_TAG, "mSource = " + source);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.wuyou_topic_view, container, false);
        // Looked up once here for toggleKeyboard, which both shows and hides the soft keyboard
        // through it.
        inputMethodManager = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // initViews must run first because setKeyword in initFromIntent writes to inputEdit.
        initViews(rootView);
        initFromIntent();
        // The button starts in the cancel state, even when the intent already supplied a keyword,
        // so it is hidden unless source is 2.
        setSearchButtonState(false);
        inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);// 显示为普通文本
        // The watcher is attached last, so a keyword taken from the intent does not start a prompt
        // lookup.
        bindListeners();
        return rootView;
    }

    /**
     * Only finds views and sets their starting state. History rows do not let their children take
     * focus, so a row tap reaches the list, and the delete button starts hidden.
     */
    private void initViews(View rootView) {
        hotkeyLayout = rootView.findViewById(R.id.wuyou_search_hotkey_layout);
        promptLayout = rootView.findViewById(R.id.wuyou_search_prompt_layout);
        historyList = (ListView) rootView.findViewById(R.id.searcherHistoryListView);
        historyList.setVerticalScrollBarEnabled(true);
        historyList.setScrollbarFadingEnabled(true);
        historyList.setItemsCanFocus(false);

        autoList = (ListView) rootView.findViewById(R.id.searcherAutoList);
        emptyText = (TextView) rootView.findViewById(R.id.empty_searcher_text);
        inputEdit = (EditText) rootView.findViewById(R.id.searcherInputEditText);
        searchButton = (Button) rootView.findViewById(R.id.searcherDoSearcherButton);
        deleteButton = (ImageButton) rootView.findViewById(R.id.search_del_btn);
        deleteButton.setVisibility(View.GONE);
        editLayout = (RelativeLayout) rootView.findViewById(R.id.home_edit_search_layout);
        backgroundLayout = (RelativeLayout) rootView.findViewById(R.id.search_background);
        loadingView = rootView.findViewById(R.id.loading_progress);
    }

    /**
     * Null or empty keywords are ignored. The cursor is placed after the text.
     */
    private void setKeyword(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            inputEdit.setText(keyword);
            inputEdit.setSelection(keyword.length());
        }
    }

    /**
     * 绑定监听器。
     */
    private void bindListeners() {
        searchButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // Both lists share one touch listener, but only autoList gets an item-click listener here.
        historyList.setOnTouchListener(touchListener);
        autoList.setOnTouchListener(touchListener);
        autoList.setOnItemClickListener(itemClickListener);
        inputEdit.addTextChangedListener(textWatcher);
    }

    /**
     * true shows the prompt layout and hides the hotkeys; false does the reverse.
     */
    public void setPromptMode(boolean promptMode) {
        if (promptMode) {
            hotkeyLayout.setVisibility(View.GONE);
            promptLayout.setVisibility(View.VISIBLE);
        } else {
            hotkeyLayout.setVisibility(View.VISIBLE);
            promptLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Clearing the field makes a second call a no-op.
     */
    final void cancelPromptTask() {
        if (promptTask != null) {
            TaskUtils.cancelTask(promptTask);
            promptTask = null;
        }
    }

    /**
     * Called from the prompt task's onPreExecute. The visibility check makes repeated calls
     * harmless.
     */
    private void showLoading() {
        if (loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called when a prompt lookup finishes uncancelled and when the delete button clears the
     * input.
     */
    private void hideLoading() {
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Empty input, or a null or empty list, returns to hotkey mode. A single prompt equal to the
     * input only hides the list. The "条" count suffix is added only when showCount is true,
     * e.g. value "12" gives "12条". The map keys must match what SearchPromptAdapter reads.
     */
    void showPrompts(ArrayList<KeyValue> prompts, boolean showCount) {
        // The input is trimmed, so a field holding only spaces counts as empty and sends the
        // screen back to hotkey mode.
        String text = inputEdit.getText().toString().trim();
        if (text.length() == 0 || prompts == null || prompts.size() == 0) {
            // 隐藏联想提示词相关操作列表
            setPromptMode(false);
            return;
        }
        // For example, input "abc" with the single prompt "abc" hides the list, because the only
        // suggestion is already typed; with prompts "abc" and "abcd" both rows are shown.
        if (prompts.size() == 1 && prompts.get(0).getKey().equals(text)) {
            // 隐藏联想提示词相关操作列表
            setPromptListVisible(false);
            return;
        }
        setPromptListVisible(true);

        // Each row is a map of the prompt text and its count tip, one entry per prompt in the
        // order received.
        List<HashMap<String, String>> promptListItems = new ArrayList<HashMap<String, String>>();
        for (int i = 0, n = prompts.size(); i < n; i++) {
            String value = prompts.get(i).getKey();
            String tip = "";
            // 是否加载到了promptItem的相关数量
            if (showCount) {
                tip = prompts.get(i).getValue() + "条";
            }
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("searcherPromptItemText", value);
            map.put("searcherPromptItemCount", tip);
            promptListItems.add(map);
        }
        // A new adapter is built on every call and replaces the old rows. It also gets inputEdit
        // and autoList.
        SearchPromptAdapter promptAdapter = new SearchPromptAdapter(activity,
                R.layout.wuyou_search_prompt_item_view, promptListItems, inputEdit, autoList);
        autoList.setAdapter(promptAdapter);
    }

    /**
     * Both branches first let setListsVisible show autoList and hide history and empty text. The
     * following line then decides autoList alone.
     */
    final void setPromptListVisible(boolean isVisible) {
        if (isVisible) {
            setListsVisible(true, false);
            autoList.setVisibility(View.VISIBLE);
        } else {
            setListsVisible(true, false);
            autoList.setVisibility(View.GONE);
        }
    }

    /**
     * searchHelper is created only here and only when an intent exists. doSearch relies on it.
     */
    private void initFromIntent() {
        // Runs from onCreateView, when the fragment is attached, so getActivity returns the host
        // activity.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            setSearchMode(intent.getIntExtra("search_mode", -1));
            jumpKeyword = intent.getStringExtra("SEARCH_CLICK_JUMP");
            setKeyword(jumpKeyword);
            cateId = intent.getStringExtra("cateId");
            listName = intent.getStringExtra("list_name");
            fromSearchResult = intent.getBooleanExtra("FROM_SEARCH_RESULT", false);
            // Built with whatever searchType holds, which is null when the mode extra was missing
            // or unknown.
            searchHelper = new SearchHelper(activity, searchType, listName, cateId, handler);
        }
    }

    /**
     * Modes other than 0, 1 or 2 (the intent default is -1) leave searchType unchanged, which is
     * null on first use.
     */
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
     * 设置相关列表显示。
     * 
     * @param forPromptValue
     *            显示的是否是联想提示词列表
     * @param showEmpty
     *            是否显示空提示文本
     */
    private void setListsVisible(boolean forPromptValue, boolean showEmpty) {
        // When forPromptValue is true, showEmpty is ignored and only autoList is shown.
        if (!forPromptValue) {
            if (showEmpty) {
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

    final void doSearch(String keyword, String condParams) {
        // SearchHelper's check decides whether the keyword may be searched. When it refuses, no
        // page opens and the keyboard stays as it is.
        if (!searchHelper.checkKeyword(keyword)) {
            return;
        }
        // The search page intent carries the keyword both as the detail name and inside the
        // encoded search URL.
        Intent intent = openSearchPage(keyword, condParams);
        if (intent != null) {
            startActivity(intent);
            toggleKeyboard(false, inputEdit);
        }
    }

    final void finishSearch() {
        toggleKeyboard(false, inputEdit);
        getActivity().finish();
    }

    /**
     * Hiding always uses inputEdit's window token, whatever editText is passed.
     */
    public void toggleKeyboard(boolean show, EditText editText) {
        if (show) {
            inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        }
    }

    /**
     * setText("") fires the watcher. Callers that want hotkey mode set skipNextTextChange first.
     * Needs hotkeyGridView, which is assigned in onViewCreated. Focus moves to the grid so the
     * edit field loses it.
     */
    final void resetInput() {
        inputEdit.setText("");
        setSearchButtonState(false);
        hotkeyGridView.setFocusable(true);
        hotkeyGridView.requestFocus();
        inputEdit.clearFocus();
        deleteButton.setVisibility(View.GONE);
    }

    /**
     * The tag set here is what onClick uses to choose between searching and leaving.
     */
    protected void setSearchButtonState(boolean isSearch) {
        // The "search" and "cancel" tag strings must match the literals onClick compares against,
        // or the button does nothing.
        if (isSearch) {
            searchButton.setVisibility(View.VISIBLE);
            searchButton.setText(R.string.search_btn_text);
            searchButton.setTag("search");
        } else {
            Log.d(LOG_TAG, "mSource = " + source);
            if (source == 2) {
                searchButton.setVisibility(View.VISIBLE);
            } else {
                searchButton.setVisibility(View.GONE);
            }
            searchButton.setText(R.string.cancel);
            searchButton.setTag("cancel");
        }
    }

    @Override
    public void onClick(View v) {
        Log.d(LOG_TAG, "onclick");
        // Both the search button and the delete button use this one listener, so the view id picks
        // the action.
        switch (v.getId()) {
        case R.id.searcherDoSearcherButton:
            Log.d(LOG_TAG, "onclick");
            Object tag = v.getTag();
            if ("search".equals(tag)) {
                // The text is searched untrimmed, and only the "?" check trims it. For example, "
                // ? " resets the field, while " a?b " is searched as " ab ".
                String keyword = inputEdit.getText().toString();
                if (!TextUtils.isEmpty(keyword)) {
                    // Input that is only "?" resets the field. Otherwise every '?' is removed,
                    // e.g. "a?b" becomes "ab".
                    if (keyword.trim().equals("?")) {
                        resetInput();
                        return;
                    }
                    keyword = keyword.replaceAll("\\?", "");
                }
                // Empty input still reaches doSearch, where SearchHelper's keyword check decides
                // what happens.
                doSearch(keyword, "");
            }
            // 取消搜索
            else if ("cancel".equals(tag)) {
                // In the cancel state, the button closes the whole host activity rather than just
                // clearing the input.
                finishSearch();
            }
            break;
        case R.id.search_del_btn:
            // Must be set before resetInput, whose setText("") triggers the watcher.
            skipNextTextChange = true;
            resetInput();
            // After clearing, the keyboard and the loading view are hidden and the screen returns
            // to the hotkey grid.
            toggleKeyboard(false, inputEdit);
            hideLoading();
            setPromptMode(false);
            break;
        default:
            break;
        }
    }

    @Override
    public Bundle buildBundle(boolean tabSwitching) {
        // The fragment passes no state when tabs switch.
        return null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.callback = DEFAULT_CALLBACK;
    }

    @Override
    public void onHeaderClick(AdapterView<?> parent, View view, long id) {
    }

    @Override
    public boolean onHeaderLongClick(AdapterView<?> parent, View view, long id) {
        // the header layout must contain a TextView with id android.R.id.text1
        String headerText = "Header " + ((TextView) view.findViewById(android.R.id.text1)).getText() + " was long pressed.";
        // One Toast is reused, so repeated long presses update it instead of queueing new toasts.
        if (toast == null) {
            toast = Toast.makeText(getActivity(), headerText, Toast.LENGTH_SHORT);
        } else {
            toast.setText(headerText);
        }
        toast.show();
        // Returning true consumes the long press, so it is not also handled as a click.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the same list the grid adapter was built from.
        String keyword = loadHotkeywords(this.activity).get(position).getName();
        String cid = loadHotkeywords(this.activity).get(position).getId();
        String taokeUrl = loadHotkeywords(this.activity).get(position).getTargetUrl();
        Log.d(LOG_TAG, "keyword =" + keyword);
        Log.d(LOG_TAG, "cid =" + cid);
        if (StringUtils.isBlank(keyword)) {
            Log.d(LOG_TAG, "keyword is empty");
            keyword = loadHotkeywords(this.activity).get(position).getName();
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), TopicDetailActivity.class);
        // The topic's target URL and name are sent under the same extra keys that openSearchPage
        // uses, so the detail page reads both kinds of launch the same way.
        intent.putExtra("taoke_url", taokeUrl);
        intent.putExtra("detail_name", keyword);
        startActivity(intent);
        // The transition is set straight after startActivity so that it applies to this launch.
        getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.scale_small_out);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the grid's first visible position, which onViewCreated reads back into
        // listPosition.
        outState.putInt("key_list_position", hotkeyGridView.getFirstVisiblePosition());
        if (activatedPosition != ListView.INVALID_POSITION) {
            // Serialize and persist the activated item position.
            outState.putInt("activated_position", activatedPosition);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses the same view id as hotkeyLayout, so the hotkey layout is this GridView. It is only
        // set here, after onCreateView.
        hotkeyGridView = (GridView) view.findViewById(R.id.wuyou_search_hotkey_layout);

        // set listener
        hotkeyGridView.setOnItemClickListener(this);

        // set adapter
        hotkeyGridView.setAdapter(new TopicListAdapter(getActivity().getApplicationContext(),
                 loadHotkeywords(this.activity), R.layout.header, R.layout.item));

        // ensure a consistent position
        if (savedInstanceState != null) {
            listPosition = savedInstanceState.getInt("key_list_position");
        }
        // Restores scrolling. For example, if position 8 was first visible when state was saved,
        // the grid selects 8 again; with no saved state it selects 0.
        hotkeyGridView.setSelection(listPosition);

        // The key is present only if an item was activated when the state was saved.
        if (savedInstanceState != null        && savedInstanceState.containsKey("activated_position")) {
            setActivatedPosition(savedInstanceState.getInt("activated_position"));
        }

        // The cast requires the layout's hotkey view to be a StickyGridHeadersGridView, which is
        // the only view that offers the header listeners.
        StickyGridHeadersGridView stickyGridView = (StickyGridHeadersGridView) hotkeyGridView;
        stickyGridView.setOnHeaderClickListener(this);
        stickyGridView.setOnHeaderLongClickListener(this);
        setHasOptionsMenu(true);
    }

    @SuppressLint("NewApi")
    private void setActivatedPosition(int newPosition) {
        // INVALID_POSITION unchecks the previously activated item. Any other value checks the new
        // one.
        if (newPosition == ListView.INVALID_POSITION) {
            hotkeyGridView.setItemChecked(activatedPosition, false);
        } else {
            hotkeyGridView.setItemChecked(newPosition, true);
        }
        activatedPosition = newPosition;
    }

    /**
     * Reads the "topiclist" cache first. On a miss it parses assets data/topic.json and writes the
     * result back, so later calls hit the cache. Any failure returns null.
     */
    private List<Profile> loadHotkeywords(Context context) {
        Log.d("LocalCache", "getHotkeywords--");
        List<Profile> topics = null;
        try {
            Object cached = CacheUtils.readCache(context, "topiclist");
            if (cached != null) {
                // Whatever is cached under "topiclist" is taken to be the List<Profile> that the
                // asset branch below writes.
                topics = (List<Profile>) cached;
            } else {
                // The asset path is built with the platform separator, giving data/topic.json on
                // Android.
                String path = "data" + File.separator + "topic.json";
                String jsonText = FileUtils.readStreamToString(context.getAssets().open(path,
                        AssetManager.ACCESS_STREAMING));
                topics = SearchKeywordParser.parse(jsonText);
                CacheUtils.writeCache(topics, context, "topiclist");
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "", e);
            topics = null;
        }
        return topics;
    }

    /**
     * The keyword is URL-encoded as UTF-8, e.g. "a b" becomes "a+b". CLEAR_TOP | SINGLE_TOP reuses
     * an existing CommonActivity. Exceptions are only logged, and the intent is returned even
     * then.
     */
    public Intent openSearchPage(String searchKey, String condParams) {
        Intent search = new Intent();
        try {
            search.putExtra("detail_name", searchKey);
            String taokeUrl = "http://ai.m.taobao.com/search.html?pid=YOUR_TAOKE_PID&q="
                    + URLEncoder.encode(searchKey, "utf-8");
            search.putExtra("taoke_url", taokeUrl);
            search.setClass(this.activity, CommonActivity.class);
            search.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "", e);
        }
        return search;
    }

    /**
     * Declares no methods. NoOpTopicSearchCallback implements it so that the callback field always
     * has a default value.
     */
    public interface SearchCallback {
    }

    /**
     * Raw AsyncTask: params are the key array, and the result is an ItemList<KeyValue> or null.
     */
    class PromptLoadTask extends AsyncTask {

        /**
         * Holds the exception that fetchPrompts caught; in that case the result is null.
         */
        private Exception error;

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background work, so the loading view shows while
            // suggestions are fetched.
            showLoading();
        }

        @Override
        protected Object doInBackground(Object... params) {
            // The cast requires execute to be given a String[] as its argument array.
            return fetchPrompts((String[]) params);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Object result) {
            // Runs on the UI thread. A null result, from a failed fetch, is passed on to
            // showPrompts like any other result.
            onPromptsLoaded((ItemList<KeyValue>) result);
        }

        protected ItemList<KeyValue> fetchPrompts(String... params) {
            // Gets the API client through the host activity's application object.
            WuyouApplication app = (WuyouApplication) getActivity().getApplication();
            ApiClient client = app.getDataManager();
            ItemList<KeyValue> result = null;
            try {
                // params[0] is the trimmed input text.
                String response = client.suggest(params[0]);
                KeywordPairParser parser = new KeywordPairParser();
                // Turns the suggestion response into key/count pairs. The key is the prompt text
                // and the value is the count shown with the "条" suffix.
                result = parser.parse(response);
            } catch (Exception e) {
                // On failure the result stays null. showPrompts then returns to hotkey mode.
                error = e;
            }
            return result;
        }

        protected void onPromptsLoaded(ItemList<KeyValue> result) {
            // A cancelled task leaves the loading view and the list untouched.
            if (!isCancelled()) {
                hideLoading();
                showPrompts(result, true);
            }
        }

    }
}
