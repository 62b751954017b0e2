/*
 * openContent wraps the entity stream according to its Content-Encoding header, and readUtf8String
 * reads that stream fully as UTF-8 text through NetworkUtils, which also closes it.
 */
package com.solrara.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * Every request asks for gzip or deflate and the client does not unzip, so both readers unzip an
 * entity sent with Content-Encoding gzip, and inflate one sent with deflate.
 */
public class HttpEntityUtils {

	public static InputStream openContent(HttpEntity entity) throws IOException {
		InputStream in = entity.getContent();
		Header encoding = entity.getContentEncoding();
		// The header value is compared ignoring case; an absent header or any other encoding
		// returns the raw stream.
		if (encoding != null && "gzip".equalsIgnoreCase(encoding.getValue())) {
			in = new GZIPInputStream(in);
		} else if (encoding != null && "deflate".equalsIgnoreCase(encoding.getValue())) {
			in = new InflaterInputStream(in);
		}
		return in;
	}

	public static String readUtf8String(HttpEntity entity) throws IOException {
		return NetworkUtils.readStreamToString(openContent(entity));
	}
}
