package com.solrara.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One page of a goods list: categories holds the banners, products the icon tiles and
 * pageIndex the total page count.
 */
public class PageData implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<ItemDetail> items;
	private List<AdBean> categories;
	private List<Address> products;
	private int pageIndex;
	// Callers treat false as a failed load, so a new page starts with true.
	private boolean hasMore = true;
	private boolean loaded;
	private Map<String, AdBean> cache;

	public List<ItemDetail> getItems() {
		return items;
	}

	public void setItems(List<ItemDetail> items) {
		this.items = items;
	}

	public List<AdBean> getCategories() {
		return categories;
	}

	public void setCategories(List<AdBean> categories) {
		this.categories = categories;
	}

	public List<Address> getProducts() {
		return products;
	}

	public void setProducts(List<Address> products) {
		this.products = products;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public Map<String, AdBean> getCache() {
		return cache;
	}
}
