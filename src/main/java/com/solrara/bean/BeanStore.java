/*
 * Saves and restores the url-to-Credential map through CacheUtils. To save, a caller sets the map
 * on an instance and passes that instance to save, which writes it to the app-private file. load
 * is static and needs no instance.
 */
package com.solrara.bean;

import android.content.Context;

import com.solrara.util.CacheUtils;

import java.util.HashMap;

/**
 * Keeps the resource-version map (url to Credential) in the app's files dir, as a serialized
 * HashMap in the file "rmsmap".
 */
public class BeanStore {
	private static final String FILE_NAME = "rmsmap";

	/**
	 * Null until setCache is called; save hands whatever is here to CacheUtils.writeObject.
	 */
	private HashMap<String, Credential> cache;

	public void setCache(HashMap<String, Credential> cache) {
		this.cache = cache;
	}

	public static void save(BeanStore store, Context context) {
		// getFileStreamPath resolves the name inside the app's private files directory.
		CacheUtils.writeObject(store.cache, context.getFileStreamPath(FILE_NAME));
	}

	/**
	 * Returns null when nothing has been saved or the file cannot be read.
	 */
	@SuppressWarnings("unchecked")
	public static HashMap<String, Credential> load(Context context) {
		return (HashMap<String, Credential>) CacheUtils.readObject(context.getFileStreamPath(FILE_NAME));
	}
}
