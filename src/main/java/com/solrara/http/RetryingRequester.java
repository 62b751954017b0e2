package com.solrara.http;

import android.net.Proxy;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.SocketException;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;

/**
 * Sends a request with at most one retry. For WAP proxy types it uses the platform's default
 * proxy.
 */
public class RetryingRequester {
	private static boolean proxyApplied = false;

	public static void applyProxy(HttpRequestBase method) {
	
		// 1, 3, 5 and 7 are the WAP types ApnConfig.setApn assigns. Any other value removes a
		// proxy left on the method by an earlier attempt.
		switch (ApnConfig.proxyType) {
		case 1:
		case 3:
		case 5:
		case 7:
			Log.d("NetworkProxy", "apn------------" + ApnConfig.proxyType);
			setDefaultProxy(method);
			break;
		default:
			clearDefaultProxy(method);
		}

	}

	/**
	 * Retries only when the method's "com.has-retry" param is true and needsRetry agrees. An
	 * IOException or a runtime exception from the client is rethrown after abort, so the returned
	 * response is never null.
	 */
	public static Object[] executeWithRetry(HttpClient httpClient, HttpRequestBase method, boolean retry) throws IOException {
		HttpResponse response = null;
		int executionCount = 1;

		boolean retryable = method.getParams().getBooleanParameter("com.has-retry", false);

		Exception exception = null;

		for (;;) {
			try {
				applyProxy(method);
				response = executeOnce(httpClient, method);
				exception = null;
			} catch (Exception e) {
				exception = e;
				// No response of an earlier attempt is handed back for this one.
				response = null;
			}

			boolean shouldRetry = true;
			try {
				// needsRetry reads the response entity. A NullPointerException from that is
				// recorded and treated as retryable.
				shouldRetry = needsRetry(exception, executionCount, response, retry);
			} catch (NullPointerException e) {
				exception = e;
				shouldRetry = true;
			}

			Log.d("NetworkProxy", "url=" + method.getURI() + ";count=" + executionCount + "; exception=" + exception);

			if (!retryable || !shouldRetry) {
				break;
			}

			// The previous body is consumed so its connection returns to the pool before the next
			// attempt.
			if (response != null && response.getEntity() != null) {
				try {
					response.getEntity().consumeContent();
				} catch (Exception e) {
				}
			}
			try {
				// Attempts are 200 ms apart. An interrupt is ignored.
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
			executionCount += 1;

		}

		if (exception instanceof IOException) {
			method.abort();
			throw (IOException) exception;
		}
		if (exception instanceof RuntimeException && response == null) {
			method.abort();
			throw (RuntimeException) exception;
		}

		return new Object[] { response, null };
	}

	private static boolean needsRetry(Exception exception, int executionCount, HttpResponse response, boolean retry) {
		boolean rtn = false;
		int maxretry = 1;
		// A caller's false allows no retry. executionCount starts at 1, so only the first attempt
		// can ask for a retry. That allows two attempts at most.
		if (!retry || executionCount - 1 >= maxretry)
			return false;

		if (exception instanceof NullPointerException) {
			return true;
		}

		else if (exception instanceof NoHttpResponseException) {
			return true;
		}

		else if (exception instanceof ConnectTimeoutException) {
			return true;
		}

		else if (exception instanceof SocketException) {
			return true;
		}

		if (exception == null) {

			Header contentType = response.getEntity().getContentType();
			if (contentType != null) {
				String value = contentType.getValue();
				// A body of type vnd.wap.wml is retried. Because the test is indexOf > 0, a match
				// at position 0 does not count.
				if (value != null && value.indexOf("vnd.wap.wml") > 0) {
					return true;
				}
			}

			switch (response.getStatusLine().getStatusCode()) {
			case HttpStatus.SC_TEMPORARY_REDIRECT:
				rtn = true;
				break;
			case HttpStatus.SC_BAD_GATEWAY:
				rtn = true;
			}

		}

		return rtn;
	}

	private static HttpResponse executeOnce(HttpClient httpClient, HttpRequestBase method) throws IOException {
		httpClient.getConnectionManager().closeExpiredConnections();
		return httpClient.execute(method);
	}

	private static void setDefaultProxy(HttpRequestBase method) {
		String host = Proxy.getDefaultHost();
		int port = Proxy.getDefaultPort();
		// A proxy is set only when the platform reports both a host and a port other than -1.
		if (!TextUtils.isEmpty(host) && port != -1) {
			HttpHost proxy = new HttpHost(host, port);
			method.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}

	}

	private static void clearDefaultProxy(HttpRequestBase method) {
		method.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
	}
}
