package com.cydaren.sportswhere.http;

import com.cydaren.sportswhere.model.SportsWhereModel;
import com.cydaren.sportswhere.parsers.json.Parser;

import java.io.IOException;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpApiWithBasicAuth extends AbstractHttpApi {

	public HttpApiWithBasicAuth(DefaultHttpClient httpClient, String userAgent) {
		super(httpClient, userAgent);
	}

	@Override
	public SportsWhereModel doHttpRequest(HttpRequestBase request,
			Parser<? extends SportsWhereModel> parser) throws IOException {
		return executeHttpRequest(request, parser);
	}
}
