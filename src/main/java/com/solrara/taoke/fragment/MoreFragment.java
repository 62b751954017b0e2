/*
 * Builds the personal-center screen and routes the taps on its rows through one onClick that
 * switches on the view id. The order, cart and favorites rows open mobile store pages in
 * CommonActivity, with the URL in "taoke_url" and the title in "detail_name". Other rows open the
 * app-market page for this package, the update dialog, the feedback screen, the about screen or
 * the sex-type picker, or clear two cache folders. onResume shows the stored sex-type choice, and
 * most actions log an analytics event. The context captured in onCreate is what the later calls
 * use.
 */
package com.solrara.taoke.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.haohuojie.taoke.R;
import com.solrara.base.TitleBarFragment;
import com.solrara.taoke.activity.CommonActivity;
import com.solrara.taoke.activity.ControllActivity;
import com.solrara.taoke.activity.CopyrightActivity;
import com.solrara.taoke.activity.SelectSexTypeActivity;
import com.solrara.util.ClassNameUtils;
import com.solrara.util.FileUtils;
import com.solrara.util.PrefsUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;

public class MoreFragment extends TitleBarFragment implements View.OnClickListener {
	private static final String TAG = ClassNameUtils.getSimpleClassName(MoreFragment.class);
	private RelativeLayout managerMain;
	private LinearLayout checkUpdateItem;
	private LinearLayout feedbackItem;
	private LinearLayout aboutItem;
	private TextView sexTypeText;
	private View sexTypeLayout;
	private View cartLayout;
	private View buyHistoryLayout;
	private View logisticsLayout;
	private View collectLayout;
	private View cacheItem;

