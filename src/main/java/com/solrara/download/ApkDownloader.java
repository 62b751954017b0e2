package com.solrara.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.solrara.config.AppConfig;
import com.solrara.http.ClientHolder;
import com.solrara.http.TaskExecutor;
import com.solrara.util.HttpEntityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public class ApkDownloader {
	private static final String TAG = "ApkDownloader";

	/**
	 * Fetches the apk into AppConfig.apkDir on TaskExecutor, named by the last path segment of
	 * url, then opens the package installer on it. A failed download is only logged.
	 */
	public static void download(final Context context, final String url) {
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				File apkFile = new File(AppConfig.apkDir,
						url.substring(url.lastIndexOf('/') + 1));
				OutputStream out = null;
				try {
					HttpResponse response = ClientHolder.getInstance(context)
							.getResponse(url);
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
						Log.d(TAG, "download failed " + response.getStatusLine());
						return;
					}
					apkFile.getParentFile().mkdirs();
					InputStream in = HttpEntityUtils.openContent(response.getEntity());
					out = new FileOutputStream(apkFile);
					byte[] buf = new byte[4096];
					int count;
					while ((count = in.read(buf)) > 0) {
						out.write(buf, 0, count);
					}
					out.close();
					out = null;
					in.close();

					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(apkFile),
							"application/vnd.android.package-archive");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} catch (Exception e) {
					Log.e(TAG, "download " + url, e);
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (Exception e) {
						}
					}
				}
			}
		});
	}
}
