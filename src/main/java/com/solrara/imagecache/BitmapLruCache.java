/*
 * LRU memory cache for ImageLoader that charges each entry by its bitmap's byte count, to match
 * the byte limit the loader passes in.
 */
package com.solrara.imagecache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Memory cache of the ImageLoader, sized by bitmap bytes.
 *
 */
class BitmapLruCache extends LruCache {
	final ImageLoader loader;
	BitmapLruCache(ImageLoader imageLoader, int memSize) {
		super(memSize);
		loader = imageLoader;
	}
	@Override
	protected int sizeOf(Object k, Object bitmap) {
		return measure((String) k, (Bitmap) bitmap);
	}
	protected int measure(String key, Bitmap value) {
		// Row bytes times height, e.g. 400 row bytes by 300 rows costs 120,000.
		return value.getRowBytes() * value.getHeight();
	}
}
