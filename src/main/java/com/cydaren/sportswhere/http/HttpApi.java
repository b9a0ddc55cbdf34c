/*
 * Declares the HTTP operations the app relies on. These are building GET and POST requests from
 * name-value pairs, running a request and turning its response into a SportsWhereModel through the
 * given Parser, and posting a raw body or parameters directly.
 */
package com.cydaren.sportswhere.http;

import com.cydaren.sportswhere.model.SportsWhereModel;
import com.cydaren.sportswhere.parsers.json.Parser;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

public interface HttpApi{
	public HttpPost createHttpPost(String urlString, NameValuePair... nameValuePairs);
	
	public SportsWhereModel doHttpRequest(HttpRequestBase request,Parser<? extends SportsWhereModel> p) throws IOException;
	
	public HttpURLConnection createHttpURLConnectionPost(URL u,String body) throws IOException;
	
	public String doHttpPost(String url,NameValuePair... params) throws IOException;
	
	public HttpGet createHttpGet(String urlString, NameValuePair... nameValuePairs);
}
