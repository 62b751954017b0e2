package com.solrara.http;

import android.content.Context;

public class ClientHolder {

	private static ApiClient instance;

	/**
	 * Creates one shared ApiClient on the first call. Later calls ignore the context they pass.
	 */
	public static ApiClient getInstance(Context context) {
		if (instance == null) {
			synchronized (ClientHolder.class) {
				instance = ApiClient.create(false, context);
			}
		}
		return instance;
	}

}
