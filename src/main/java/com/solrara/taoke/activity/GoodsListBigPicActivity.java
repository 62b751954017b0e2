/*
 * Passes intent extras into a GoodsListBigPicFragment shown in the R.layout.wuyou_list container.
 * onCreate builds the argument Bundle, and initContent attaches it to a new fragment and commits
 * the transaction.
 */
package com.solrara.taoke.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.haohuojie.taoke.R;
import com.solrara.base.TitlebarActivity;
import com.solrara.taoke.fragment.GoodsListBigPicFragment;
import com.solrara.util.ClassNameUtils;

/**
 * Same flow as GoodsListActivity, but it hosts GoodsListBigPicFragment and passes no cate_id.
 */
public class GoodsListBigPicActivity extends TitlebarActivity {
    private static final String TAG = ClassNameUtils
            .getSimpleClassName(GoodsListBigPicActivity.class);

    private GoodsListBigPicFragment listFragment;

    private Bundle fragmentArgs;

    private int listSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        fragmentArgs = new Bundle();
        // getIntExtra returns 0 when the extra is absent, and 0 is mapped to 2. Any other value,
        // say 3, passes through unchanged.
        listSource = getIntent().getIntExtra("list_fragment_source", 0);

        listSource = listSource == 0 ? 2
                : listSource;

        fragmentArgs.putInt("list_fragment_source", listSource);

        // target_url and cate_dir are copied as read, so an absent extra becomes a null entry.
        fragmentArgs.putString("target_url", getIntent()
                .getStringExtra("target_url"));
        fragmentArgs
                .putString("cate_dir", getIntent().getStringExtra("cate_dir"));
        Log.d(TAG, "url = " + getIntent().getStringExtra("target_url"));
        Log.d(TAG, "title = " + getIntent().getStringExtra("cate_dir"));

        // Called only after the bundle is complete, so it is ready before any base-class setup
        // that may lead to initContent.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initContent() {
        setContentView(R.layout.wuyou_list);
        listFragment = new GoodsListBigPicFragment();
        // The arguments are set before the transaction is committed, so the fragment has them when
        // it is attached.
        listFragment.setArguments(fragmentArgs);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        // replace, not add, so the container holds a single GoodsListBigPicFragment.
        fragmentTransaction.replace(R.id.home_fragment_container, listFragment);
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

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Only logs; the fragment passed in is not inspected.
        Log.d(TAG, "onattatchFragment");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
