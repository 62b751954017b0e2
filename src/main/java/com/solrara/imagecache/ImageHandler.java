/*
 * Main-thread handler for ImageLoader. On message code 2, if the view's tag still equals the
 * request url, it shows the request's bitmap with rounded corners, using the request's animate
 * flag.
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
class ImageHandler extends Handler {
	final ImageLoader loader;
	ImageHandler(ImageLoader imageLoader) {
		loader = imageLoader;
	}
	@Override
	public void handleMessage(Message msg) {
		if (msg != null) {
			switch (msg.what) {
			case 2:
				try {
					if ((msg.obj instanceof ImageLoader.ImageRequest)
							&& msg.obj != null) {
						ImageLoader.ImageRequest request = (ImageLoader.ImageRequest) msg.obj;
						Bitmap bitmap = request.bitmap;
						if (request.url.equals((String) request.view
								.getTag())) {
							loader.setBitmap(request.view, PicUtils
									.roundCornerBitmap(bitmap),
									request.animate);
						}
					}
				} catch (Exception e) {
					Log.e(loader.TAG, "", e);
				}  catch (OutOfMemoryError e) {
					Log.e(loader.TAG, "", e);
				}
				break;
			default:
				break;
			}
		}
	}
}
