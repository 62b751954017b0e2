/*
 * Three-tab screen whose tabs show GoodsListFragment, DiscoverFragment and MoreFragment, each with
 * an inflated text-and-icon indicator. initContent builds the tabs and then starts the Umeng
 * update check and a SexTypeCheckTask through the shared TaskExecutor. sendInfo fetches an info
 * map, copies two flags into AppConstants.SettingFlags and caches the recommend list. It then
 * queues GoodsCategoryLoadTask and ChannelReferralTask. Leaving takes two back presses within two
 * seconds, and destroying the activity kills the whole process.
 */
package com.solrara.taoke.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.haohuojie.taoke.R;
import com.solrara.base.TitlebarActivity;
import com.solrara.http.ClientHolder;
import com.solrara.http.TaskExecutor;
import com.solrara.parser.GoodsRecommendParser;
import com.solrara.taoke.fragment.DiscoverFragment;
import com.solrara.taoke.fragment.GoodsListFragment;
import com.solrara.taoke.fragment.MoreFragment;
import com.solrara.taoke.fragment.SearchFragment;
import com.solrara.taoke.fragment.TopicSearchFragment;
import com.solrara.taoke.fragment.WuyouFragmentTabManger;
import com.solrara.util.AppConstants;
import com.solrara.util.BizException;
import com.solrara.util.CacheUtils;
import com.solrara.util.ClassNameUtils;
import com.solrara.util.UnknownException;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class ControllActivity extends TitlebarActivity implements
    View.OnClickListener, SearchFragment.SearchCallback {

  /**
   * Static, so their values are not tied to any one instance; neither is assigned within this
   * class.
   */
  public static UpdateResponse updateResponse;
  public static GoodsListFragment homeFragment;

  static final String TAG = ClassNameUtils
      .getSimpleClassName(ControllActivity.class);

  protected View mainView;
  public Context context;
  private WuyouFragmentTabManger tabHost;
  private FragmentManager fragmentManager;
  private View[] tabViews;

  /**
   * Time in milliseconds of the last back press that showed the exit prompt. A value of 0 means
   * none yet, so the first press always prompts.
   */
  private long lastBackPressTime = 0;

  /**
   * Indexed in parallel with tabTags, tabTitleResIds and tabIconResIds. Only indexes 0 to 2 become
   * tabs, so TopicSearchFragment is never added here.
   */
  private Class[] tabFragmentClasses = { GoodsListFragment.class,
      DiscoverFragment.class, MoreFragment.class, TopicSearchFragment.class };

  /**
   * The tag, title and icon arrays are read by the same index, 0 to 2.
   */
  private String[] tabTags = { "home", "guang", "center" };

  private int[] tabTitleResIds = { R.string.tab_text_home,
      R.string.tab_text_guang, R.string.tab_text_personcenter, };

  private int[] tabIconResIds = { R.drawable.wuyou_tabicon_home,
      R.drawable.wuyou_tabicon_guang, R.drawable.wuyou_tabicon_personcenter, };

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    this.context = this;
    MobclickAgent.onEvent(this.context, "Forward");
  }

  @Override
  public void initContent() {
    Log.d(TAG, "inflateView");
    mainView = LayoutInflater.from(this).inflate(R.layout.wuyou_main, null);
    setContentView(mainView);
    tabHost = (WuyouFragmentTabManger) mainView
        .findViewById(R.id.wuyou_tab_host);
    this.fragmentManager = getSupportFragmentManager();
    // The fragment for each tab is placed in android.R.id.tabcontent through this activity's
    // support fragment manager.
    tabHost.setup(this, fragmentManager, android.R.id.tabcontent);

    ControllTabChangeListener changeListener = new ControllTabChangeListener(
        this);
    // The listener is set before any tab is added.
    tabHost.setOnTabChangedListener(changeListener);
    // Must run before the addTab calls, which read tabViews[0] to tabViews[2] as indicators.
    createTabViews();
    tabHost.addTab(tabHost.newTabSpec(tabTags[0]).setIndicator(tabViews[0]),
        tabFragmentClasses[0], null);
    tabHost.addTab(tabHost.newTabSpec(tabTags[1]).setIndicator(tabViews[1]),
        tabFragmentClasses[1], null);
    tabHost.addTab(tabHost.newTabSpec(tabTags[2]).setIndicator(tabViews[2]),
        tabFragmentClasses[2], null);

    initUmeng();

  }

  // Builds the indicator views of the three tabs
  public void createTabViews() {
    // The size is fixed at 3, matching the three entries of tabTitleResIds and tabIconResIds that
    // the loop indexes.
    tabViews = new View[3];
    for (int i = 0; i < tabViews.length; i++) {
      View tabItemView = getLayoutInflater().inflate(
          R.layout.wuyou_main_tab_item, null);
      TextView tabText = (TextView) tabItemView
          .findViewById(R.id.wuyo_tab_item_text);
      String tabStr = getResources().getString(tabTitleResIds[i]);
      tabText.setText(tabStr);
      ImageView tabIcon = (ImageView) tabItemView
          .findViewById(R.id.wuyou_tab_item_img);
      tabIcon.setImageResource(tabIconResIds[i]);
      tabViews[i] = tabItemView;
    }

  }

  @Override
  public void onBackPressed() {
    // Finishes at once. The two-press exit check lives in onKeyDown, which sees the back key
    // before this method is reached.
    this.finish();

  }

  @Override
  public void initEvents() {

  }

  @Override
  public void loadData() {

  }

  private void requestConfig() throws UnknownException, BizException,
      IOException, JSONException {

    GoodsCategoryLoadTask loadTask = new GoodsCategoryLoadTask(this);
    TaskExecutor.getInstance().execute(loadTask);

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // After normal teardown the process is killed, ending every activity and pending executor task
    // of the app along with this one.
    android.os.Process.killProcess(android.os.Process.myPid());
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // 判断时间间隔
      long now = (new Date()).getTime();
      // Example: with lastBackPressTime at 0, a press at 10000 ms gives a gap over 2000, so the
      // prompt shows, 10000 is stored and the key is consumed. A second press at 11500 ms gives a
      // gap of 1500, which passes to the default handling and so reaches onBackPressed. A gap of
      // exactly 2000 also passes through.
      if (now - lastBackPressTime > 2000) {
        Toast.makeText(this,
            getResources().getString(R.string.exit_prompt_text),
            Toast.LENGTH_SHORT).show();
        lastBackPressTime = now;
        return true;
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  private void initUmeng() {
    // umeng update
    UmengUpdateAgent.update(this);
    // With auto popup off the SDK does not show its own dialog and the result goes to
    // UmengUpdateResponseListener. Turning delta update off requests full packages rather than
    // incremental ones.
    UmengUpdateAgent.setUpdateAutoPopup(false);

    UmengUpdateAgent.setDeltaUpdate(false);

    UmengUpdateAgent.setUpdateListener(new UmengUpdateResponseListener(this));
    UmengUpdateAgent.setDialogListener(new UmengUpdateDialogListener(this));

    // Queued on the shared executor right after the update check is started.
    TaskExecutor.getInstance().execute(new SexTypeCheckTask(this));
  }

  public void sendInfo() throws UnknownException, BizException, IOException,
      JSONException {
    Log.d(TAG, "sendInfo = ");
    String result = ClientHolder.getInstance(this).fetchInfo(true, "", "");
    Log.d(TAG, "sendInfo result =  " + result);
    Map<String, Object> info = GoodsRecommendParser.parse(result);
    // These casts throw ClassCastException if the parsed values are not Boolean or List.
    Boolean isShowFlag = (Boolean) info.get("isshowflag");
    // Only an explicit true sets appKey; false or a missing key leaves it unchanged.
    if (isShowFlag != null && isShowFlag) {
      AppConstants.SettingFlags.appKey = "taobao";
    }
    Boolean detailPriceToast = (Boolean) info.get("detailpricetoast");
    // Unlike isshowflag, false is copied too, so false switches enableFlag off.
    if (detailPriceToast != null) {
      AppConstants.SettingFlags.enableFlag = detailPriceToast;
    }
    List recommendList = (List) info.get("goodlist");
    if (recommendList != null && recommendList.size() != 0) {
      Log.d(TAG, "save recommend");
    }
    // The cache is written even when the list is null or empty; the size check above only decides
    // whether to log.
    CacheUtils.writeCache(recommendList, this, "goodsrecommendlist");
    Log.d(TAG, "result" + result);
    // Category loading is queued only after the info result has been parsed and cached, and the
    // same map then goes to handleInfo.
    requestConfig();
    handleInfo(info);

  }

  public void handleInfo(Map<String, Object> infos) {

    // The whole parsed map is handed to ChannelReferralTask. Its work runs on the shared executor,
    // not within this call.
    TaskExecutor.getInstance().execute(
        new ChannelReferralTask(ControllActivity.this, infos));

  }

  @Override
  public void handleExtras(Bundle extras) {

  }

}
