/*
 * Serializable result of one goods-list page: the items, the banners, the icon tiles, the total
 * page count, a success flag, a prefetched flag and a map of ads that can only be read. Every list
 * is null until its setter runs.
 */
package com.solrara.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One page of a goods list, with the banners, the icon tiles and the total page count.
 * The fields keep the names of the stored (serialized) form; the accessors say what each holds.
 */
public class PageData implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<ItemDetail> items;
	private List<AdBean> categories;
	private List<Address> products;
	/**
	 * This field holds the total page count; getTotalPage and setTotalPage read and write it.
	 */
	private int pageIndex;
	// Callers treat false as a failed load, so a new page starts with true.
	private boolean hasMore = true;
	/**
	 * Defaults to false, so a page counts as not prefetched until setPrefetched(true) is called.
	 */
	private boolean loaded;
	/**
	 * Nothing in this class writes cache, so it is null on a new instance.
	 */
	private Map<String, AdBean> cache;

	public List<ItemDetail> getItems() {
		return items;
	}

	public void setItems(List<ItemDetail> items) {
		this.items = items;
	}

	public List<AdBean> getBanners() {
		return categories;
	}

	public void setBanners(List<AdBean> banners) {
		this.categories = banners;
	}

	public List<Address> getIcons() {
		return products;
	}

	public void setIcons(List<Address> icons) {
		this.products = icons;
	}

	public int getTotalPage() {
		return pageIndex;
	}

	public void setTotalPage(int totalPage) {
		this.pageIndex = totalPage;
	}

	public boolean isSuccess() {
		return hasMore;
	}

	public void setSuccess(boolean success) {
		this.hasMore = success;
	}

	public boolean isPrefetched() {
		return loaded;
	}

	public void setPrefetched(boolean prefetched) {
		this.loaded = prefetched;
	}

	public Map<String, AdBean> getCache() {
		return cache;
	}
}
