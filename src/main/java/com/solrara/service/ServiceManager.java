/*
 * Lazily created singleton for the process. getInstance is synchronized, so concurrent first calls
 * still create a single instance, and the context argument is not stored.
 */
package com.solrara.service;

import android.content.Context;

/**
 * One per process, created by WuyouApplication.
 */
public class ServiceManager {
	private static ServiceManager instance;

	public static synchronized ServiceManager getInstance(Context context) {
		if (instance == null) {
			instance = new ServiceManager();
		}
		return instance;
	}
}
