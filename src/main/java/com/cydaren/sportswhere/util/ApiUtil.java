/*
 * Gathers the server URLs, a place-detail request, and UI helpers for error dialogs and JSON
 * parsing. An instance builds one HTTP client through AbstractHttpApi and wraps it in
 * HttpApiWithBasicAuth with the caller's user agent. getPlaceDetail then posts place_id and hands
 * the response to a PlaceDetailParser. The static helpers need a Context: popupAlert shows a
 * warning dialog titled with the app name, and parseJSON falls back to that dialog when the text
 * is not valid JSON.
 */
package com.cydaren.sportswhere.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.cydaren.sportswhere.R;
import com.cydaren.sportswhere.http.AbstractHttpApi;
import com.cydaren.sportswhere.http.HttpApi;
import com.cydaren.sportswhere.http.HttpApiWithBasicAuth;
import com.cydaren.sportswhere.model.PlaceDetail;
import com.cydaren.sportswhere.parsers.json.PlaceDetailParser;

import java.io.IOException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class ApiUtil {

	public static final String BASE_URL = "http://sportsapp.example";
	/**
	 * Endpoint paths such as /placeList/getPlaceDetail are appended to this prefix.
	 */
	public static final String BASE_URL_NEW = BASE_URL + "/api";

	/**
	 * Set once in the constructor and handed to mHttpApi, which issues every request through it.
	 */
	private final DefaultHttpClient mHttpClient;
	private HttpApi mHttpApi;
	
	public ApiUtil(String userAgent) {
		mHttpClient = AbstractHttpApi.createHttpClient();
		this.mHttpApi = new HttpApiWithBasicAuth(mHttpClient, userAgent);
	}

	/**
	 * Fetches the details of a place from the server.
	 * 
	 * @param place_id
	 *            The id of the place.
	 * @return The parsed place detail.
	 * @throws IOException
	 */
	public PlaceDetail getPlaceDetail(String place_id) throws IOException {
		String url = BASE_URL_NEW
				+ "/placeList/getPlaceDetail";
		HttpPost httpPost = mHttpApi.createHttpPost(url, new BasicNameValuePair("place_id", place_id));
		// The cast relies on doHttpRequest returning what the PlaceDetailParser produced.
		return (PlaceDetail) mHttpApi.doHttpRequest(httpPost, new PlaceDetailParser());
	}
	

	
	/**
	 * Does nothing when ctx is null. Otherwise it builds and shows the dialog at once, so it must
	 * run on a thread that may show UI.
	 */
	public static void popupAlert(Context ctx, String msg, DialogInterface.OnClickListener clickListener) {
		if (ctx != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				builder.setMessage(msg)
				       .setIcon(android.R.drawable.stat_sys_warning)
				       .setTitle(R.string.app_name)
				       .setPositiveButton(R.string.confirm, clickListener);
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
	}
	
	/**
	 * The same dialog as the String overload, except msg is a string resource id.
	 */
	public static void popupAlert(Context ctx, int msg, DialogInterface.OnClickListener clickListener) {
		if (ctx != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			builder.setMessage(msg)
			       .setIcon(android.R.drawable.stat_sys_warning)
			       .setTitle(R.string.app_name)
			       .setPositiveButton(R.string.confirm, clickListener);
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}		
	}
	
	/**
	 * Returns the parsed object, or null after showing the network-error dialog when fastjson
	 * throws JSONException. With a null ctx no dialog appears but the result is still null, so
	 * callers must check for null before reading keys.
	 */
	public static JSONObject parseJSON(Context ctx, String resultString, DialogInterface.OnClickListener clickListener)
	{
		JSONObject json = null;
		
		try {
			
			json = JSON.parseObject(resultString);
			
		} catch (JSONException e) {
			
			ApiUtil.popupAlert(ctx, R.string.alert_network_err, clickListener);
			
			CLog.v("wgl", e.toString());
			
		}
			
		return json;
		
	}
}
