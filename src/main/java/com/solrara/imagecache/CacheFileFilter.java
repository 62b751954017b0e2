package com.solrara.imagecache;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the files written by DiskCache.
 *
 */
class CacheFileFilter implements FilenameFilter {
	@Override
	public boolean accept(File dir, String name) {
		// The prefix matches the names built by DiskCache.buildPath.
		return name.startsWith("cache_");
	}
}
