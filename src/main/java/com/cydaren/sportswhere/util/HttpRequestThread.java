/*
 * Runs one HTTP request on its own thread and reports the outcome to a Handler as a Message. The
 * HttpPost constructors send that POST. The other two send a GET to apiUrl and can reuse a body
 * cached in an ExpiredMemCache keyed by the url, if setCacheExpireTime gave a positive lifetime
 * before start. A 200 response yields WHAT_HTTP_RESPONSE_200 with the body string in obj and the
 * tag in arg1. Other statuses and I/O failures set only a what code. The Handler processes the
 * messages on its own thread, not this one.
 */
package com.cydaren.sportswhere.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpRequestThread extends Thread {

	/**
	 * The what codes are 0, 1 and 2, each one past the previous.
	 */
	public static final int WHAT_HTTP_RESPONSE_200 = 0;
	public static final int WHAT_NETWORK_ERROR = WHAT_HTTP_RESPONSE_200 + 1;
	public static final int WHAT_SERVER_RESPONSE_ERR = WHAT_NETWORK_ERROR + 1;
	
	private static final String TAG = "CYDAREN_HttpRequestThread";
	/**
	 * Copied into arg1 of success messages. It is -1 when the constructor takes no tag.
	 */
	int mTag;
	private Handler mHandler;
	private HttpPost mHttpPost;
	private String mApiUrl;
	ExpiredMemCache<String> apiCache;
	/**
	 * Lifetime in seconds passed to ExpiredMemCache. The default of 0 skips both the cache lookup
	 * and the cache store.
	 */
	private int cacheExpireTime = 0;
	
	public HttpRequestThread(Handler h, HttpPost httpPost) {
		this.mHandler = h;
		this.mHttpPost = httpPost;
		this.mTag = -1;
	}
	
	public HttpRequestThread(Handler h, HttpPost httpPost, int tag) {
		this.mHandler = h;
		this.mHttpPost = httpPost;
		this.mTag = tag;
	}
	
	public HttpRequestThread(ExpiredMemCache<String> cache, Handler h, String apiUrl) {
		this.mHandler = h;
		this.mApiUrl = apiUrl;
		this.mTag = -1;
		apiCache = cache;
	}
	
	public HttpRequestThread(ExpiredMemCache<String> cache, Handler h, String apiUrl, int tag) {
		this.mHandler = h;
		this.mApiUrl = apiUrl;
		this.mTag = tag;
		apiCache = cache;
	}
	
	@Override
	public void run() {
		String strResult = null;
		// A cached body is sent as if freshly received, with the same what and arg1, and run
		// returns without touching the network.
		if(cacheExpireTime > 0 && apiCache != null)
		{
			strResult = apiCache.get(mApiUrl);
			if(strResult != null)
			{
				if (mHandler != null) {
					Message hMessage = mHandler.obtainMessage();
					hMessage.what = WHAT_HTTP_RESPONSE_200;
					hMessage.arg1 = mTag;
					hMessage.obj = strResult;
					mHandler.sendMessage(hMessage);
					CLog.v(TAG, "cache:" + strResult);
					return;
				}
			}
			else
			{
				CLog.v(TAG, "cache not hit");
			}
		}

		try {
			
			HttpResponse httpResponse;
			// A new client is created for each run. When no HttpPost was given, mHttpPost is null
			// and a GET to mApiUrl is sent instead.
			DefaultHttpClient httpClient = new DefaultHttpClient();
			if (this.mHttpPost == null) {
				HttpGet httpRequest = new HttpGet(mApiUrl);
				httpResponse = httpClient.execute(httpRequest);
			} else {
				httpResponse = httpClient.execute(this.mHttpPost);
			}

			// success
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
				
				if (mHandler != null) {

					// The body is stored only after a 200, so the cache holds successful bodies
					// alone.
					if(cacheExpireTime>0)
						apiCache.put(mApiUrl, strResult, cacheExpireTime);
					
					
					Message hMessage = mHandler.obtainMessage();
					hMessage.what = WHAT_HTTP_RESPONSE_200;
					hMessage.arg1 = mTag;

					hMessage.obj = strResult;
					mHandler.sendMessage(hMessage);

					CLog.v(TAG, strResult);
				}
			
			} else {
				CLog.v("CYDAREN", "NOT RESPONSE 200. RESPONSE:" + httpResponse.getStatusLine().getStatusCode());
				// arg1 is not set here, so the tag does not reach the Handler for a status error.
				Message hMessage = mHandler.obtainMessage();
				hMessage.what = WHAT_SERVER_RESPONSE_ERR;
				mHandler.sendMessage(hMessage);
			}
		} catch (ClientProtocolException e) {
			Log.e(TAG, "ClientProtocolException" + e.toString());
			// ClientProtocolException and other I/O failures both report WHAT_NETWORK_ERROR,
			// without the tag.
			Message hMessage = mHandler.obtainMessage();
			hMessage.what = WHAT_NETWORK_ERROR;
			mHandler.sendMessage(hMessage);
		} catch (IOException e) {
			Log.e(TAG, "IOException" + e.toString());
			Message hMessage = mHandler.obtainMessage();
			hMessage.what = WHAT_NETWORK_ERROR;
			mHandler.sendMessage(hMessage);
		}
	}

	/**
	 * Must be called before start, because run reads this value to decide both the lookup and the
	 * store.
	 */
	public void setCacheExpireTime(int cacheExpireTime) {
		this.cacheExpireTime = cacheExpireTime;
	}

	public int getCacheExpireTime() {
		return cacheExpireTime;
	}
	
	
	
}
