/*
 * Singleton image loader, built only on the main thread, that serves an ImageView's url from a
 * byte-limited memory cache or queues an ImageRequest on a pool of low-priority threads. Each task
 * runs loadImage, which reads the disk cache or downloads and decodes the image. A separate thread
 * then writes the bitmap to disk and memory, while the request is posted to ImageHandler without
 * waiting for that write.
 */
package com.solrara.imagecache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * An asynchronous image loader.
 *
 */
public class ImageLoader {

	String TAG = "ImageManagerLru";
	private ExecutorService executor = null;
	private Handler handler = new ImageHandler(this);
	private LruCache<String, Bitmap> memoryCache;
	private DiskCache diskCache;
	private static ImageLoader instance;
	private static WuyouApplication appContext;

	private ImageLoader(Context context) {
		int memClass = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		memClass = (memClass > 32 ? 32 : memClass);
		// The memory class is capped at 32 and an eighth of it, in bytes, goes to the cache: 32
		// gives 4,194,304.
		int memSize = 1024 * 1024 * memClass / 8;
		this.memoryCache = new BitmapLruCache(this, memSize);
		// The disk directory is "imgcache" under the app's cache directory; open returns null if
		// it cannot be written, and loadImage then skips it.
		final File cache = DiskCache.getFile(context, "imgcache");
		this.diskCache = DiskCache.open(context, cache, 157286400L);
		// The queue's capacity is Integer.MAX_VALUE, and ThreadPoolExecutor adds threads past the
		// core only when the queue is full, so in practice at most 16 threads run.
		executor = new ThreadPoolExecutor(16, 32, 60, TimeUnit.SECONDS,
				new LinkedBlockingDeque(), new WorkerThreadFactory());
	}

	public static ImageLoader getInstance(Context context) {
		// Refusing other threads keeps singleton creation, and the handler built with it, on the
		// main thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			if (appContext == null) {
				appContext = (WuyouApplication) context.getApplicationContext();
			}

			if (instance == null) {
				instance = new ImageLoader(appContext);
			}

