/*
 * Serializable version entry: id and url can only be set, and the version string can be both read
 * and written.
 */
package com.solrara.bean;

import java.io.Serializable;

/**
 * One resource-version entry of the map kept in "rmsmap".
 * The fields keep the names of the stored (serialized) form; the accessors say what each holds.
 */
public class Credential implements Serializable {
	private static final long serialVersionUID = 1L;

	private String username;
	private String password;
	private String token;

	public void setId(String id) {
		this.username = id;
	}

	public void setUrl(String url) {
		this.password = url;
	}

	/**
	 * Returned as stored. LaunchActivity parses it with Float.parseFloat, so a non-numeric version
	 * throws there.
	 */
	public String getVersion() {
		return token;
	}

	public void setVersion(String version) {
		this.token = version;
	}
}
