/*
 * Lazily builds one shared ApiClient with volatile double-checked locking. The first caller's
 * Context is the one used, and later Contexts are ignored.
 */
package com.solrara.http;

import android.content.Context;

public class ClientHolder {

	private static volatile ApiClient instance;

	public static ApiClient getInstance(Context context) {
		if (instance == null) {
			synchronized (ClientHolder.class) {
				if (instance == null) {
					instance = ApiClient.create(false, context);
				}
			}
		}
		return instance;
	}

}
