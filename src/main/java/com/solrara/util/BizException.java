/*
 * An Exception carrying a message and, through the second constructor, the raw response body; with
 * the first constructor body stays null.
 */
package com.solrara.util;

/**
 * A failed request. body holds the response body when the server sent one (HTTP 400).
 */
public class BizException extends Exception {
	private static final long serialVersionUID = 1L;

	private String body;

	public BizException(String message) {
		super(message);
	}

	public BizException(String message, String body) {
		super(message);
		this.body = body;
	}
}
