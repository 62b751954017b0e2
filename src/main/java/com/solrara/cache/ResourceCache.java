/*
 * Downloads a resource with HTTP GET into a local file, and keeps one cache object for each
 * directory pair. getInstance finds or creates the object, and its constructor makes the directory
 * on disk. downloadResource builds a client through HttpClientFactory, adds headers and the proxy,
 * runs the request through RetryingRequester and streams a 200 body to the given path. Every
 * failure is logged and gives a false result rather than a thrown exception.
 */
package com.solrara.cache;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.solrara.http.HttpClientFactory;
import com.solrara.http.RetryingRequester;
import com.solrara.util.ClassNameUtils;
import com.solrara.util.HttpEntityUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ResourceCache {
	private static final String logTag = ClassNameUtils
			.getSimpleClassName(ResourceCache.class);
	/**
	 * Filled by getInstance and never emptied, so each instance lives as long as the class.
	 */
	private static final Map<String, ResourceCache> instances = new HashMap<String, ResourceCache>();

	public static ResourceCache getInstance(String parentDir, String childDir) {
		// The two strings are joined with no separator, so "/sdcard/" and "img" give the key
		// "/sdcard/img", and a repeat call with that pair returns the same object.
		StringBuffer key = new StringBuffer();
		key.append(parentDir);
		key.append(childDir);
		ResourceCache instance = instances.get(key.toString());
		if (instance == null) {
			instance = new ResourceCache(parentDir, childDir);
			instances.put(key.toString(), instance);
		}
		return instance;
	}

	private File cacheDir;

	private ResourceCache(String parentDir, String childDir) {
		File cacheDirPath = new File(parentDir, childDir);
		ensureDirectory(cacheDirPath);
		cacheDir = cacheDirPath;

	}

	/**
	 * Returns true only when the server answers 200 and the whole body has been copied. savePath
	 * is a full file path that is not resolved against cacheDir; if its parent directory is
	 * missing, opening the file fails and false is returned.
	 */
	public boolean downloadResource(Uri resourceUri, Context context,
			String savePath) {
		Log.d("TAG", "-------requestResource path=" + savePath);
		boolean status = false;
		HttpResponse response = null;
		HttpGet request = null;
		OutputStream out = null;
		InputStream inputStream = null;
		File saveFile = new File(savePath);

		try {
			DefaultHttpClient httpClient = HttpClientFactory
					.create();
			HttpGet httpGet = new HttpGet(resourceUri.toString());
			request = httpGet;
			HttpClientFactory.addRequestHeaders(context,
					httpGet);
			RetryingRequester.applyProxy(httpGet);
			Object[] result = RetryingRequester.executeWithRetry(
					httpClient, httpGet, true);
			response = (HttpResponse) result[0];
			int statusCode = response.getStatusLine().getStatusCode();
			if (HttpStatus.SC_OK == statusCode) {

				inputStream = HttpEntityUtils.openContent(response
						.getEntity());

				response.getEntity().getContentLength();
				out = new BufferedOutputStream(new FileOutputStream(saveFile));

				// Copies in 1024-byte chunks until read returns -1 at the end of the stream.
				byte buf[] = new byte[1024];
				int count = 0;
				while ((count = inputStream.read(buf)) > 0) {
					out.write(buf, 0, count);
				}
				out.flush();
				out.close();
				request.abort();
				// Set last, so an exception during the copy leaves status false and the finally
				// block aborts the request.
				status = true;
			}
		} catch (MalformedURLException e) {
			Log.e(logTag, "======1=====", e);
		} catch (IOException e) {
			Log.e(logTag, "======2=====", e);
		} catch (Exception e) {
			Log.e(logTag, "=====3======", e);
		} finally {

			// Another status or a failure aborts the request, so its connection is not held.
			if (!status && request != null) {
				request.abort();
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return status;
	}

	/**
	 * mkdirs also creates missing parent directories.
	 */
	private static final void ensureDirectory(File path) {
		if (!path.exists()) {
			path.mkdirs();
		}
	}
}
