/*
 * Builds the shared Apache HttpClient and fills in the common request headers. createWithTimeout
 * wires the http and https socket factories and pool limits into a ThreadSafeClientConnManager.
 * addRequestHeaders runs for each request and stamps device, app and network details on it. As a
 * side effect it refreshes ApnConfig, which RetryingRequester uses to pick a proxy.
 */
package com.solrara.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.haohuojie.taoke.R;
import com.solrara.application.CommonApplication;
import com.solrara.util.DeviceUtil;
import com.solrara.util.NetworkUtils;
import com.solrara.util.PrefsUtils;
import com.solrara.util.StringUtils;

import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpClientFactory {

	/**
	 * The default timeout is 15 seconds, which becomes 15000 ms for both connecting and reading.
	 */
	public static final DefaultHttpClient create() {
		return createWithTimeout(15);
	}

	/**
	 * requestTimeout is in seconds; createParams multiplies it by 1000 for each socket timeout.
	 */
	public static final DefaultHttpClient createWithTimeout(int requestTimeout) {
		// Create and initialize scheme registry
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		// https goes through SslSocketFactory, so host names are checked with the
		// browser-compatible verifier set in createSslSocketFactory.
		schemeRegistry.register(new Scheme("https", createSslSocketFactory(), 443));
		// Create an HttpClient with the ThreadSafeClientConnManager.
		// This connection manager must be used if more than one thread will
		// be using the HttpClient.
		HttpParams params = createParams(requestTimeout);
		// Redirects are not followed automatically, so callers see 3xx codes themselves;
		// BaseApiClient handles 302.
		HttpClientParams.setRedirecting(params, false);
		// This manager and the DefaultHttpClient share the same params, so the pool limits and
		// timeouts from createParams govern both.
		ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);

		return new DefaultHttpClient(cm, params);
	}

	/**
	 * The TLS context is initialised with null key managers, null trust managers and null
	 * randomness. The JSSE then falls back to its defaults for each.
	 */
	private static SslSocketFactory createSslSocketFactory() {
		SSLContext sslContext = null;
		try {
			sslContext = SSLContext.getInstance("TLS");
		} catch (NoSuchAlgorithmException ex) {
			Log.e("HttpClientUtils", ex.getMessage(), ex);
		}
		try {
			// Use the platform's default trust managers.
			sslContext.init(null, null, null);
		} catch (KeyManagementException ex) {
			Log.e("HttpClientUtils", ex.getMessage(), ex);
		}

		SslSocketFactory factory = new SslSocketFactory(sslContext.getSocketFactory());
		factory.setHostnameVerifier(SslSocketFactory.BROWSER_COMPAT_VERIFIER);
		return factory;
	}

	/**
	 * Each parameter set here is shared by every request made through the resulting client.
	 */
	private static final HttpParams createParams(int requestTimeout) {
		HttpParams params = new BasicHttpParams();

		// Turn off stale checking.
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		// Set the timeout in milliseconds until a connection is established.
		HttpConnectionParams.setConnectionTimeout(params, requestTimeout * 1000);
		// Set the default socket timeout (SO_TIMEOUT) in milliseconds
		// which is the timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(params, requestTimeout * 1000);

		// The socket buffer is 8192 bytes, the same 8 KB used for reads and writes.
		HttpConnectionParams.setSocketBufferSize(params, 8192);

		// Waits at most 1000 ms for a free pooled connection before the pool gives up.
		ConnManagerParams.setTimeout(params, 1000);
		// At most 128 pooled connections in total, and at most 32 to any single host route.
		ConnManagerParams.setMaxTotalConnections(params, 128);
		ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(32));
		return params;
	}

	/**
	 * setHeader replaces any header with the same name, so running this again on the same request
	 * does not duplicate headers. Each header has its own try block, so one failure cannot stop
	 * the rest; most fall back to "-1". The exception is usertag: an exception there leaves it
	 * unset.
	 */
	public static final void addRequestHeaders(Context context, HttpRequest request) {
		request.setHeader("X-Wap-Proxy-Cookie", "none");
		request.setHeader("Accept-Encoding", "gzip,deflate");
		try{
			String sextype = PrefsUtils.getString(context, "select_sextype");
		    // An empty or missing "select_sextype" preference sends "1".
		    request.setHeader("usertag", TextUtils.isEmpty(sextype)? "1" : sextype);
		}catch (Exception e) {
		
		}
			try {
				request.setHeader("imei", StringUtils.nullToEmpty(DeviceUtil.getImei(context)));
			} catch (Exception e) {
				request.setHeader("imei", "-1");
			}
			try {
				request.setHeader("productorid", StringUtils.nullToEmpty(context.getResources().getString(R.string.product_id)));
			} catch (Exception e) {
				request.setHeader("productorid", "-1");
			}
			try {
				request.setHeader("ua", StringUtils.nullToEmpty(Build.MODEL));
			} catch (Exception e) {
				request.setHeader("ua", "-1");
			}
			request.setHeader("platform", "android");
			request.setHeader("os", "android");
			try {
				request.setHeader("version", StringUtils.nullToEmpty(CommonApplication.channel));
			} catch (Exception e) {
				request.setHeader("version", "-1");
			}
			try {
				// The release string is URL-encoded with UTF-8, so any space becomes "+" while a
				// string like "4.4.2" passes unchanged.
				request.setHeader("osv", StringUtils.nullToEmpty(URLEncoder.encode(Build.VERSION.RELEASE, "utf-8")));
			} catch (Exception e) {
				request.setHeader("osv", "-1");
			}
			try {
				request.setHeader("channelid", StringUtils.nullToEmpty(context.getResources().getString(R.string.channel_id)));
			} catch (Exception e) {
				request.setHeader("channelid", "-1");
			}
			try {
				request.setHeader("brand", StringUtils.nullToEmpty(Build.BRAND));
			} catch (Exception e) {
				request.setHeader("brand", "-1");
			}
			try {
				request.setHeader("m", StringUtils.nullToEmpty(DeviceUtil.getDeviceMark(context)));
			} catch (Exception e) {
				request.setHeader("m", "-1");
			}

			try {
				// Encoding the literal "2" leaves it as "2".
				request.setHeader("maptype", StringUtils.nullToEmpty(URLEncoder.encode("2", "utf-8")));
			} catch (Exception e) {
				request.setHeader("maptype", "-1");
			}
			try {
				String apn = NetworkUtils.getNetworkType(context);
				// The APN decides the proxy RetryingRequester applies.
				ApnConfig.setApn(apn);
				// A null network type is turned into "" before encoding, because URLEncoder.encode
				// rejects null.
				request.setHeader("apn", StringUtils.nullToEmpty(URLEncoder.encode(StringUtils.nullToEmpty(apn), "utf-8")));
			} catch (Exception e) {
				request.setHeader("apn", "-1");
			}
	}
}
