/*
 * Sends a private message to one user, or replies to a given message when a replyMsgID extra is
 * present. The recipient's id and name come from intent extras. The submit button refuses blank
 * text and starts SendMsgTask. That task shows a modal spinner and posts the message with the
 * logged-in user's id and token. It then finishes the screen on success or shows the server's
 * error text.
 */
package com.cydaren.sportswhere;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
 * 发私信页面，给出replyMsgID时为回复该留言
 *
 */
public class SendPrivateMsgActivity extends Activity {
	private final SendPrivateMsgActivity thiz = this;
	SportsWhereApplication myApp;
	String recvUserID, replyMsgID;
	EditText et_comment_content;
	TextView textTitle, btn_sift;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the comment-entry layout, which supplies the et_comment_content field found
		// below.
		setContentView(R.layout.sumit_checkin_comment_activity);
		myApp = (SportsWhereApplication) getApplication();

		recvUserID = getIntent().getStringExtra("recvUserID");
		replyMsgID = getIntent().getStringExtra("replyMsgID");

		textTitle = (TextView) findViewById(R.id.textTitle);
		textTitle.setText(R.string.send_private_msg);
		et_comment_content = (EditText) findViewById(R.id.et_comment_content);
		// The hint names the recipient; if the recvUserName extra is missing, string concatenation
		// shows "null" in its place.
		et_comment_content.setHint("发给【" + getIntent().getStringExtra("recvUserName") + "】:");

		TextView btnBack = (TextView) findViewById(R.id.title_back_btn);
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
				// Text of only spaces trims to empty and is refused, with focus moved back to the
				// field.
				String msg = et_comment_content.getText().toString().trim();
				if (TextUtils.isEmpty(msg)) {
					Toast.makeText(thiz, R.string.msg_is_not_null, Toast.LENGTH_SHORT).show();
					et_comment_content.requestFocus();
				} else {
					new SendMsgTask().execute(msg);
				}
			}
		});

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("发送中...");
		// The spinner cannot be cancelled, so it covers the screen until the response arrives and
		// a second send cannot be started meanwhile.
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
	 * 发送私信
	 *
	 */
	private class SendMsgTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// params: msg
			List<BasicNameValuePair> requestParams = new ArrayList<BasicNameValuePair>();
			requestParams.add(new BasicNameValuePair("uid", myApp.getLoginUserId()));
			requestParams.add(new BasicNameValuePair("encrypt", myApp.getEncrypt()));
			requestParams.add(new BasicNameValuePair("recvUserID", recvUserID));
			requestParams.add(new BasicNameValuePair("msg", params[0]));
			// Without replyMsgID the parameter is left out entirely, so the request is a plain
			// send to recvUserID.
			if (!TextUtils.isEmpty(replyMsgID)) {
				requestParams.add(new BasicNameValuePair("replyMsgID", replyMsgID));
			}
			return AbstractHttpApi.post("https://sports.example/api/user/sendMessage", requestParams);
		}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			// A null parse result is treated as a network error. An errorCode of 0, including a
			// missing one, is success. Any other code shows errorMessage and keeps the typed text.
			JSONObject jsonObj = JSON.parseObject(result);
			if (jsonObj == null) {// 网络连接错误
				ApiUtil.popupAlert(thiz, R.string.alert_network_err, null);
			} else if (jsonObj.getIntValue("errorCode") == 0) {
				Toast.makeText(thiz, R.string.send_success, Toast.LENGTH_SHORT).show();
				thiz.finish();
			} else {
				String message = jsonObj.getString("errorMessage");
				Toast.makeText(thiz, message, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
