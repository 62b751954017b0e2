/*
 * Serializable goods, topic or pick record. Name, detail url, now price, origin price, image url,
 * baoyou, tmall, open iid, url name, sold and today each have a setter and a getter. Cate id can
 * only be set, and taobao id and rating can only be read. Every value is a String, prices
 * included, so any arithmetic needs parsing by the caller. Each accessor maps to a field with an
 * unrelated name.
 */
package com.solrara.bean;

import java.io.Serializable;

/**
 * A goods item, or a topic or today's pick; targetUrl is the detail url.
 * The fields keep the names of the stored (serialized) form; the accessors say what each holds.
 */
public class ItemDetail implements Serializable {
	private static final long serialVersionUID = 1L;

	private String cover;
	private String title;
	private String publisher;
	private String isbn;
	private String author;
	private String language;
	private String year;
	private String tag;
	private String status;
	private String edition;
	private String format;
	private String summary;
	private String subtitle;
	private String rating;

	public String getName() {
		return cover;
	}

	public void setName(String name) {
		this.cover = name;
	}

	public String getTargetUrl() {
		return title;
	}

	public void setTargetUrl(String targetUrl) {
		this.title = targetUrl;
	}

	/**
	 * Prices are kept exactly as the strings that were set; no numeric check or formatting happens
	 * here.
	 */
	public String getNowPrice() {
		return publisher;
	}

	public void setNowPrice(String nowPrice) {
		this.publisher = nowPrice;
	}

	public String getOriginPrice() {
		return isbn;
	}

	public void setOriginPrice(String originPrice) {
		this.isbn = originPrice;
	}

	public String getImageUrl() {
		return author;
	}

	public void setImageUrl(String imageUrl) {
		this.author = imageUrl;
	}

	public String getBaoyou() {
		return language;
	}

	public void setBaoyou(String baoyou) {
		this.language = baoyou;
	}

	public String getTmall() {
		return year;
	}

	public void setTmall(String tmall) {
		this.year = tmall;
	}

	public String getOpenIid() {
		return tag;
	}

	public void setOpenIid(String openIid) {
		this.tag = openIid;
	}

	public String getUrlName() {
		return status;
	}

	public void setUrlName(String urlName) {
		this.status = urlName;
	}

	/**
	 * cateId goes into the field edition, which has no getter.
	 */
	public void setCateId(String cateId) {
		this.edition = cateId;
	}

	public String getSold() {
		return format;
	}

	public void setSold(String sold) {
		this.format = sold;
	}

	public String getToday() {
		return summary;
	}

	public void setToday(String today) {
		this.summary = today;
	}

	/**
	 * Nothing in this class writes subtitle or rating, so both are null on a new instance.
	 */
	public String getTaobaoId() {
		return subtitle;
	}

	public String getRating() {
		return rating;
	}
}
