/*
 * Feeds two parsers replies that lack a field. GoodsListParser must throw JSONException when there
 * is no result, the failure the list screens show with a retry. GoodsRecommendParser must still
 * build a "goodlist" holding the single today_target item when nothing else is present.
 */
package com.solrara.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.List;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.solrara.bean.ItemDetail;

/** Replies that lack a part: a list's error reply, and startup info with no topics. */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

	@Test
	public void repliesMissingAPart() throws Exception {
		// the list screens show a JSONException as a failed load, with its retry
		try {
			GoodsListParser.parse("{\"error\":\"server is busy\"}");
			fail("parsed a reply without result");
		} catch (JSONException expected) {
		}
		// today's goods alone still make the recommend list
		List<?> goods = (List<?>) GoodsRecommendParser.parse("{\"show_flag\":false,\"today_target\":"
				+ "{\"name\":\"Tea\",\"target_url\":\"http://api.shop.example/item/17\",\"img_url\":\"http://api.shop.example/img/g17.png\"}}")
				.get("goodlist");
		// The one ItemDetail takes its name from today_target's "name".
		assertEquals(1, goods.size());
		assertEquals("Tea", ((ItemDetail) goods.get(0)).getName());
	}
}
