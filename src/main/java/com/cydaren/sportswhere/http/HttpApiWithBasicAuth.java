/*
 * Runs requests with AbstractHttpApi's behaviour unchanged, adding only a public constructor.
 */
package com.cydaren.sportswhere.http;

import org.apache.http.impl.client.DefaultHttpClient;

public class HttpApiWithBasicAuth extends AbstractHttpApi {

	public HttpApiWithBasicAuth(DefaultHttpClient httpClient, String userAgent) {
		super(httpClient, userAgent);
	}
}
