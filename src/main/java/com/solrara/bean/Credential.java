package com.solrara.bean;

import java.io.Serializable;

/**
 * One resource-version entry: username is the id, password the url and token the version.
 */
public class Credential implements Serializable {
	private static final long serialVersionUID = 1L;

	private String username;
	private String password;
	private String token;

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
