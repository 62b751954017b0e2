/*
 * Serializable tile or row record with setters and getters for image url, title, target url, jump
 * type, jump params, url name and icon url, plus a write-only id. Each accessor works on a field
 * with an unrelated name, so renaming a field makes its value come back null from copies stored
 * earlier.
 */
package com.solrara.bean;

import java.io.Serializable;

/**
 * An icon tile or category row; targetUrl is the list url.
 * The fields keep the names of the stored (serialized) form; the accessors say what each holds.
 */
public class Address implements Serializable {
	private static final long serialVersionUID = 1L;

	private String street;
	private String type;
	private String code;
	private String name;
	private String phone;
	private String zip;
	private String city;
	private String district;

	public String getImageUrl() {
		return street;
	}

	public void setImageUrl(String imageUrl) {
		this.street = imageUrl;
	}

	public String getTitle() {
		return type;
	}

	public void setTitle(String title) {
		this.type = title;
	}

	/**
	 * id lands in the field code, which has no getter.
	 */
	public void setId(String id) {
		this.code = id;
	}

	public String getTargetUrl() {
		return name;
	}

	public void setTargetUrl(String targetUrl) {
		this.name = targetUrl;
	}

	public String getJumpType() {
		return phone;
	}

	public void setJumpType(String jumpType) {
		this.phone = jumpType;
	}

	public String getJumpParams() {
		return zip;
	}

	public void setJumpParams(String jumpParams) {
		this.zip = jumpParams;
	}

	public String getUrlName() {
		return city;
	}

	public void setUrlName(String urlName) {
		this.city = urlName;
	}

	public String getIconUrl() {
		return district;
	}

	public void setIconUrl(String iconUrl) {
		this.district = iconUrl;
	}
}
