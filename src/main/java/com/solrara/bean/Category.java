/*
 * Serializable discover-grid category with a name, an icon url, an id and a read-only slug.
 */
package com.solrara.bean;

import java.io.Serializable;

/**
 * A category of the discover grid.
 * The fields keep the names of the stored (serialized) form; the accessors say what each holds.
 */
public class Category implements Serializable {
	private static final long serialVersionUID = 1L;

	private String parentId;
	private String name;
	private String iconUrl;
	private String slug;

	public String getIconUrl() {
		return parentId;
	}

	public void setIconUrl(String iconUrl) {
		this.parentId = iconUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * getId reads the field named iconUrl, while getIconUrl reads parentId, so go by the accessor
	 * and not the field name.
	 */
	public String getId() {
		return iconUrl;
	}

	public void setId(String id) {
		this.iconUrl = id;
	}

	public String getSlug() {
		return slug;
	}
}
