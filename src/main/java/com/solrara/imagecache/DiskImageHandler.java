/*
 * Main-thread handler that takes a finished DiskImageLoader request sent with code 2. It shows the
 * request's bitmap with rounded corners only if the view's tag still equals the request url, and
 * then clears the loader's dirty flag.
 */
package com.solrara.imagecache;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solrara.util.PicUtils;

/**
 * Used in loadImage.
 *
 */
class DiskImageHandler extends Handler {
	final DiskImageLoader loader;

	DiskImageHandler(DiskImageLoader diskImageLoader) {
		loader = diskImageLoader;
	}

	@Override
	public void handleMessage(Message msg) {

		if (msg != null) {
			switch (msg.what) {
			case 2:
				try {
					if ((msg.obj instanceof DiskImageLoader.ImageRequest) && msg.obj != null) {
						DiskImageLoader.ImageRequest request = (DiskImageLoader.ImageRequest) msg.obj;
						Bitmap bitmap = request.bitmap;
						// A view reused for another url carries a different tag, so a stale result
						// is dropped here.
						if (request.url.equals((String) request.view.getTag())) {

							loader.setBitmap(request.view, PicUtils
									.roundCornerBitmap(bitmap), request.animate);
							loader.dirty = false;
						}
					}
				} catch (Exception e) {
					Log.e(loader.TAG, "", e);
				}
				break;
			default:
				break;
			}
		}
		// This runs after every message, including messages of other codes and ones that threw.
		loader.idle = true;
	}
}
