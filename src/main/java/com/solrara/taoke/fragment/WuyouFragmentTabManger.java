/*
 * Hosts fragments inside a TabHost. Each tab's visible content is a fragment placed in a container
 * view, while TabHost itself only gets an empty placeholder view. setup must run before addTab,
 * because addTab and switchFragment use the context, fragment manager and container id it stores.
 * Tab changes and attaching to the window both go through switchFragment, which changes fragments
 * in a single transaction.
 */
package com.solrara.taoke.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;

/**
 * A TabHost whose tabs show fragments in a container: switching tabs detaches the old tab's
 * fragment and attaches (or first creates) the new one's.
 */
public class WuyouFragmentTabManger extends TabHost implements TabHost.OnTabChangeListener {

	private final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
	private Context context;
	private FragmentManager fragmentManager;
	private int containerId;
	private TabHost.OnTabChangeListener changeListener;
	/**
	 * The tab whose fragment is currently attached. When it equals the requested tab,
	 * switchFragment does nothing.
	 */
	private TabInfo lastTab;

	public WuyouFragmentTabManger(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setup(Context context, FragmentManager manager, int containerId) {
		super.setup();
		this.context = context;
		this.fragmentManager = manager;
		this.containerId = containerId;
		// Registers through super so the overridden setter below does not capture this class as
		// the app's listener.
		super.setOnTabChangedListener(this);
	}

	/** Keeps the app's listener; it is called after each switch. */
	@Override
	public void setOnTabChangedListener(TabHost.OnTabChangeListener listener) {
		changeListener = listener;
	}

	public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
		// TabHost needs content for each tab; the fragment is the real content.
		tabSpec.setContent(new EmptyTabFactory(context));
		tabs.add(new TabInfo(tabSpec.getTag(), clss, args));
		addTab(tabSpec);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Shows the current tab's fragment if no tab change has shown one yet.
		switchFragment(getCurrentTabTag());
	}

	@Override
	public void onTabChanged(String tabId) {
		switchFragment(tabId);
		if (changeListener != null) {
			changeListener.onTabChanged(tabId);
		}
	}

	private void switchFragment(String tabId) {
		TabInfo newTab = null;
		// The loop scans every tab, so if two tabs share a tag the last one wins.
		for (TabInfo tab : tabs) {
			if (tab.tag.equals(tabId)) {
				newTab = tab;
			}
		}
		if (newTab != null && lastTab != newTab) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			if (lastTab != null && lastTab.fragment != null) {
				ft.detach(lastTab.fragment);
			}
			if (newTab.fragment == null) {
				// A fragment is created only the first time its tab is shown, with the args given
				// to addTab, and it is added under the tab's tag.
				newTab.fragment = Fragment.instantiate(context, newTab.clazz.getName(), newTab.args);
				ft.add(containerId, newTab.fragment, newTab.tag);
			} else {
				ft.attach(newTab.fragment);
			}
			lastTab = newTab;
			ft.commit();
		}
	}

	static class EmptyTabFactory implements TabHost.TabContentFactory {
		private final Context context;

		EmptyTabFactory(Context context) {
			this.context = context;
		}

		@Override
		public View createTabContent(String tag) {
			View v = new View(context);
			v.setMinimumWidth(0);
			v.setMinimumHeight(0);
			return v;
		}
	}
}
