package com.solrara.bean;

import java.io.Serializable;

/**
 * A goods item, or a topic or today's pick; targetUrl is the detail url.
 */
public class ItemDetail implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String targetUrl;
	private String nowPrice;
	private String originPrice;
	private String imageUrl;
	private String baoyou;
	private String tmall;
	private String openIid;
	private String urlName;
	private String cateId;
	private String sold;
	private String today;
	private String taobaoId;
	private String rating;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public String getNowPrice() {
		return nowPrice;
	}

	public void setNowPrice(String nowPrice) {
		this.nowPrice = nowPrice;
	}

	public String getOriginPrice() {
		return originPrice;
	}

	public void setOriginPrice(String originPrice) {
		this.originPrice = originPrice;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getBaoyou() {
		return baoyou;
	}

	public void setBaoyou(String baoyou) {
		this.baoyou = baoyou;
	}

	public String getTmall() {
		return tmall;
	}

	public void setTmall(String tmall) {
		this.tmall = tmall;
	}

	public String getOpenIid() {
		return openIid;
	}

	public void setOpenIid(String openIid) {
		this.openIid = openIid;
	}

	public String getUrlName() {
		return urlName;
	}

	public void setUrlName(String urlName) {
		this.urlName = urlName;
	}

	public void setCateId(String cateId) {
		this.cateId = cateId;
	}

	public String getSold() {
		return sold;
	}

	public void setSold(String sold) {
		this.sold = sold;
	}

	public String getToday() {
		return today;
	}

	public void setToday(String today) {
		this.today = today;
	}

	public String getTaobaoId() {
		return taobaoId;
	}

	public String getRating() {
		return rating;
	}
}
