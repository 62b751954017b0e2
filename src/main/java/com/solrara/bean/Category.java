package com.solrara.bean;

import java.io.Serializable;

/**
 * parentId holds the icon url and iconUrl the category id (CategoryParser).
 */
public class Category implements Serializable {
	private static final long serialVersionUID = 1L;

	private String parentId;
	private String name;
	private String iconUrl;
	private String slug;

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getSlug() {
		return slug;
	}
}
