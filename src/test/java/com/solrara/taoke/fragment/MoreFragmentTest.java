/*
 * Checks the personal centre's manual update check, and the rating row when no store app can take
 * its intent. The update answer is kept in the static ControllActivity.updateResponse. The test
 * therefore clears it before building the activity, and expects it to still be null after the
 * check, which only shows a no-update toast.
 */
package com.solrara.taoke.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.haohuojie.taoke.R;
import com.solrara.TestSupport;
import com.solrara.taoke.activity.ControllActivity;
import com.solrara.util.PrefsUtils;

@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {

	@Test
	public void manualUpdateCheckSaysNoUpdate() throws Exception {
		TestSupport.server();
		Application app = RuntimeEnvironment.getApplication();
		PrefsUtils.putString(app, "select_sextype", "1");
		// Static, so an answer left by an earlier test would otherwise be seen here.
		ControllActivity.updateResponse = null;
		ControllActivity main = Robolectric.buildActivity(ControllActivity.class).setup().get();
		((TabHost) main.findViewById(R.id.wuyou_tab_host)).setCurrentTabByTag("center");
		// the update agent's answer has come in by the time the personal centre shows
		assertTrue(TestSupport.waitFor(() -> main.findViewById(R.id.more_main_item_checkupdate) != null, 5000));

		main.findViewById(R.id.more_main_item_checkupdate).performClick();
		assertEquals("没有更新", ShadowToast.getTextOfLatestToast());
		assertNull(ControllActivity.updateResponse);

		// no app store is installed here, so the rating row says so
		shadowOf(app).checkActivities(true);
		main.findViewById(R.id.wuyou_personcenter_logistics_layout).performClick();
		assertEquals("没有找到应用市场", ShadowToast.getTextOfLatestToast());
	}
}
