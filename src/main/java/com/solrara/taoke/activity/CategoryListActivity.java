/*
 * Hosts a single CategoryFragment inside the R.layout.wuyou_list container. onCreate copies
 * target_url and cate_dir from the launching intent into a Bundle, together with a fixed
 * list_fragment_source of 2. initContent later hands that Bundle to the fragment as its arguments.
 */
package com.solrara.taoke.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.haohuojie.taoke.R;
import com.solrara.base.TitlebarActivity;
import com.solrara.taoke.fragment.CategoryFragment;
import com.solrara.util.ClassNameUtils;

public class CategoryListActivity extends TitlebarActivity {

  private static final String TAG = ClassNameUtils
      .getSimpleClassName(CategoryListActivity.class);

  private CategoryFragment listFragment;

  private Bundle fragmentArgs;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The bundle is filled before super.onCreate runs, so it already exists whenever initContent
    // reads it. An extra missing from the intent is stored as null.
    fragmentArgs = new Bundle();
    fragmentArgs.putInt("list_fragment_source", 2);
    fragmentArgs.putString("target_url", getIntent()
        .getStringExtra("target_url"));
    fragmentArgs
        .putString("cate_dir", getIntent().getStringExtra("cate_dir"));
    super.onCreate(savedInstanceState);
  }

  @Override
  public void initContent() {
    setContentView(R.layout.wuyou_list);
    listFragment = new CategoryFragment();
    listFragment.setArguments(fragmentArgs);
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager
        .beginTransaction();
    // replace swaps this fragment in for whatever occupies home_fragment_container, leaving one
    // list fragment shown there.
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
    Log.d(TAG, "onattatchFragment");
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

}
