package com.solrara.bean;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

/**
 * Keeps the resource-version map (url to Credential) in the app's files dir, as a serialized
 * HashMap in the file "rmsmap".
 */
public class BeanStore {
	private static final String FILE_NAME = "rmsmap";

	private HashMap<String, Credential> cache;

	public void setCache(HashMap<String, Credential> cache) {
		this.cache = cache;
	}

	public static void save(BeanStore store, Context context) {
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(context.openFileOutput(FILE_NAME,
					Context.MODE_PRIVATE));
			out.writeObject(store.cache);
		} catch (Exception e) {
			Log.e("BeanStore", "save", e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Returns null when nothing has been saved or the file cannot be read.
	 */
	@SuppressWarnings("unchecked")
	public static HashMap<String, Credential> load(Context context) {
		File file = context.getFileStreamPath(FILE_NAME);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return (HashMap<String, Credential>) in.readObject();
		} catch (Exception e) {
			Log.e("BeanStore", "load", e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
