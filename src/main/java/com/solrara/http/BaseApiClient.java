/*
 * Request plumbing shared by the API layer: builders that encode parameters into a query or a form
 * body, and three execute variants that differ in how they treat the response. Every variant first
 * closes expired pooled connections, turns an unresolvable host into BizException and aborts the
 * request on any other IOException. execute returns the raw response, executeForBody turns the
 * status into a string or an exception, and executeDiscardingBody drops the body. The header
 * interceptor is added to the client in the constructor, so it covers the first request on.
 */
package com.solrara.http;

import android.content.Context;
import android.util.Log;

import com.solrara.util.BizException;
import com.solrara.util.ClassNameUtils;
import com.solrara.util.HttpEntityUtils;
import com.solrara.util.StringUtils;
import com.solrara.util.UrlUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Wraps the passed-in client. Every request that client sends gets the common headers from
 * HeaderInterceptor, including requests not made through this class.
 */
public class BaseApiClient {
	static final String TAG = ClassNameUtils.getSimpleClassName(BaseApiClient.class);
	private DefaultHttpClient httpClient;
	/**
	 * Built during field initialization, before the constructor body runs, so the instance it
	 * receives still has a null context at that moment.
	 */
	private HttpRequestInterceptor interceptor = new HeaderInterceptor(this);
	Context context;

	public BaseApiClient(Context context, DefaultHttpClient httpClient) {
		
		this.httpClient = httpClient;
		// Registering the interceptor changes the passed-in client itself, so two instances built
		// on one client each add an interceptor to it.
		this.httpClient.addRequestInterceptor(interceptor);
		this.context = context;
	}

	public HttpResponse execute(HttpRequestBase request) throws IOException, BizException {
		HttpResponse response;
		try {
			// Expired pooled connections are closed before each request, so one past its
			// keep-alive is not picked for this call.
			httpClient.getConnectionManager().closeExpiredConnections();
			response = httpClient.execute(request);
		} catch (UnknownHostException ex) {
			// An unresolvable host is reported as BizException with a user-facing message, not as
			// IOException.
			throw new BizException("无法连接至服务器");
		} catch (IOException ex) {
			// Aborting hands the connection back to the manager; the original exception is then
			// rethrown unchanged.
			request.abort();
			throw ex;
		}

		// No status check happens here, so a 404 or a 500 returns as an ordinary response.
		return response;
	}

	public String executeForBody(HttpRequestBase request) throws IOException, BizException {
		HttpResponse response;
		try {
			httpClient.getConnectionManager().closeExpiredConnections();
			response = httpClient.execute(request);
		} catch (UnknownHostException ex) {
			throw new BizException("无法连接至服务器");
		} catch (IOException ex) {
			request.abort();
			throw ex;
		}
		// Only 200 and 201 return the body, and 302 returns the Location value. Every other status
		// throws BizException.
		int code = response.getStatusLine().getStatusCode();
		String location;

		switch (code) {
		case HttpStatus.SC_OK:
			return HttpEntityUtils.readUtf8String(response.getEntity());
		// 201 is handled exactly like 200.
		case HttpStatus.SC_CREATED:
			return HttpEntityUtils.readUtf8String(response.getEntity());
		case HttpStatus.SC_NOT_FOUND:// 404
			// The body is consumed before throwing so the pooled connection can be reused.
			response.getEntity().consumeContent();
			Log.d(TAG, "HTTP Code: 404");
			throw new BizException(response.getStatusLine().toString());
		// Handled the same way as 404: the status line, for example "HTTP/1.1 401 Unauthorized",
		// becomes the exception message.
		case HttpStatus.SC_UNAUTHORIZED:// 401
			response.getEntity().consumeContent();
			Log.d(TAG, "HTTP Code: 401");
			throw new BizException(response.getStatusLine().toString());

		case HttpStatus.SC_BAD_REQUEST:// 400
			Log.d(TAG, "HTTP Code: 400");
			// Unlike the other error codes, 400 carries the response body in the exception.
			throw new BizException(response.getStatusLine().toString(), HttpEntityUtils.readUtf8String(response.getEntity()));

		case HttpStatus.SC_INTERNAL_SERVER_ERROR://500
			response.getEntity().consumeContent();
			Log.e("AbstractHttpApi", "HTTP Code: 500");
			// The message is fixed text, so the status line itself is not passed on for 500.
			throw new BizException("server is down, try again later.");
		case HttpStatus.SC_MOVED_TEMPORARILY:// 302
			// getFirstHeader returns null when no Location header is present, which makes this
			// line throw NullPointerException.
			location = response.getFirstHeader("location").getValue();
			Log.d("302", "location =" + location);
			response.getEntity().consumeContent();
			// A HEAD is sent to the target through the shared ClientHolder client. The caller gets
			// the Location string, not that result.
			ClientHolder.getInstance(context).head(location);
			// For a redirect the caller receives a URL string where other statuses give a body.
			return location;
		default:
			Log.d(TAG, "Default case for status code reached: " + response.getStatusLine().toString());
			// Every status not listed above, for example 403 or 503, ends here with its code in
			// the message.
			response.getEntity().consumeContent();
			throw new BizException("can't connect to server: " + code + ", try again later..");
		}

	}

