/*
 * Singleton image loader, built only on the main thread, that shows a url's bitmap in an ImageView
 * from a byte-limited memory cache or, on a miss, hands an ImageRequest to a thread pool. The
 * worker runs loadImage, which tries the disk cache and then the network, fills both caches and
 * posts the request to DiskImageHandler. The view's tag ties each view to its latest url, and the
 * handler uses it to drop stale results.
 */
package com.solrara.imagecache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.haohuojie.taoke.R;
import com.solrara.taoke.application.WuyouApplication;
import com.solrara.util.FileUtils;
import com.solrara.util.PicUtils;
import com.solrara.util.StringUtils;

import java.io.File;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/*
 * 读取图片的原则： 1. 优先从内存中读取，如果没有，异步从文件系统中读取，如果有，显示到相应的控件中 2. 如果文件系统中也没有，则在流中异步下载，把资源加入到内存和文件系统中
 */
public class DiskImageLoader {

	public DiskCache diskCache;
	public LruCache<String, Bitmap> memoryCache;
	private static DiskImageLoader instance;
	private static WuyouApplication appContext;
	String TAG = "ImageManagerLru";
	private Stack<ImageRequest> requestStack = new Stack<ImageRequest>();
	boolean idle = true;
	/**
	 * Set true after a network fetch fills the caches, and set false once the handler shows a
	 * result.
	 */
	boolean dirty = true;
	/**
	 * LoadRunnable tasks wait on this monitor while allowLoad is false, and each finished load
	 * calls notifyAll on it.
	 */
	private Object lock = new Object();
	private ExecutorService executor = null;
	private boolean allowLoad = true;
	private boolean firstLoad = true;
	private int startLoadLimit = 0;
	private int stopLoadLimit = 0;
	private Handler handler = new DiskImageHandler(this);
	private Drawable defaultDrawable;

	private DiskImageLoader(Context context, String path) {

		int memClass = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		memClass = (memClass > 32 ? 32 : memClass);
		// The memory class is capped at 32 and one eighth goes to the bitmap cache, in bytes as
		// sizeOf returns them: 4,194,304 for 32.
		int memSize = 1024 * 1024 * memClass / 8;
		this.memoryCache = new BitmapMemoryCache(this, memSize);

		// The disk directory is "imgcache" inside the given path, which getInstance takes from
		// FileUtils.getSdcardImageDir().
		final File cacheDir = DiskCache.getFileInDir(context, "imgcache",path);
	    Log.d(TAG,"cacheDir = " + cacheDir.getAbsolutePath());
		// open returns null when the directory cannot be written, and loadImage then skips the
		// disk cache.
		this.diskCache = DiskCache.open(context, cacheDir,
				157286400L);
		executor = Executors.newCachedThreadPool();
		defaultDrawable = appContext.getResources().getDrawable(
				R.drawable.item_default);
	}

	public static DiskImageLoader getInstance(Context context) {
		// Refusing other threads keeps singleton creation, and the handler built with it, on the
		// main thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			if (appContext == null) {
				appContext = (WuyouApplication) context.getApplicationContext();
			}

			if (instance == null) {
				instance = new DiskImageLoader(appContext, FileUtils.getSdcardImageDir());
			}

