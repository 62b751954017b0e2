/*
 * Touches both image loader singletons once, so each instance already exists before later code
 * calls getInstance.
 */
package com.solrara.util;

import android.content.Context;

import com.solrara.imagecache.DiskImageLoader;
import com.solrara.imagecache.ImageLoader;

public class ImageLoaderUtils {

	/**
	 * Creates both image loaders; they can only be created on the main thread.
	 */
	public static void init(Context context) {
		ImageLoader.getInstance(context);
		DiskImageLoader.getInstance(context);
	}
}
