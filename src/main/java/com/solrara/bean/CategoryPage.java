/*
 * Serializable result of one discover-category load: the category list, a total count and the
 * success flag that callers check.
 */
package com.solrara.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of discover categories.
 * The fields keep the names of the stored (serialized) form; the accessors say what each holds.
 */
public class CategoryPage implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Null until setItems is called, so a page that was never filled has no list rather than an
	 * empty one.
	 */
	private List<Category> items;
	private int totalCount;
	// Callers treat false as a failed load, so a parsed page starts with true.
	private boolean enabled = true;

	public List<Category> getItems() {
		return items;
	}

	public void setItems(List<Category> items) {
		this.items = items;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public boolean isSuccess() {
		return enabled;
	}

	public void setSuccess(boolean success) {
		this.enabled = success;
	}
}
