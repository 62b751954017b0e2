/*
 * Shows the topic search screen by putting a TopicSearchFragment, marked as started from this
 * activity, into the list layout's fragment container when the title-bar base builds its content.
 * The other hooks have nothing to do.
 */
package com.solrara.taoke.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.haohuojie.taoke.R;
import com.solrara.base.TitlebarActivity;
import com.solrara.taoke.fragment.TopicSearchFragment;

/**
 * Hosts TopicSearchFragment. The fragment reads search_mode from this activity's intent; source 2
 * keeps its cancel button visible.
 */
public class SearchActivity extends TitlebarActivity {

	@Override
	public void initContent() {
		setContentView(R.layout.wuyou_list);
		Bundle args = new Bundle();
		args.putInt("search_fragment_source", 2);
		TopicSearchFragment searchFragment = new TopicSearchFragment();
		searchFragment.setArguments(args);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		// replace removes whatever fragment the container already holds, so a repeated initContent
		// still leaves one search fragment.
		fragmentTransaction.replace(R.id.home_fragment_container,
				searchFragment);
		fragmentTransaction.commit();
	}

	@Override
	public void initEvents() {

	}

	@Override
	public void loadData() {

	}

	@Override
	public void handleExtras(Bundle extras) {

	}

}
