package com.solrara.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * File-backed bitmap cache. Entries are kept in access order so that trimming removes the least
 * recently used file first.
 */
public class DiskCache {

	// Matches the files written by this cache
	private static final FilenameFilter cacheFileFilter = new CacheFileFilter();

	// Stores the key and path of each BitmapDrawable in the cache
	private final Map<String, String> entries;

	// Directory where to cache the images
	private final File directory;

	// Number of entries currently in the cache
	private int entryCount = 0;

	// The total number of bytes of the cache
	private int totalSize = 0;

	// We don't want more than 1024 files cached in the file system
	private final int maxEntries = 1024;

	// We don't want more than 150 MB of files cache in the file system
	private long maxSize = 157286400L;

	// Compression settings when writing images to disk cache
	private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;

	// Image compression quality
	private int quality = 70;

	private final int bufferSize = 4096;


	private DiskCache(File directory, long maxSize) {
		// Access-order LinkedHashMap: every get or put moves the key to the end, so iteration
		// starts at the eldest entry. The synchronized wrapper is there because put and get run on
		// loader threads.
		this.entries = Collections
				.synchronizedMap(new LinkedHashMap<String, String>(32, 0.75f, true));
		this.directory = directory;
		this.maxSize = maxSize;
	}


	/**
	 * Creates only the last directory level. Returns null when the path is not a writable
	 * directory, so callers must handle a null cache.
	 */
	public static DiskCache open(Context context, File directory, long maxSize) {
		if (!directory.exists()) {
			directory.mkdir();
		}

		if (!directory.isDirectory() || !directory.canWrite()) {
			return null;
		}
		return new DiskCache(directory, maxSize);
	}

	/**
	 * Keys already tracked are skipped. The entry is recorded only after compress reports success.
	 * A failed write's file is deleted, so get's fallback does not take it up either.
	 */
	public void put(String k, Bitmap bitmap) {
		if (this.entries.get(k) == null) {
			String path = buildPath(directory, k);
			try {
				if (writeBitmap(bitmap, path)) {
					addEntry(k, path);
					trim();
				} else {
					new File(path).delete();
				}
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
				new File(path).delete();
			}
		}
	}

	private synchronized void addEntry(String k, String path) {
		this.entries.put(k, path);
		this.entryCount = this.entries.size();
		// Size comes from the file just written. File.length() gives 0 if the file is absent.
		this.totalSize += new File(path).length();
	}

	/**
	 * Removes at most four eldest entries per call. A cache far over its limits therefore shrinks
	 * over several puts.
	 */
	private synchronized void trim() {
		for (int i = 0; i < 4; i++) { // Try to trim 4 times maximum
			if (this.entryCount <= maxEntries && this.totalSize <= this.maxSize)
				break;

			Map.Entry<String, String> toRemove;
			synchronized (this.entries) {
				toRemove = this.entries.entrySet().iterator().next();
			}
			File removeFile = new File(toRemove.getValue());
			// Read before delete, since a deleted file reports length 0.
			long fileSize = removeFile.length();

			this.entries.remove(toRemove.getKey());
			removeFile.delete();

			this.entryCount = this.entries.size();
			this.totalSize -= fileSize;
		}
	}

	/**
	 * Falls back to a file with the expected name that is not yet tracked, and registers it. An
	 * OutOfMemoryError while decoding is logged and gives null.
	 */
	public Bitmap get(String k) {
		try{
			String path = entries.get(k);
			if (path != null) {
				return BitmapFactory.decodeFile(path);
			}

			path = buildPath(directory, k);
			if (new File(path).exists()) {
				addEntry(k, path);
				return BitmapFactory.decodeFile(path);
			}
		} catch (OutOfMemoryError e){
			Log.d("DiskLruCache", "", e);
		}
		return null;
	}

	public static File getFile(Context context, String dir) {
		String dirPath = context.getCacheDir().getPath();
		return new File(dirPath + File.separator + dir);
	}

	public static File getFileInDir(Context context, String dir, String parentDir) {
		return new File(parentDir + File.separator + dir);
	}

	public static String buildPath(File directory, String k) {
		String path=null;
		try {
			path = directory.getAbsolutePath() + File.separator
					+ "cache_" + URLEncoder.encode(k.replace("*", ""), "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return path;
	}

	private boolean writeBitmap(Bitmap bitmap, String path)
			throws IOException, FileNotFoundException {
		OutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(path),
					bufferSize);
			// The stream is closed in finally whether compress succeeds, returns false or throws.
			return bitmap.compress(this.compressFormat, this.quality, out);
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}
}
