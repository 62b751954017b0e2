package com.solrara;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import stub.server.ApiServer;

/** What the tests share: the stand-in server, waiting on the app's threads, and reading a screen. */
public class TestSupport {

	/** Robolectric's own TabHost shadow lays the tab indicators over the content; these let TabHost's real code run. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	public static void server() throws Exception {
		ApiServer.ensureRunning();
	}

	/** Runs the main looper until the condition holds; the app's own threads go on meanwhile. */
	public static boolean waitFor(BooleanSupplier condition, long millis) {
		// The deadline is fixed once up front. The condition is checked after each idle and before
		// the deadline test, so a condition already true passes even with millis of 0, and one
		// last check always runs after the time is up.
		long end = System.currentTimeMillis() + millis;
		while (true) {
			// Idling runs whatever the background threads have posted to the main thread, so
			// results they deliver there become visible to the condition.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				// The 20 ms sleep gives the app's own threads time to work between polls. An
				// interrupt ends the wait with false rather than an exception.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** The texts of the shown TextViews under root, in layout order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	/** The shown texts of the TextViews with this id under root, in layout order. */
	public static List<String> shown(View root, int id) {
		List<String> out = new ArrayList<String>();
		collect(root, id, out);
		return out;
	}

	private static void collect(View v, int id, List<String> out) {
		// INVISIBLE and GONE both stop the walk here, so a hidden parent hides all of its
		// children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Unlike `texts`, empty texts are kept here. A caller passing View.NO_ID gathers every
		// visible TextView that has no id.
		if (v.getId() == id && v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), id, out);
			}
		}
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty TextViews are skipped, so placeholders and blank labels do not shift the positions
		// a test compares.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
