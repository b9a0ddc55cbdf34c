/*
 * Shows the pictures of one place in a grid. onCreate reads the place id from the launching intent
 * and starts PlacePicturesTask. The task posts that id, Base64-decodes the reply, and on the UI
 * thread parses the JSON list into parser_list through PlacePictureParser, then binds it with
 * GridPicAdapter. Tapping a cell hands the whole list and the tapped position to
 * PlacePicsActivity, so parser_list is state shared by the task and the click listener.
 */
package com.cydaren.sportswhere;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobclick.android.MobclickAgent;
import com.cydaren.sportswhere.adapter.GridPicAdapter;
import com.cydaren.sportswhere.base64.Base64Coder;
import com.cydaren.sportswhere.model.PlacePicture;
import com.cydaren.sportswhere.parsers.json.PlacePictureParser;
import com.cydaren.sportswhere.util.ApiUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class GridPicActivity extends Activity {
	private GridView gridview;
	private String place_id;
	/**
	 * Lets the anonymous listener and the inner task refer to the activity, where a plain this
	 * would mean the inner object.
	 */
	private final GridPicActivity thiz = this;
	private SportsWhereApplication myApp;
	/**
	 * Starts empty and is only appended to by the task; onPreExecute uses its size to decide
	 * whether to show the progress layout.
	 */
	ArrayList<PlacePicture> parser_list = new ArrayList<PlacePicture>();
	private View process_layout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grid_pic_activity);
		process_layout = findViewById(R.id.process_layout);
		myApp = (SportsWhereApplication) getApplication();
		initUI();
		Intent intent = getIntent();
		place_id = intent.getStringExtra("place_id");
		// Started after initUI and after place_id is read, because doInBackground sends place_id
		// and onPostExecute needs gridview.
		new PlacePicturesTask().execute();
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent pics_intent = new Intent(thiz, PlacePicsActivity.class);
				// String.valueOf on a String picks the Object overload, so a missing extra is
				// passed on as the text "null" rather than null.
				pics_intent.putExtra("place_id", String.valueOf(place_id));
				// ArrayList goes in as a Serializable extra, so every PlacePicture in it must be
				// serializable; current_item is the index into this same list.
				pics_intent.putExtra("parser_list", parser_list);
				pics_intent.putExtra("current_item", position);
				startActivity(pics_intent);
			}
		});
	}

	/**
	 * Finds the grid and wires the title back button, which shows the place-detail label and
	 * closes this screen.
	 */
	private void initUI() {
		gridview = (GridView) findViewById(R.id.gridview);
		TextView btnBack = (TextView) findViewById(R.id.title_back_btn);
		btnBack.setText(R.string.place_xiangqing);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * The String params are not read; the result is the decoded reply text, or null on any
	 * failure.
	 */
	private class PlacePicturesTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			// On the first run the list is empty, so the progress layout is shown until a reply
			// arrives.
			if(parser_list.size() > 0){
				process_layout.setVisibility(View.GONE);
			}else{
				process_layout.setVisibility(View.VISIBLE);
			}
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays null for a non-200 status or any caught exception, and onPostExecute treats a
			// null parse result as a network error.
			String result = null;
			HttpPost httpPost = new HttpPost("http://api.sports.example/api/place/placePictures");
			List<BasicNameValuePair> requestParams = new ArrayList<BasicNameValuePair>();
			requestParams.add(new BasicNameValuePair("placeID", place_id));
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(requestParams,
						"UTF-8"));
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpResponse response = httpClient.execute(httpPost);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					result = EntityUtils.toString(response.getEntity());
					// An empty or null body is passed on undecoded instead of going through
					// Base64Coder.
					if(result != null && !"".equals(result)){
						result = Base64Coder.decode(result);
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Hidden on every outcome, including the error alert.
			process_layout.setVisibility(View.GONE);
			JSONObject jsonObj = JSON.parseObject(result);
			if (jsonObj == null) {
				ApiUtil.popupAlert(thiz, R.string.alert_network_err, null);
			}else{
				// errorCode 0 marks success; any other code skips parsing but still falls through
				// to set the adapter, which then shows whatever the list already holds.
				if(jsonObj.getIntValue("errorCode") == 0){
					JSONArray list = jsonObj.getJSONArray("list");
					int size = list.size();
					if(size > 0)
					{	 
						 PlacePictureParser parser = new PlacePictureParser();
						 for(int i = 0; i < size; i++){
							 // Entries are appended, so items from an earlier run would stay ahead
							 // of the new ones.
							 parser_list.add(parser.parse(list.getJSONObject(i)));
						 }
					 }
				}
				GridPicAdapter adapter = new GridPicAdapter(thiz, parser_list, myApp);
				gridview.setAdapter(adapter);
			}
			
		}
	}
}
