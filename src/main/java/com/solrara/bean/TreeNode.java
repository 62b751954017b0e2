/*
 * Serializable node of a hot-keyword tree; top nodes and their children share this type and are
 * linked through the children list. Name, color, keyword and cid can be read and written. Url
 * name, id, url, home icon, parent name and parent icon name can only be set.
 */
package com.solrara.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A hot-keyword node; color holds the icon name (top nodes) or the cid (children).
 * The fields keep the names of the stored (serialized) form; the accessors say what each holds.
 */
public class TreeNode implements Serializable {
	private static final long serialVersionUID = 1L;

	private String icon;
	private String label;
	private String id;
	private String url;
	private String color;
	private String sortKey;
	private String note;
	private String token;
	private String hint;
	private String parentId;
	/**
	 * Nothing here creates the list, so it stays null until setChildren is called.
	 */
	private List<TreeNode> children;

	public void setUrlName(String urlName) {
		this.icon = urlName;
	}

	public String getName() {
		return label;
	}

	public void setName(String name) {
		this.label = name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setIconHome(String iconHome) {
		this.sortKey = iconHome;
	}

	public String getKeyword() {
		return note;
	}

	public void setKeyword(String keyword) {
		this.note = keyword;
	}

	/**
	 * getCid reads the field token, which is kept apart from color, even on child nodes.
	 */
	public String getCid() {
		return token;
	}

	public void setCid(String cid) {
		this.token = cid;
	}

	public void setParentName(String parentName) {
		this.hint = parentName;
	}

	public void setParentIconName(String parentIconName) {
		this.parentId = parentIconName;
	}

	public void setChildren(List<TreeNode> children) {
		this.children = children;
	}
}