			return instance;
		} else {
			throw new RuntimeException("Cannot instantiate outside UI thread.");
		}
	}

	public void display(ImageView imageView, String url, int placeholderRes,
			int orderCode, boolean animate) {
		try {
			Log.d(TAG, new StringBuilder("url=").append(url).append("  mMemoryCache ").append(memoryCache.get(url) !=null).toString());
			if (imageView == null) {
				Log.d(TAG, new StringBuilder("imageView").append(imageView)
						.toString());
				return;
			}
			if (StringUtils.isBlank(url)) {
				Log.d(TAG, " url null");
				return;
			}

			// A view already tagged with this url got it from an earlier call, so no second load
			// starts.
			if (imageView.getTag() != null
					&& (imageView.getTag().toString().equals(url))) {
				Log.d(TAG, " url equal");
				return;
			}

			// The tag is set before any load starts; the handler later compares against it to drop
			// results for views reused for another url.
			imageView.setTag(url);

			Bitmap bitmap = memoryCache.get(url);
			if (bitmap != null) {
				Log.d(TAG, "get from mem !!!!!!!!!!!!!!");
				setBitmap(imageView, PicUtils.roundCornerBitmap(bitmap), false);
			} else {
				if (placeholderRes != 0) {
					imageView.setImageResource(placeholderRes);
				}

				// getCachePath returns null when the url has no dot, and the call then ends with
				// only the placeholder shown.
				final String filePath = getCachePath(url);
				if (filePath == null) {
					Log.d(TAG, "filePath null !!!!!!!!!!!!!!");
					return;
				}
				submit(new ImageRequest(imageView, url, filePath,
						placeholderRes,animate), orderCode);
			}

		} catch (Exception e) {
			Log.d(TAG, "", e);
		}

	}

	public void submit(ImageRequest request, int orderCode) {
		try {
			// Executor failures, such as a rejected task, are logged here rather than thrown to
			// display.
			scheduleLoad(request, orderCode);
		} catch (Exception e) {
			Log.d(TAG, "", e);
		}
	}

	private void scheduleLoad(ImageRequest request, int position) {
		LoadRunnable r = new LoadRunnable();
		r.request = request;
		// 0xFFFF (65535) marks a request with no position, so position stays null.
		if (position != 0xFFFF) {
			r.position = position;
		}
		executor.submit(r);
	}

	/**
	 * 加载网络图片，并在处理完成后发送消息给Hander更新UI。
	 */
	public void loadImage(DiskImageLoader.ImageRequest request) {
		Log.d(TAG, "loadPic !!!");
		// Runs on an executor thread; after this check the request is posted to the handler even
		// when no source gave a bitmap, with request.bitmap left null.
		String url = request.url;
		if (StringUtils.isBlank(url)) {
			return;
		}

		Bitmap bitmap = diskCache == null ? null : diskCache.get(url);
		if (bitmap != null) {
			Log.d(TAG, "get from disk !!!!!!!!!!!!!!");
			if (request.width != 0 && request.height != 0) {
				if (memoryCache.get(url + request.width + request.height) == null)
					memoryCache.put(url + request.width + request.height,
							bitmap);
			} else {
				if (memoryCache.get(url) == null)
					memoryCache.put(url, bitmap);
			}
		} else {
			byte[] imageArray = null;
			try {
				imageArray = download(url, request);
				Log.d(TAG, "get from net !!!!!!!!!!!!!!");
				if (imageArray != null) {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inSampleSize = 1;
					opts.inPurgeable = true;// 同时设置才会有效
					opts.inInputShareable = true;// 当系统内存不够时候图片自动被回收
					// ARGB_8888 uses 4 bytes per pixel, so a 200 by 200 image charges about
					// 160,000 bytes to the 4,194,304-byte memory cache.
					opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
					opts.inJustDecodeBounds = false;
					bitmap = BitmapFactory.decodeByteArray(imageArray, 0,
							imageArray.length, opts);
					if (request.width != 0 && request.height != 0) {
						// OPTIONS_RECYCLE_INPUT recycles the full-size decode once the thumbnail
						// is made, so only the scaled bitmap is kept.
						bitmap = ThumbnailUtils.extractThumbnail(bitmap,
								request.width, request.height,
								ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
					}
					if (bitmap != null && url != null) {
						if (diskCache != null) {
							diskCache.put(url, bitmap);
						}
						// Network results go under the bare url even when a size was requested.
						memoryCache.put(url, bitmap);
						dirty = true;
					}
				}
			} catch (Exception e) {
				Log.d(TAG, "", e);
			} catch (OutOfMemoryError e) {
				Log.d(TAG, "", e);
			}
		}
		if (handler != null) {
			request.bitmap = bitmap;
			// Code 2 is the only message code DiskImageHandler acts on.
			Message msg = handler.obtainMessage(2,
					request);
			handler.sendMessage(msg);
		}
	}

	final void setBitmap(ImageView imageView, Bitmap bitmap, boolean addAnim) {
		// The duration is forced to 1000 ms whatever launcher_enter declares, and the animation
		// starts before the new bitmap is set.
		if (addAnim) {
			Animation anim = AnimationUtils.loadAnimation(appContext,
					R.anim.launcher_enter);
			anim.setDuration(1000);
			imageView.startAnimation(anim);
		}

		imageView.setImageBitmap(bitmap);
	}

	/**
	 * Carries one view's load from display through the worker to the handler; width and height of
	 * 0 mean no resizing, and loadImage fills in bitmap.
	 */
	class ImageRequest {
		ImageRequest(ImageView v, String u, String p, int placeholder,boolean animate) {
			view = v;
			url = u;
			path = p;
			placeholderRes = placeholder;
			this.animate = animate;
		}

		ImageView view;
		String url;
		String path;
		Bitmap bitmap;
		int width = 0;
		int height = 0;
		boolean animate = true;
		int placeholderRes;
	}

	private byte[] download(String url, DiskImageLoader.ImageRequest request) {
		byte[] imageBytes = null;
		try {
			// The whole response body is read into memory before decoding, and any failure leaves
			// imageBytes null.
			HttpEntity entity =   appContext.getDataManager().getResponse(url).getEntity();
			 imageBytes =  EntityUtils.toByteArray(entity);
		} catch (Exception e) {
			Log.e(TAG, "", e);
			// Cleared only while the view still waits for this url, so a newer url's tag stays.
			if (url.equals(request.view.getTag())) {
				request.view.setTag(null);
			}
		}
		return imageBytes;
	}

	public String getCachePath(String url) {
		int i = url.lastIndexOf('.');
		if (i == -1) {
			// 没有后缀
			return null;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(appContext.getCacheDir().toString()).append('/');
		sb.append(Md5Util.md5(url)).append(url.substring(i));
		return sb.toString();
	}

	public class LoadRunnable implements Runnable {
		DiskImageLoader.ImageRequest request;
		Integer position;

		public void run() {
			Log.d(TAG, "mAllowLoad = " + allowLoad + "  firstLoad + "
					+ firstLoad + "  mPosition " + position);
			Log.d(TAG, "mStopLoadLimit = " + stopLoadLimit
					+ "  mStartLoadLimit + " + startLoadLimit);

			// A paused task blocks until some finished load calls notifyAll. After it wakes, the
			// checks below decide whether it loads, and if they fail the request is dropped.
			if (!allowLoad) {
				Log.d(TAG, "prepare to load");
				synchronized (lock) {
					try {
						lock.wait();
					} catch (InterruptedException e) {
						Log.e(TAG, "", e);
					}
				}
			}

			Log.d(TAG, "thread notify!!!  mAllowLoad = " + allowLoad
					+ "  firstLoad + " + firstLoad + "  mPosition " + position);
			Log.d(TAG, "thread notify!!!  mStopLoadLimit = " + stopLoadLimit
					+ "  mStartLoadLimit + " + startLoadLimit);
			Log.d(TAG, new StringBuilder("mAllowLoad && firstLoad")
					.append(allowLoad && firstLoad).toString());
			Log.d(TAG,
					new StringBuilder(
							"mAllowLoad && mPosition <= mStopLoadLimit && mPosition >= mStartLoadLimit")
							.append(allowLoad && position != null
									&& position <= stopLoadLimit
									&& position >= startLoadLimit).toString());
			// Past the first load, only positions within startLoadLimit..stopLoadLimit, inclusive,
			// are loaded; a task without a position loads only on the first.
			if (allowLoad && firstLoad) {
				loadImage(request);
				synchronized (lock) {
					lock.notifyAll();
				}
			} else if (allowLoad && position != null && position <= stopLoadLimit
					&& position >= startLoadLimit) {
				loadImage(request);
				synchronized (lock) {
					lock.notifyAll();
				}
			}
		}
	}

}
