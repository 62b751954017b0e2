package com.solrara.imagecache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Memory cache of the DiskImageLoader, sized by bitmap bytes.
 *
 */
class BitmapMemoryCache extends LruCache {

	final DiskImageLoader loader;

	/**
	 * The limit in bytes comes from DiskImageLoader, 4,194,304 when the memory class is 32 or more.
	 */
	BitmapMemoryCache(DiskImageLoader imageLoader, int memSize) {
		super(memSize);
		loader = imageLoader;
	}


	protected int measure(String key, Bitmap value) {
		return value.getRowBytes() * value.getHeight();
	}

	@Override
	protected int sizeOf(Object k, Object bitmap) {
		return measure((String) k, (Bitmap) bitmap);
	}
}
