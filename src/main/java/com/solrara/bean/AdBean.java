/*
 * Serializable ad record: the image url, jump type, jump params and title each have a setter and a
 * getter, while action, targetUrl and id have only getters, so nothing in this class writes them.
 */
package com.solrara.bean;

import java.io.Serializable;

/**
 * A banner or recommend ad.
 * The fields keep the names of the stored (serialized) form; the accessors say what each holds.
 */
public class AdBean implements Serializable {
	/**
	 * A fixed UID keeps stored copies readable after a recompile; changing it makes earlier copies
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String imgUrl;
	private String to;
	private String params;
	private String label;
	private String action;
	private String targetUrl;
	private String id;

	public void setImageUrl(String imageUrl) {
		this.imgUrl = imageUrl;
	}

	public String getImageUrl() {
		return imgUrl;
	}

	public void setJumpType(String jumpType) {
		this.to = jumpType;
	}

	public String getJumpType() {
		return to;
	}

	public void setJumpParams(String jumpParams) {
		this.params = jumpParams;
	}

	public String getJumpParams() {
		return params;
	}

	public void setTitle(String title) {
		this.label = title;
	}

	public String getTitle() {
		return label;
	}

	public String getAction() {
		return action;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public String getId() {
		return id;
	}
}