	/**
	 * Always returns null. The status code is never checked, so any HTTP status counts as success.
	 */
	public String executeDiscardingBody(HttpRequestBase request) throws IOException, BizException {

		try {
			httpClient.getConnectionManager().closeExpiredConnections();
			// The body, if any, is consumed so the pooled connection is released.
			EntityUtils.consume(httpClient.execute(request).getEntity());
			return null;
		} catch (UnknownHostException ex) {
			throw new BizException("无法连接至服务器");
		} catch (IOException ex) {
			request.abort();
			throw ex;
		}
	}

	public HttpGet createGet(String url, NameValuePair... params) {
		Log.d(TAG, "creating HttpGet for: " + url);
		// With no usable params the query is empty and the URL is left unchanged. Otherwise the
		// query is appended, e.g. "a=1&b=x+y".
		String query = URLEncodedUtils.format(filterParams(params), HTTP.UTF_8);
		if (!StringUtils.isBlank(query)) {
			url = UrlUtils.appendQueryParam(url, query);
		}
		// HttpGet parses the URL here, and a malformed one throws IllegalArgumentException.
		HttpGet get = new HttpGet(url);
		Log.d(TAG, "Created: " + get.getURI());
		return get;
	}

	/**
	 * Same as createGet, but builds a HEAD request.
	 */
	public HttpHead createHead(String url, NameValuePair... params) {
		Log.d(TAG, "creating HttpGet for: " + url);
		String query = URLEncodedUtils.format(filterParams(params), HTTP.UTF_8);
		if (!StringUtils.isBlank(query)) {
			url = UrlUtils.appendQueryParam(url, query);
		}
		HttpHead head = new HttpHead(url);
		Log.d(TAG, "Created: " + head.getURI());
		return head;
	}

	/**
	 * Unlike createGet, the parameters go into a form-encoded body and the URL stays as given;
	 * null values are dropped the same way.
	 */
	public HttpPost createPost(String url, NameValuePair... params) {
		Log.d(TAG, "creating HttpPost for: " + url);
		HttpPost post = new HttpPost(url);

		try {
			// UTF-8 is always supported, so this catch is not expected to run.
			post.setEntity(new UrlEncodedFormEntity(filterParams(params), HTTP.UTF_8));
		} catch (UnsupportedEncodingException ex) {
			// Rethrown as an unchecked exception, so callers need no catch for encoding.
			throw new IllegalArgumentException("Unable to encode http parameters.");
		}
		Log.d(TAG, "Created: " + post);
		return post;
	}

	// Keeps only the parameters that have a value.
	private List<NameValuePair> filterParams(NameValuePair... params) {
		// A new list every time, so an empty params array gives an empty list, and with it no
		// query and no form fields.
		List<NameValuePair> rtn = new ArrayList<NameValuePair>();
		for (int i = 0; i < params.length; i++) {
			NameValuePair param = params[i];
			// Only null values are dropped; empty strings are kept. A null element in params
			// throws NullPointerException.
			if (param.getValue() != null) {
				Log.d(TAG, "Param: " + param);
				rtn.add(param);
			}
		}
		return rtn;
	}
}
