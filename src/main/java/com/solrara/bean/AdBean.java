package com.solrara.bean;

import java.io.Serializable;

/**
 * A banner or recommend ad. Readers use several names for one value: getImageUrl/getPicUrl give
 * imgUrl, getJumpType gives to, getJumpParams gives params, getTitle/getName give label,
 * getType gives action and getUrl gives targetUrl.
 */
public class AdBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String imgUrl;
	private String to;
	private String params;
	private String label;
	private String action;
	private String targetUrl;
	private String id;

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getImageUrl() {
		return imgUrl;
	}

	public String getPicUrl() {
		return imgUrl;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getJumpType() {
		return to;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getJumpParams() {
		return params;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getTitle() {
		return label;
	}

	public String getName() {
		return label;
	}

	public String getAction() {
		return action;
	}

	public String getType() {
		return action;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public String getUrl() {
		return targetUrl;
	}

	public String getId() {
		return id;
	}
}
