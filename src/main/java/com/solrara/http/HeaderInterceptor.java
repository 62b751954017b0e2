package com.solrara.http;

import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Adds the common headers to each request as it is sent. It reads the owning BaseApiClient's
 * context at that moment.
 */
class HeaderInterceptor implements HttpRequestInterceptor {
	final BaseApiClient apiClient;

	HeaderInterceptor(BaseApiClient apiClient) {
		this.apiClient = apiClient;
	}
	public void process(HttpRequest request, HttpContext context) throws HttpException, IOException {
		HttpClientFactory.addRequestHeaders(apiClient.context,request);
		Log.d(BaseApiClient.TAG, "httpInterceptor intercepted.");
	}
}
