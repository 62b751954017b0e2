/*
 * Keeps two caches. Objects are serialized one per key by writeCache and read back by readCache,
 * while isCacheExpired judges a list's age from the stamps in UpdateTimeCache. Web resources are
 * downloaded by syncDownloadCache, either directly or on the TaskExecutor. Their versions are
 * recorded in the map WuyouApplication holds, and that whole map is then saved through BeanStore.
 */
package com.solrara.util;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.solrara.application.CommonApplication;
import com.solrara.bean.BeanStore;
import com.solrara.bean.Credential;
import com.solrara.cache.ResourceCache;
import com.solrara.http.TaskExecutor;
import com.solrara.taoke.application.WuyouApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

/**
 * Object cache: each key is one serialized object in the file <cacheDir>/objcache/<key>. Web
 * resources: cached under CommonApplication.dataDir + "/wbcache/", versions kept in the map
 * WuyouApplication shares.
 */
public class CacheUtils {
	private static final String TAG = "CacheUtils";

	// A list stamped longer ago than this is refreshed from the network.
	public static final long CACHE_LIFETIME = 30 * 60 * 1000L;

	private static final String OBJECT_CACHE_DIR = "objcache";
	private static final String WEB_CACHE_DIR = "wbcache";

	private static File objectFile(Context context, String key) {
		return new File(new File(context.getCacheDir(), OBJECT_CACHE_DIR), key);
	}

	/**
	 * Returns null when nothing is cached under key or it cannot be read.
	 */
	public static Object readCache(Context context, String key) {
		return readObject(objectFile(context, key));
	}

	// A null data is stored as null, which reads back like a miss.
	public static void writeCache(Object data, Context context, String key) {
		File file = objectFile(context, key);
		// The objcache directory may not exist yet, and FileOutputStream fails without it.
		file.getParentFile().mkdirs();
		writeObject(data, file);
	}

	/**
	 * One serialized object in file; null when the file is missing or cannot be read.
	 */
	public static Object readObject(File file) {
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return in.readObject();
		} catch (Exception e) {
			Log.e(TAG, "readObject " + file, e);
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

	public static void writeObject(Object data, File file) {
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(data);
		} catch (Exception e) {
			Log.e(TAG, "writeObject " + file, e);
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
	 * True when key was never stamped in UpdateTimeCache or was stamped longer ago than
	 * CACHE_LIFETIME.
	 */
	public static boolean isCacheExpired(String key) {
		Long time = UpdateTimeCache.lastUpdateTimes.get(key);
		// Stamped at t and checked at t + 1,800,001 ms gives true; at exactly t + 1,800,000 the
		// entry is still fresh, since the test is strictly greater.
		return time == null
				|| System.currentTimeMillis() - time.longValue() > CACHE_LIFETIME;
	}

	/**
	 * The "v" query parameter of url, "0" when absent.
	 */
	public static String extractVersion(String url) {
		// Example: "a.js?x=1&v=2.3" yields "2.3". Only the part after the first '?' is searched,
		// and the first pair beginning with v= wins.
		int index = url.indexOf('?');
		if (index >= 0) {
			for (String pair : url.substring(index + 1).split("&")) {
				if (pair.startsWith("v=")) {
					return pair.substring(2);
				}
			}
		}
		return "0";
	}

	// Drops a leading "http://" or "https://" and the query.
	public static String stripPrefix(String url) {
		// At most one scheme is removed, then everything from the first '?' on; a url with neither
		// comes back unchanged.
		if (url.startsWith("http://")) {
			url = url.substring("http://".length());
		} else if (url.startsWith("https://")) {
			url = url.substring("https://".length());
		}
		int index = url.indexOf('?');
		if (index >= 0) {
			url = url.substring(0, index);
		}
		return url;
	}

	public static String ensureHttp(String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		return "http://" + url;
	}

	public static String slashToDot(String path) {
		return path.replace('/', '.');
	}

	public static String getCacheDirPath(String name) {
		return CommonApplication.dataDir + "/" + WEB_CACHE_DIR + "/" + name;
	}

	/**
	 * True when the major (integer) part of cur is greater than old's.
	 */
	public static boolean isVersionUpgrade(String cur, String old) {
		// Only the integer parts count: "2.9" against "2.1" is false, and "3.0" against "2.9" is
		// true. A non-numeric string throws NumberFormatException.
		return (int) Float.parseFloat(cur) > (int) Float.parseFloat(old);
	}

	public static boolean isEqual(String ver1, String ver2) {
		return Float.parseFloat(ver1) == Float.parseFloat(ver2);
	}

	/**
	 * Downloads httpPath to savePath while the caller waits. On success, records version under
	 * urlKey in WuyouApplication's map and saves the map.
	 */
	public static void syncDownloadCache(Context context, String httpPath,
			String savePath, String version, String urlKey) {
		// Blocks the calling thread for the whole download; syncInBackground runs it on the
		// TaskExecutor instead.
		boolean ok = ResourceCache.getInstance(CommonApplication.dataDir,
				WEB_CACHE_DIR).downloadResource(Uri.parse(httpPath), context,
				savePath);
		Log.d("LocalCache", "syncDownloadCache " + httpPath + " ok=" + ok);
		if (!ok) {
			return;
		}
		// Locking on the class keeps concurrent downloads from updating and saving the shared
		// HashMap at the same time.
		synchronized (CacheUtils.class) {
			HashMap<String, Credential> cacheMap = WuyouApplication.getCacheMap();
			if (cacheMap == null) {
				cacheMap = new HashMap<String, Credential>();
				WuyouApplication.setCacheMap(cacheMap);
			}
			Credential cre = cacheMap.get(urlKey);
			if (cre == null) {
				cre = new Credential();
				cre.setUrl(urlKey);
				cacheMap.put(urlKey, cre);
			}
			cre.setVersion(version);
			BeanStore store = new BeanStore();
			store.setCache(cacheMap);
			BeanStore.save(store, context);
		}
	}

	public static void syncInBackground(final Context context,
			final String httpPath, final String savePath, final String version,
			final String urlKey) {
		// The caller is not told whether the download succeeded.
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				syncDownloadCache(context, httpPath, savePath, version, urlKey);
			}
		});
	}
}
