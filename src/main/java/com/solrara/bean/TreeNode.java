package com.solrara.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A hot-keyword node: label is the name, note the keyword, color the icon name (top nodes) or
 * cid (children).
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
	private List<TreeNode> children;

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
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

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setChildren(List<TreeNode> children) {
		this.children = children;
	}
}