	private ImageView sexTypeIcon;
	private ImageButton titleLeftButton;
	private View titleLeftLayout;
	/**
	 * Host activity captured in onCreate. onResume and onClick both use it, so they rely on
	 * onCreate having run first.
	 */
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wuyou_more_main_view, container, false);

		managerMain = (RelativeLayout) view.findViewById(R.id.ManagerMain);
		checkUpdateItem = (LinearLayout) view.findViewById(R.id.more_main_item_checkupdate);
		feedbackItem = (LinearLayout) view.findViewById(R.id.more_main_item_feedback);
		aboutItem = (LinearLayout) view.findViewById(R.id.more_main_item_about);

		sexTypeLayout = view.findViewById(R.id.more_main_item_selectsextype);
		sexTypeText = (TextView) view.findViewById(R.id.wuyou_more_main_sextype_text);
		sexTypeIcon = (ImageView) view.findViewById(R.id.shenfen);
		// The icon and the sex-type row (registered in bindClickListeners) both lead to
		// SelectSexTypeActivity.
		sexTypeIcon.setOnClickListener(this);

		titleLeftButton = (ImageButton) view.findViewById(R.id.title_left_btn);
		titleLeftLayout = view.findViewById(R.id.public_title_left_layout);

		cartLayout = view.findViewById(R.id.wuyou_personcenter_shoppingcart_layout);
		cartLayout.setOnClickListener(this);
		logisticsLayout = view.findViewById(R.id.wuyou_personcenter_logistics_layout);
		logisticsLayout.setOnClickListener(this);
		buyHistoryLayout = view.findViewById(R.id.wuyou_personcenter_buyhistory_layout);
		buyHistoryLayout.setOnClickListener(this);
		collectLayout = view.findViewById(R.id.wuyou_personcenter_mycollect_layout);
		collectLayout.setOnClickListener(this);

		cacheItem = view.findViewById(R.id.more_main_item_cache);
		cacheItem.setOnClickListener(this);

		// Runs after every findViewById above, because it registers listeners on those fields and
		// would hit null references if it ran earlier.
		bindClickListeners();
		setTitle(view, getResources().getString(R.string.tab_text_personcenter));
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Maps the saved code to a label and an icon: "3" is mom, "1" is girl and "2" is boy. Any
		// other value, including a missing preference, leaves whatever the views already show,
		// since there is no else branch.
		String sextype = PrefsUtils.getString(context, "select_sextype");

		if ("3".equalsIgnoreCase(sextype)) {
			sexTypeText.setText("辣妈");
			sexTypeIcon.setBackgroundResource(R.drawable.lama);
		} else if ("1".equalsIgnoreCase(sextype)) {
			sexTypeText.setText("女生");
			sexTypeIcon.setBackgroundResource(R.drawable.nv);
		} else if ("2".equalsIgnoreCase(sextype)) {
			sexTypeText.setText("男生");
			sexTypeIcon.setBackgroundResource(R.drawable.nan);
		}

	}

	/**
	 * Public, but it dereferences the views found in onCreateView, so it only works after that
	 * method has run.
	 */
	public void bindClickListeners() {
		checkUpdateItem.setOnClickListener(this);
		feedbackItem.setOnClickListener(this);
		aboutItem.setOnClickListener(this);
		titleLeftButton.setOnClickListener(this);
		titleLeftLayout.setOnClickListener(this);
		sexTypeLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Log.d(TAG, "onclick");
		Intent intent = null;

		// intent is reused by the branches that open an activity, while the market branch builds
		// its own Intent i.
		switch (v.getId()) {
		case R.id.shenfen:
			intent = new Intent(context, SelectSexTypeActivity.class);
			startActivity(intent);
			MobclickAgent.onEvent(context, "my_selectsextype");
			break;

		case R.id.wuyou_personcenter_buyhistory_layout:
			// The three store-page rows share one pattern: a fixed mobile web URL and a title go
			// to CommonActivity as extras.
			intent = new Intent();
			intent.putExtra("taoke_url", "http://h5.m.taobao.com/awp/mtb/mtb.htm?#!/awp/mtb/olist.htm?sta=4");
			intent.putExtra("detail_name", "查订单");
			intent.setClass(context, CommonActivity.class);
			MobclickAgent.onEvent(context, "my_history");
			startActivity(intent);
			break;

		case R.id.wuyou_personcenter_shoppingcart_layout:
			intent = new Intent();
			intent.putExtra("taoke_url", "http://h5.m.taobao.com/awp/base/cart.htm");
			intent.putExtra("detail_name", "购物车");
			intent.setClass(context, CommonActivity.class);
			MobclickAgent.onEvent(context, "my_cart");
			startActivity(intent);
			break;
		case R.id.wuyou_personcenter_logistics_layout:
			// This opens the app-market details page for this app's own package name, whatever the
			// row id says. If no installed app handles the market: scheme, startActivity throws
			// ActivityNotFoundException and a short toast is shown instead.
			Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(i);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(context, "没有找到应用市场", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.more_main_item_checkupdate:
			Log.d(TAG, "ControllActivity.s_updateInfo " + ControllActivity.updateResponse);
			// updateResponse is a static field on ControllActivity. When it is null, the user sees
			// a toast rather than the update dialog.
			if (null != ControllActivity.updateResponse) {
				UmengUpdateAgent.showUpdateDialog(context, ControllActivity.updateResponse);
			} else {
				Toast.makeText(context, "没有更新", Toast.LENGTH_SHORT).show();
			}
			MobclickAgent.onEvent(context, "my_check");
			break;
		case R.id.more_main_item_cache:
			// The cached objects and images go; the web resources and their versions stay.
			for (String dir : new String[] { "objcache", "imgcache" }) {
				// listFiles returns null when the folder does not exist or is not a directory, and
				// the loop condition treats that as empty. Only the contents of each folder are
				// deleted; the folders themselves remain.
				File[] files = new File(context.getCacheDir(), dir).listFiles();
				for (int n = 0; files != null && n < files.length; n++) {
					FileUtils.deleteRecursively(files[n]);
				}
			}
			// The completion toast appears even when nothing was deleted.
			Toast.makeText(context, "清理完成", Toast.LENGTH_SHORT).show();
			break;
		case R.id.more_main_item_feedback:
			// A new FeedbackAgent is made on every tap to open the feedback screen.
			FeedbackAgent agent = new FeedbackAgent(context);
			agent.startFeedbackActivity();
			MobclickAgent.onEvent(context, "my_feedback");

			break;
		case R.id.more_main_item_about:
			intent = new Intent(context, CopyrightActivity.class);
			startActivity(intent);
			MobclickAgent.onEvent(context, "my_about");
			break;

		case R.id.wuyou_personcenter_mycollect_layout:
			intent = new Intent();
			intent.putExtra("taoke_url", "http://h5.m.taobao.com/fav/index.htm");
			intent.putExtra("detail_name", "收藏夹");
			intent.setClass(context, CommonActivity.class);
			MobclickAgent.onEvent(context, "my_collection");
			startActivity(intent);

			break;

		case R.id.more_main_item_selectsextype:
			intent = new Intent(context, SelectSexTypeActivity.class);
			startActivity(intent);
			MobclickAgent.onEvent(context, "my_selectsextype");
			break;

		default:
			break;
		}
	}

	@Override
	public Bundle buildBundle(boolean isRestore) {
		// Returns null, so this screen puts no state into a bundle.
		return null;
	}

}
