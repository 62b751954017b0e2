/*
 * Lets the user pick one of three user types from buttons in its layout. Each click stores the
 * type code in preferences, asks the shared home list to reload, and then closes the screen.
 */
package com.solrara.taoke.activity;

import android.os.Bundle;
import android.view.View;

import com.haohuojie.taoke.R;
import com.solrara.base.BaseActivity;
import com.solrara.util.PrefsUtils;

/**
 * Picker for the user type: 女生 "1", 男生 "2", 辣妈 "3". The choice is saved as select_sextype,
 * which MoreFragment shows and every request sends as usertag; the home list loads again for it.
 */
public class SelectSexTypeActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wuyou_select_sextype);
		findViewById(R.id.select_sextype_nv).setOnClickListener(this);
		findViewById(R.id.select_sextype_nan).setOnClickListener(this);
		findViewById(R.id.select_sextype_lama).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String sextype;
		switch (v.getId()) {
		case R.id.select_sextype_nv:
			sextype = "1";
			break;
		case R.id.select_sextype_nan:
			sextype = "2";
			break;
		case R.id.select_sextype_lama:
			sextype = "3";
			break;
		// A click on any other view stores nothing and leaves the screen open.
		default:
			return;
		}
		PrefsUtils.putString(this, "select_sextype", sextype);
		// The static home fragment may not be set yet; in that case the choice is only stored.
		if (ControllActivity.homeFragment != null) {
			ControllActivity.homeFragment.onRefresh();
		}
		finish();
	}
}
