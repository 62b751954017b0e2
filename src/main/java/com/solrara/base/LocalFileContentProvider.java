/*
 * Content provider that answers openFile by mapping the request path to a file in the cache
 * directory and opening it. cacheResource does the mapping: from the URL it derives a version, a
 * map key, a fetch URL and a flat file name. It then hands off to downloadHtmlPage or
 * downloadSource, which compare the URL's version with the one recorded in WuyouApplication's
 * cache map and pick a blocking download, a background sync or no action. The File comes back
 * whether or not it exists yet, so callers must check exists. Every other provider operation
 * throws.
 */
package com.solrara.base;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.solrara.bean.Credential;
import com.solrara.taoke.application.WuyouApplication;
import com.solrara.util.CacheUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

/**
 * Serves cached resource files; the path of the requested uri (without its
 * leading slash) is the full url of the resource.
 */
public class LocalFileContentProvider extends ContentProvider {

	/**
	 * Returns true with no setup; each request works only from its URI and the shared cache map.
	 */
	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode)
			throws FileNotFoundException {
		// The path must be non-null and at least one character long, or getPath or substring
		// throws; dropping the first character strips the leading slash.
		String fullUrl = uri.getPath().substring(1);
		Log.d("LocalCache", "fullUrl = " + fullUrl);
		// false selects the resource branch, so files served here never get the ".htm" suffix.
		File resourceFile = cacheResource(getContext(), fullUrl, false);

		// cacheResource can return a File that is not on disk, for example when the download did
		// not produce it. Existence is therefore checked here, and otherwise the base
		// ContentProvider.openFile throws FileNotFoundException.
		if (resourceFile != null && resourceFile.exists()) {
			return ParcelFileDescriptor.open(resourceFile,
					ParcelFileDescriptor.MODE_READ_WRITE);
		}
		return super.openFile(uri, mode);
	}

	// 返回缓存文件，并按版本号判断是否需要下载或后台更新资源
	public static File cacheResource(Context context, String fullUrl,
			boolean isHtml) {
		Log.d("LocalCache", "cacheResourceFile fullUrl=" + fullUrl
				+ ",isHtml=" + isHtml);
		File saveFile = null;
		try {
			// The version is taken from the raw URL before any normalizing. The download helpers
			// parse it with Float.parseFloat, and a NumberFormatException there lands in the catch
			// below and yields null.
			String curVer = CacheUtils.extractVersion(fullUrl);
			// The key skips the trailing-slash trim that normalizeUrl applies, so for a URL ending
			// in "/" the key keeps the slash while httpPath and the file name drop it.
			String urlKey = cacheKeyOf(fullUrl);
			Log.d("LocalCache", "cacheResourceFile curVer=" + curVer
					+ ",urlKey=" + urlKey);
			String normalizedUrl = normalizeUrl(fullUrl);
			String httpPath = CacheUtils.ensureHttp(normalizedUrl);
			String filePath = CacheUtils.slashToDot(normalizedUrl);
			Log.d("LocalCache", "cacheResourceFile filePath=" + filePath);
			// This rejects any name that would add a directory level or point at the current or
			// parent directory, so the name stays a single entry inside the cache directory.
			if (!isPlainFileName(filePath)) {
				Log.w("LocalCache", "cacheResourceFile invalid filePath="
						+ filePath);
				return null;
			}
			String saveFilePath = CacheUtils.getCacheDirPath(filePath);
			Log.d("LocalCache", "cacheResourceFile httpPath=" + httpPath
					 + ",cacheFilePath=" + saveFilePath);

			// Html pages are stored under the same name plus ".htm", which keeps them apart from a
			// resource file cached from the same URL.
			if (isHtml) {
				saveFilePath += ".htm";
			}

			saveFile = new File(saveFilePath);
			// Html pages and resources look up the cache map under different keys: urlKey for
			// pages, httpPath for resources.
			if (isHtml) {
				downloadHtmlPage(context, saveFilePath, httpPath,
						curVer, urlKey);
			} else {
				HashMap<String, Credential> cacheMap = WuyouApplication
						.getCacheMap();
				downloadSource(context, saveFilePath, httpPath,
						curVer, urlKey, cacheMap);
			}
		} catch (Exception e) {
			// Any failure, including a bad version or a throwing download call, makes the method
			// return null instead of propagating.
			Log.e("LocalCache", "cacheResourceFile exception" + fullUrl, e);
			saveFile = null;
		}
		return saveFile;
	}

	/**
	 * save picture or resource file, such as style.css, image.jpg and so on.
	 * 
	 * @param context
	 * @param saveFilePath
	 * @param httpPath
	 * @param curVer
	 * @param urlKey
	 * @param cacheMap
	 * @return
	 */
	private static File downloadSource(Context context, String saveFilePath,
			String httpPath, String curVer, String urlKey,
			HashMap<String, Credential> cacheMap) {
		Log.d("LocalCache", "downloadSource savePath=" + saveFilePath
				+ ",httpPath=" + httpPath + ",version=" + curVer);
		// Parsed first, so an unparsable version aborts the call before any download starts.
		float curVerFloat = Float.parseFloat(curVer);
		File existFile = new File(saveFilePath);
		// A missing file is fetched with syncDownloadCache, whatever the map holds.
		if (!existFile.exists()) {
			Log.d("liunz", "downloadSource 文件不存在" + saveFilePath);
			CacheUtils.syncDownloadCache(context, httpPath, saveFilePath,
					curVer, urlKey);
		} else if (existFile.exists() && cacheMap.containsKey(httpPath)) {
			Log.d("LocalCache", "downloadSource 文件存在");
			Credential cre = cacheMap.get(httpPath);
			float oldVersion = Float.parseFloat(cre.getVersion());
			Log.d("LocalCache", "downloadSource oldVer=" + oldVersion);
			Log.d("LocalCache", "downloadSource 文件存在 版本号=" + oldVersion
					+ "," + curVerFloat);
			// A recorded version newer than the URL's keeps the cached file: cached 2.0 against
			// URL 1.5 returns at once. Otherwise isVersionUpgrade can choose syncDownloadCache,
			// and failing that any unequal version starts syncInBackground; equal versions do
			// nothing. A file with no map entry under httpPath is returned untouched.
			if (oldVersion > curVerFloat) {
				return existFile;
			} else if (CacheUtils.isVersionUpgrade(curVer, cre.getVersion())) {
				Log.d("LocalCache", "downloadSource 必要资源下载");
				CacheUtils.syncDownloadCache(context, httpPath, saveFilePath,
						curVer, urlKey);
			} else if (!CacheUtils.isEqual(curVer, cre.getVersion())) {
				CacheUtils.syncInBackground(context, httpPath, saveFilePath,
						curVer, urlKey);
			}
		}
		// cacheResource ignores this return value and uses its own File for the same path.
		return existFile;
	}

	/**
	 * cache html pages which must be refreshed
	 * 
	 * @param context
	 * @param saveFilePath
	 *            save file path in android
	 * @param httpPath
	 *            data url of the page
	 * @param curVer
	 *            the current version number
	 * @return
	 */
	private static File downloadHtmlPage(Context context, String saveFilePath,
			String httpPath, String curVer, String urlKey) {
		Log.d("LocalCache", "downloadHtmlPage httpPath=" + httpPath
				+ ",savePath=" + saveFilePath);
		Log.d("LocalCache", "urlKey =" + urlKey);
		float curVerFloat = Float.parseFloat(curVer);
		File existFile = new File(saveFilePath);
		HashMap<String, Credential> cacheMap = WuyouApplication
				.getCacheMap();
		// Unlike downloadSource, a missing page is fetched only through syncInBackground, so the
		// first request can get a File that does not exist yet.
		if (!existFile.exists()) {
			CacheUtils.syncInBackground(context, httpPath, saveFilePath,
					curVer, urlKey);
		} else if (existFile.exists() && cacheMap.containsKey(urlKey)) {
			Log.d("LocalCache", "file exists!!!");
			Credential cre = cacheMap.get(urlKey);
			float oldVer = Float.parseFloat(cre.getVersion());
			Log.d("LocalCache", "downloadHtmlPage oldVer=" + oldVer);
			Log.d("LocalCache", "downloadHtmlPage curVerFloat=" + curVerFloat);
			// Only a strictly newer URL version triggers a refresh: cached 1.0 against URL 1.1
			// gives 0.1 > 0 and syncs in the background, while equal versions leave the file as
			// is.
			if (oldVer > curVerFloat) {
				return existFile;
			} else if (curVerFloat - oldVer > 0) {
				CacheUtils.syncInBackground(context, httpPath, saveFilePath,
						curVer, urlKey);
			}
		}
		return existFile;
	}

	/**
	 * 去掉url结尾的斜杠(/)
	 * 
	 * @param url
	 * @return
	 */
	public static String normalizeUrl(String url) {
		// stripPrefix runs first, then at most one trailing slash is removed: "a/b/" becomes
		// "a/b", but "a/b//" only becomes "a/b/".
		url = CacheUtils.stripPrefix(url);
		if (url.endsWith("/")) {
			url = url.substring(0, url.length() - 1);
		}
		return url;
	}

	private static String cacheKeyOf(String url) {
		return CacheUtils.ensureHttp(CacheUtils.stripPrefix(url));
	}

	/**
	 * Accepts only a non-empty single name. "style.css" passes, while "a/b", ".", ".." or any name
	 * holding the platform separator or a NUL character fails.
	 */
	private static boolean isPlainFileName(String name) {
		return name != null && name.length() > 0
				&& name.indexOf(File.separatorChar) < 0
				&& name.indexOf('/') < 0 && name.indexOf('\0') < 0
				&& !".".equals(name) && !"..".equals(name);
	}

	/**
	 * Only openFile is served; every query and change operation here throws
	 * UnsupportedOperationException.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("Not supported by this provider");
	}

	@Override
	public String getType(Uri uri) {
		throw new UnsupportedOperationException("Not supported by this provider");
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("Not supported by this provider");
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		throw new UnsupportedOperationException("Not supported by this provider");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		throw new UnsupportedOperationException("Not supported by this provider");
	}

}
