/*
 * Wraps an Apache HttpClient for the app's API calls: requests carry the user agent, must answer
 * 200 with a non-empty body, and that body is decoded with Base64Coder before anyone sees it.
 * doHttpRequest then parses the text as a JSON object, throws a non-zero errorCode as an
 * IOException with errorMessage, and hands the object to a Parser. The static post builds its own
 * client per call and reports failure as null instead of throwing.
 */
package com.cydaren.sportswhere.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.cydaren.sportswhere.base64.Base64Coder;
import com.cydaren.sportswhere.model.SportsWhereModel;
import com.cydaren.sportswhere.parsers.json.Parser;
import com.cydaren.sportswhere.util.CLog;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Runs requests on a shared client; every response body is Base64Coder text of a JSON object,
 * and {"errorCode":N,"errorMessage":...} with N other than 0 is thrown as an IOException.
 */
public abstract class AbstractHttpApi implements HttpApi {
	private static final String TAG = "CYDAREN_HttpApi";
	private static final int TIMEOUT = 60 * 1000;

	/**
	 * Used for every request this instance runs; createHttpClient gives it a thread-safe
	 * connection manager, so several threads may share it.
	 */
	private final DefaultHttpClient mHttpClient;
	private final String mUserAgent;

	public AbstractHttpApi(DefaultHttpClient httpClient, String userAgent) {
		mHttpClient = httpClient;
		mUserAgent = userAgent;
	}

	/**
	 * A client that several threads can share, with the usual http and https schemes.
	 */
	public static final DefaultHttpClient createHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		// This plain client is made only to borrow its default scheme registry, http and https,
		// for the thread-safe manager.
		DefaultHttpClient plain = new DefaultHttpClient(params);
		return new DefaultHttpClient(new ThreadSafeClientConnManager(params,
				plain.getConnectionManager().getSchemeRegistry()), params);
	}

	/**
	 * Posts the form to url: the decoded body of a 200 response, or null when the request fails.
	 */
	public static String post(String url, List<BasicNameValuePair> params) {
		// A new client and connection manager are made on every call, so posts share no
		// connections.
		HttpApi httpApi = new HttpApiWithBasicAuth(createHttpClient(), "SportsWhere");
		try {
			return httpApi.doHttpPost(url, params.toArray(new BasicNameValuePair[params.size()]));
		} catch (IOException e) {
			// Any IOException, such as a status other than 200 or an empty body, is logged and
			// becomes null.
			CLog.v(TAG, e.toString());
			return null;
		}
	}

	/**
	 * Runs the request and hands the decoded JSON object to the parser.
	 */
	@Override
	public SportsWhereModel doHttpRequest(HttpRequestBase request,
			Parser<? extends SportsWhereModel> parser) throws IOException {
		String content = executeForString(request);
		JSONObject json;
		try {
			json = JSON.parseObject(content);
		} catch (JSONException e) {
			throw new IOException("Bad response: " + e.getMessage());
		}
		// A null parse result is reported as an empty response rather than passed to the parser.
		if (json == null)
			throw new IOException("Empty response");
		// getIntValue reads a missing errorCode as 0, so only an explicit non-zero code fails;
		// {"errorCode":3,"errorMessage":"x"} throws IOException("x").
		if (json.getIntValue("errorCode") != 0)
			throw new IOException(json.getString("errorMessage"));
		try {
			return parser.parse(json);
		} catch (JSONException e) {
			throw new IOException("Bad response: " + e.getMessage());
		}
	}

	/**
	 * The decoded body of a 200 response.
	 */
	public String executeForString(HttpRequestBase request) throws IOException {
		HttpResponse response;
		try {
			response = mHttpClient.execute(request);
		} catch (IOException e) {
			// Aborting releases the request's connection back to the manager before the error is
			// rethrown.
			request.abort();
			throw e;
		}
		int statusCode = response.getStatusLine().getStatusCode();
		// The body is read in full before the status is checked, so the entity is consumed even
		// when the status then throws.
		String body = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
		if (statusCode != HttpStatus.SC_OK) {
			throw new IOException("HTTP " + statusCode + " for " + request.getURI());
		}
		CLog.v(TAG, body);
		if (body == null || "".equals(body))
			throw new IOException("Empty response");
		return Base64Coder.decode(body);
	}

	@Override
	public String doHttpPost(String url, NameValuePair... params) throws IOException {
		return executeForString(createHttpPost(url, params));
	}

	@Override
	public HttpGet createHttpGet(String urlString, NameValuePair... nameValuePairs) {
		// Parameters are URL-encoded as UTF-8; with none, the query is empty and no '?' is added,
		// while ("a", "1") gives url?a=1.
		String query = URLEncodedUtils.format(Arrays.asList(nameValuePairs), HTTP.UTF_8);
		HttpGet httpGet = new HttpGet(query.length() > 0 ? urlString + "?" + query : urlString);
		httpGet.addHeader("User-Agent", mUserAgent);
		return httpGet;
	}

	@Override
	public HttpPost createHttpPost(String urlString, NameValuePair... nameValuePairs) {
		HttpPost httpPost = new HttpPost(urlString);
		httpPost.addHeader("User-Agent", mUserAgent);
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(Arrays.asList(nameValuePairs), HTTP.UTF_8));
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported in Java, so this branch is not expected to run; it only
			// turns the checked exception into an unchecked one.
			throw new IllegalArgumentException("Unable to encode http parameters.");
		}
		return httpPost;
	}

	@Override
	public HttpURLConnection createHttpURLConnectionPost(URL u, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) u.openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("User-Agent", mUserAgent);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		// The body goes out as UTF-8 and its byte count sets the fixed streaming length: "é" is
		// one char but two bytes.
		byte[] data = body.getBytes(HTTP.UTF_8);
		conn.setFixedLengthStreamingMode(data.length);
		OutputStream out = conn.getOutputStream();
		out.write(data);
		// The request body is written and closed here; reading the response is left to the caller.
		out.close();
		return conn;
	}
}
