/*
 * Turns a paged reply into PageData. The root must hold a "result" object. From it, the
 * banner_list, icon_list and goods arrays each fill one list on PageData when present, and
 * total_page sets the page count. Each section is optional, but banners and goods have required
 * keys, so one bad element fails the whole parse.
 */
package com.solrara.parser;

import android.util.Log;

import com.solrara.bean.AdBean;
import com.solrara.bean.Address;
import com.solrara.bean.ItemDetail;
import com.solrara.bean.PageData;
import com.solrara.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListParser implements Serializable {

	public static PageData parse(String returnstr) throws JSONException {
		PageData pageData = new PageData();

		Log.d("GoodsListParser", "  returnstr : " + returnstr);

		// Blank input returns an empty PageData with no lists set.
		if (StringUtils.isBlank(returnstr)) {
			return pageData;
		}
		JSONObject rootObject = new JSONObject(returnstr);

		JSONObject resultObject = null;

		// A reply without "result", such as an error reply, throws JSONException, which the
		// callers show as a failed load.
		if (rootObject.has("result"))
			resultObject = rootObject.getJSONObject("result");
		else
			throw new JSONException("No value for result");

		if (resultObject.has("banner_list")) {
			// getString on an array returns its JSON text, so this logs the whole banner list.
			Log.d("GoodsListParser",
					"bannerlist = "
							+ resultObject.getString("banner_list"));
			JSONArray mJSONArray = resultObject.getJSONArray("banner_list");

			int length = mJSONArray.length();

			List<AdBean> adList = new ArrayList<AdBean>();
			for (int itag = 0; itag < length; itag++) {

				JSONObject mJSONObject = mJSONArray.getJSONObject(itag);

				AdBean adBean = new AdBean();
				// All four banner keys, img_url, to, params and label, are required; a missing one
				// throws and the whole parse fails.
				adBean.setImageUrl(mJSONObject.getString("img_url"));
				adBean.setJumpType(mJSONObject.getString("to"));
				adBean.setJumpParams(mJSONObject.getString("params"));
				adBean.setTitle(mJSONObject.getString("label"));
				adList.add(adBean);
			}
			pageData.setBanners(adList);
		}

		if (resultObject.has("icon_list")) {
			Log.d("GoodsListParser",
					"icon_list = " + resultObject.getString("icon_list"));
			JSONArray mJSONArray = resultObject.getJSONArray("icon_list");

			int length = mJSONArray.length();

			List<Address> addressList = new ArrayList<Address>();
			for (int itag = 0; itag < length; itag++) {

				JSONObject mJSONObject = mJSONArray.getJSONObject(itag);

				Address address = new Address();
				// Icon keys are all optional; label fills the title and img_url the image URL.
				if (mJSONObject.has("img_url"))
					address.setImageUrl(mJSONObject.getString("img_url"));

				if (mJSONObject.has("label"))
					address.setTitle(mJSONObject.getString("label"));

				if (mJSONObject.has("id"))
					address.setId(mJSONObject.getString("id"));

				if (mJSONObject.has("target_url"))
					address.setTargetUrl(mJSONObject.getString("target_url"));

				if (mJSONObject.has("label"))
					address.setTitle(mJSONObject.getString("label"));
				if (mJSONObject.has("to"))
					address.setJumpType(mJSONObject.getString("to"));
				if (mJSONObject.has("params"))
					address.setJumpParams(mJSONObject.getString("params"));

				addressList.add(address);

			}

			pageData.setIcons(addressList);

		}

		if (resultObject.has("goods")) {
			JSONArray mJSONArray = resultObject.getJSONArray("goods");
			int length = mJSONArray.length();

			List<ItemDetail> detailList = new ArrayList<ItemDetail>();
			for (int itag = 0; itag < length; itag++) {

				JSONObject mJSONObject = mJSONArray.getJSONObject(itag);
				ItemDetail detail = new ItemDetail();

				// title, isbaoyou, istmall and open_iid are optional and are set only when
				// present.
				if (mJSONObject.has("title"))
					detail.setName(mJSONObject.getString("title"));
				if (mJSONObject.has("isbaoyou"))
					detail.setBaoyou(mJSONObject.getString("isbaoyou"));
				if (mJSONObject.has("istmall"))
					detail.setTmall(mJSONObject.getString("istmall"));
				if (mJSONObject.has("open_iid"))
					detail.setOpenIid(mJSONObject.getString("open_iid"));

				// taoke_url, now_price and origin_price are required; a goods element without any
				// one of them throws JSONException.
				detail.setTargetUrl(mJSONObject.getString("taoke_url"));
				detail.setNowPrice(mJSONObject.getString("now_price"));
				detail.setOriginPrice(mJSONObject.getString("origin_price"));

				if (mJSONObject.has("url_name"))

					detail.setUrlName(mJSONObject.getString("url_name"));

				if (mJSONObject.has("cate_id"))
					detail.setCateId(mJSONObject.getString("cate_id"));

				// si2 is also required and fills the image URL.
				detail.setImageUrl(mJSONObject.getString("si2"));

				if (mJSONObject.has("sold"))
					detail.setSold(mJSONObject.getString("sold"));

				if (mJSONObject.has("today"))
					detail.setToday(mJSONObject.getString("today"));
				detailList.add(detail);

			}

			pageData.setItems(detailList);

		}

		// total_page is read from the result object and is left unset when it is absent.
		if (resultObject.has("total_page"))
			pageData.setTotalPage(resultObject.getInt("total_page"));

		return pageData;
	}
}
