/*
 * Base activity for the app's screens. It logs each creation under the runtime subclass name,
 * reports every resume and pause to MobclickAgent, and gives every activity it starts the same
 * enter and exit animation.
 */
package com.solrara.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.haohuojie.taoke.R;
import com.solrara.util.ClassNameUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * <Application层次分类的基础类>
 */
public class BaseActivity extends FragmentActivity {
	private static final String TAG = ClassNameUtils
			.getSimpleClassName(BaseActivity.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d(TAG, getLocalClassName() + "  onCreate...");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void startActivity(Intent intent) {
		// FLAG_ACTIVITY_NO_USER_ACTION keeps the platform from calling onUserLeaveHint on this
		// activity for this launch.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		super.startActivity(intent);
		// This must come right after startActivity so the platform applies these animations to
		// that launch.
		overridePendingTransition(R.anim.push_right_in,
				R.anim.scale_small_out);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