			return instance;
		} else {
			throw new RuntimeException(
					"Cannot instantiate outside UI thread.");
		}
	}

	/**
	 * 显示图片到imageView
	 * 
	 * @param imageView
	 * @param url
	 *            图片url
	 * @param placeholderRes
	 *            占位资源ID
	 */
	public void display(ImageView imageView, String url, int placeholderRes,
			int orderCode, boolean animate) {
		try {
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
			// Tagging before the load lets ImageHandler and download tell later whether the view
			// still wants this url.
			imageView.setTag(url);
			Bitmap bitmap = memoryCache.get(url);
			if (bitmap != null) {
				Log.d(TAG, "get from mem !!!!!!!!!!!!!!");
				setBitmap(imageView, PicUtils.roundCornerBitmap(bitmap), false);
			} else {
				if (placeholderRes != 0) {
					imageView.setImageResource(placeholderRes);
				}
				// A null path ends the call with only the placeholder shown.
				final String filePath = FileUtils.buildHashedFilePath(
						appContext.getCacheDir().toString(), url);
				if (filePath == null) {
					Log.d(TAG, "filePath null !!!!!!!!!!!!!!");
					return;
				}
				submit(new ImageRequest(imageView, url, filePath,
						placeholderRes, animate), orderCode);
			}
		} catch (Exception e) {
			Log.e(TAG, "", e);
		}

	}

	private void submit(ImageRequest request, int orderCode) {
		LoadTask task = new LoadTask();
		task.request = request;
		// An executor rejection is not caught here, so display's catch logs it.
		executor.submit(task);
	}

	/**
	 * 加载网络图片，并在处理完成后发送消息给Hander更新UI。
	 */
	public void loadImage(ImageRequest request) {
		Log.d(TAG, "loadPic !!!");
		String url = request.url;
		if (StringUtils.isBlank(url)) {
			return;
		}

		Bitmap bitmap = diskCache == null ? null : diskCache.get(url);
		if (bitmap != null) {
			// A disk hit enters the memory cache only when both dimensions are set and the url is
			// absent; otherwise the next display misses memory and reads the disk again.
			if (request.width != 0 && request.height != 0
					&& memoryCache.get(url) == null) {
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
					// RGB_565 uses 2 bytes per pixel, so a 200 by 200 image charges about 80,000
					// bytes to the memory cache, half the cost of ARGB_8888.
					opts.inPreferredConfig = Bitmap.Config.RGB_565;
					opts.inJustDecodeBounds = false;
					bitmap = BitmapFactory.decodeByteArray(imageArray, 0,
							imageArray.length, opts);
					if (bitmap != null && url != null) {
						// Each image gets a fresh thread for caching, so the handler may show the
						// bitmap before it is in either cache.
						DiskWriter d = new DiskWriter();
						d.bitmap = bitmap;
						d.url = url;
						new Thread(d).start();
						
					}
				}
			} catch (Exception e) {
				Log.d(TAG, "", e);
			} catch (OutOfMemoryError e) {
				Log.d(TAG, "", e);
			} 
		}
		if (handler != null) {
			// The request reaches the handler even when no bitmap was found, with bitmap left
			// null.
			request.bitmap = bitmap;
			Message msg = handler.obtainMessage(2,
					request);
			handler.sendMessage(msg);
		}
	}

	final void setBitmap(ImageView imageView, Bitmap bitmap, boolean addAnim) {
		// The duration is forced to 1000 ms, and the animation starts before the bitmap is set.
		if (addAnim) {
			Animation anim = AnimationUtils.loadAnimation(appContext,
					R.anim.launcher_enter);
			anim.setDuration(1000);
			imageView.startAnimation(anim);
		}
		imageView.setImageBitmap(bitmap);
	}

	/*
	 * a class contain the info of photo
	 */
	class ImageRequest {
		/**
		 * The handler passes animate on as the animation switch.
		 */
		ImageRequest(ImageView v, String u, String p, int placeholder,
				boolean animate) {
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

	/**
	 * Runs on a loader thread. On failure it returns null and clears the view's tag if the view still
	 * waits for this url, so display accepts the same url again and a newer url's tag stays.
	 */
	private byte[] download(String url, ImageRequest request) {
		byte[] imageBytes = null;
		try {
			Thread.sleep(1);
			HttpEntity entity = appContext.getDataManager().getResponse(url)
					.getEntity();
			imageBytes = EntityUtils.toByteArray(entity);
		} catch (Exception e) {
			Log.e(TAG, "", e);
			if (url.equals(request.view.getTag())) {
				request.view.setTag(null);
			}
		}
		return imageBytes;
	}

	/**
	 * A ThreadFactory that creates numbered low-priority loader threads.
	 *
	 */
	private static class WorkerThreadFactory implements ThreadFactory {

		private final AtomicInteger counter = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			// Thread names run "Imageloader #1", "#2" and so on, in the order the threads are
			// made.
			Thread thread = new Thread(r, "Imageloader #"
					+ counter.getAndIncrement());

			// Priority 2 is below Thread.NORM_PRIORITY (5), so loader threads ask for less CPU
			// time than normal threads such as the main thread.
			thread.setPriority(2);

			return thread;
		}
	}

	/**
	 * Writes one bitmap to disk first, skipping that step when diskCache is null, then stores it
	 * in the memory cache under the bare url.
	 */
	public class DiskWriter implements Runnable {
		Bitmap bitmap;
		String url;

		public void run() {
			if (diskCache != null) {
				diskCache.put(url, bitmap);
			}
			memoryCache.put(url, bitmap);
		}
	}

	/**
	 * One queued task per request, and it only calls loadImage.
	 */
	public class LoadTask implements Runnable {
		ImageRequest request;

		public void run() {
			loadImage(request);
		}
	}

}
