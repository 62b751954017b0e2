/*
 * Named API calls over BaseApiClient: each method builds a GET or a HEAD with createGet or
 * createHead and hands it to one of the execute variants, and that variant decides how the status
 * and body come back. The constructor is private, so instances come only from create. Each
 * instance gets a fresh client from HttpClientFactory, with the header interceptor that
 * BaseApiClient adds to it.
 */
package com.solrara.http;

import android.content.Context;

import com.solrara.util.AppConstants;
import com.solrara.util.BizException;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.message.BasicNameValuePair;

/**
 * The app's data manager: the API calls, sent through BaseApiClient's transport on
 * HttpClientFactory's client. URLs the callers do not pass are built from AppConstants.ApiUrls.apiHost.
 */
public class ApiClient extends BaseApiClient {

	private ApiClient(Context context) {
		super(context, HttpClientFactory.create());
	}

	// The boolean and the channel change nothing: the channel already goes out in the "version"
	// header.
	public static ApiClient create(boolean debug, Context context) {
		return new ApiClient(context);
	}

	public static ApiClient create(String channel, boolean debug, Context context) {
		return create(debug, context);
	}

	/**
	 * Always returns null, because executeDiscardingBody reads no body; only transport failures
	 * come out as exceptions.
	 */
	public String head(String url) throws IOException, BizException {
		return executeDiscardingBody(createHead(url));
	}

	/**
	 * Startup info: show_flag, detail_price_toast, topics and today_target. The only caller passes
	 * (true, "", ""), and the arguments are not sent.
	 */
	public String fetchInfo(boolean flag, String arg1, String arg2) throws IOException, BizException {
		return get(AppConstants.ApiUrls.apiHost + "start/info");
	}

	/**
	 * One page of a goods list; pages count from 1.
	 */
	public String requestGoods(String pageSize, String page, String url) throws IOException, BizException {
		// page and pageSize go out as query parameters, and a null one is dropped by filterParams
		// rather than sent. For example, ("20", "1", url) adds page=1&page_size=20.
		return executeForBody(createGet(url, new BasicNameValuePair("page", page),
				new BasicNameValuePair("page_size", pageSize)));
	}

	public String get(String url) throws IOException, BizException {
		return executeForBody(createGet(url));
	}

	/**
	 * The keyword is URL-encoded as UTF-8, so a space goes out as +.
	 */
	public String suggest(String keyword) throws IOException, BizException {
		return executeForBody(createGet(AppConstants.ApiUrls.apiHost + "search/suggest",
				new BasicNameValuePair("keyword", keyword)));
	}

	/**
	 * The raw response, whatever its status; the caller reads the entity.
	 */
	public HttpResponse getResponse(String url) throws IOException, BizException {
		// No status throws here. The caller must consume the entity, or the connection is not
		// released back to the pool.
		return execute(createGet(url));
	}
}
