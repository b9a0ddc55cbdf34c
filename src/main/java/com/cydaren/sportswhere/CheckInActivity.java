/*
 * Lets the logged-in user rate a place and write a check-in note, then posts both to the server.
 * The place id, the place name and the back button's label arrive as intent extras. The submit
 * button checks the note and starts CheckInTask, which shows a blocking spinner and sends the
 * request off the main thread. On success the screen closes; otherwise the error is shown and the
 * screen stays open. The user id and token come from the shared application object.
 */
package com.cydaren.sportswhere;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobclick.android.MobclickAgent;
import com.cydaren.sportswhere.http.AbstractHttpApi;
import com.cydaren.sportswhere.util.ApiUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * 签到页面：给场馆打分并写签到内容
 *
 */
public class CheckInActivity extends Activity {
	private final CheckInActivity thiz = this;
	SportsWhereApplication myApp;
	String place_id;
	String place_name;
	RatingBar rate_vote;
	EditText et_content;
	TextView textTitle, btn_sift, tv_place_name;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_in_activity);
		myApp = (SportsWhereApplication) getApplication();

		// place_id is only read here and sent as placeID; a missing extra leaves it null.
		place_id = getIntent().getStringExtra("place_id");
		place_name = getIntent().getStringExtra("place_name");

		textTitle = (TextView) findViewById(R.id.textTitle);
		textTitle.setText(R.string.title_check_in);
		tv_place_name = (TextView) findViewById(R.id.tv_place_name);
		tv_place_name.setText(place_name);
		rate_vote = (RatingBar) findViewById(R.id.rate_vote);
		et_content = (EditText) findViewById(R.id.et_content);

		TextView btnBack = (TextView) findViewById(R.id.title_back_btn);
		btnBack.setText(getIntent().getStringExtra("backActivityName"));
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				thiz.finish();
			}
		});

		btn_sift = (TextView) findViewById(R.id.btn_sift);
		btn_sift.setVisibility(View.VISIBLE);
		btn_sift.setText(R.string.submit);
		btn_sift.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming first means a note of only spaces counts as empty and is refused with a
				// toast.
				String note = et_content.getText().toString().trim();
				if (TextUtils.isEmpty(note)) {
					Toast.makeText(thiz, R.string.comment_is_not_null, Toast.LENGTH_SHORT).show();
					et_content.requestFocus();
				} else {
					// The rating is cut to a whole number, so 3.5 stars is sent as "3". The
					// arguments go in the order rate, note, which is what doInBackground reads.
					new CheckInTask().execute(String.valueOf((int) rate_vote.getRating()), note);
				}
			}
		});

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("提交中...");
		// Not cancelable, so the spinner covers the screen until onPostExecute dismisses it, which
		// blocks a second submit while the request runs.
		progressDialog.setCancelable(false);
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
	 * 提交签到
	 *
	 */
	private class CheckInTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// params: rate, note
			List<BasicNameValuePair> requestParams = new ArrayList<BasicNameValuePair>();
			// getLoginUserId and getEncrypt return null when no user is held by the application.
			requestParams.add(new BasicNameValuePair("uid", myApp.getLoginUserId()));
			requestParams.add(new BasicNameValuePair("encrypt", myApp.getEncrypt()));
			requestParams.add(new BasicNameValuePair("placeID", place_id));
			requestParams.add(new BasicNameValuePair("rate", params[0]));
			requestParams.add(new BasicNameValuePair("note", params[1]));
			return AbstractHttpApi.post("https://sw.example/api/place/checkIn", requestParams);
		}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			// fastjson gives null for a null response, and that is reported as a network error.
			// getIntValue reads a missing errorCode as 0, so such a reply counts as success.
			JSONObject jsonObj = JSON.parseObject(result);
			if (jsonObj == null) {// 网络连接错误
				ApiUtil.popupAlert(thiz, R.string.alert_network_err, null);
			} else if (jsonObj.getIntValue("errorCode") == 0) {
				Toast.makeText(thiz, "签到成功", Toast.LENGTH_SHORT).show();
				thiz.finish();
			} else {
				String message = jsonObj.getString("errorMessage");
				Toast.makeText(thiz, message, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
