/*
 * Starts the app under Robolectric. After TestSupport.server(), it builds the launcher activity
 * and follows each activity started in turn until one whose class name ends in ControllActivity is
 * running. It then waits for the goods list to fill, pauses, prints every visible text and renders
 * the decor view into a PNG.
 */
package com.solrara;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.haohuojie.taoke.R;

/**
 * The README's start command, not a test: the host's part of running the app. It starts the app
 * from its launcher intent and lets it run into the loaded home list, then prints the visible
 * texts and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h960dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		TestSupport.server();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		Intent next = null;
		// Each pass waits up to 10 s for the current activity to start another one, then builds
		// that activity, so a chain of intermediate screens is followed to the end.
		while (next == null || !next.getComponent().getClassName().endsWith("ControllActivity")) {
			// A final copy is needed because the lambda cannot capture activity, which the loop
			// reassigns.
			final Activity launcher = activity;
			TestSupport.waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null, 10000);
			next = shadowOf(activity).getNextStartedActivity();
			activity = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
		final View root = activity.getWindow().getDecorView();
		// Waits up to 20 s until the goods list holds more than four texts.
		TestSupport.waitFor(() -> {
			View goods = root.findViewById(R.id.goods_listview);
			return goods != null && TestSupport.texts(goods).size() > 4;
		}, 20000);
		// A condition that never holds turns waitFor into a plain 2 s wait.
		TestSupport.waitFor(() -> false, 2000);
		for (String text : TestSupport.texts(root)) {
			System.out.println(text);
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: target/start.png");
	}
}
