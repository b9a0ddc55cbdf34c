/*
 * Posts a comment on a check-in, or a reply to one of its comments when a reply comment id arrives
 * in the intent. The ids come from extras keyed by CheckInCommentActivity constants.
 * SubmitCommentTask sends the note with the logged-in user's id and token. On success it parses
 * the returned comment and hands it back to the caller as a result extra before finishing. On
 * failure the screen stays open with the typed text kept.
 */
package com.cydaren.sportswhere;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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
import com.cydaren.sportswhere.model.CheckInComment;
import com.cydaren.sportswhere.parsers.json.CheckInCommentListParser;
import com.cydaren.sportswhere.util.ApiUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * 发表签到评论页面，给出REPLY_*时为回复某条评论；成功后以结果码1返回新评论(CHECK_COMMENT)
 *
 */
public class SumitCheckInCommentActivity extends Activity {
	private final SumitCheckInCommentActivity thiz = this;
	SportsWhereApplication myApp;
	String checkinID, replyUserID, replyCommentID;
	EditText et_comment_content;
	TextView textTitle, btn_sift;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sumit_checkin_comment_activity);
		myApp = (SportsWhereApplication) getApplication();

		checkinID = getIntent().getStringExtra(CheckInCommentActivity.CHECK_IN_ID);
		replyUserID = getIntent().getStringExtra(CheckInCommentActivity.REPLY_USER_ID);
		replyCommentID = getIntent().getStringExtra(CheckInCommentActivity.REPLY_COMMENT_ID);

		textTitle = (TextView) findViewById(R.id.textTitle);
		et_comment_content = (EditText) findViewById(R.id.et_comment_content);
		// Reply mode depends on replyCommentID alone; replyUserID is only passed along and never
		// checked.
		if (TextUtils.isEmpty(replyCommentID)) {
			textTitle.setText(R.string.title_comment);
		} else {// 回复
			textTitle.setText(R.string.reply);
			et_comment_content.setHint("回复【" + getIntent().getStringExtra(CheckInCommentActivity.REPLY_USER_NICKNAME) + "】:");
		}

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
				// Blank or whitespace-only notes are refused here, so the task only ever receives
				// non-empty text.
				String note = et_comment_content.getText().toString().trim();
				if (TextUtils.isEmpty(note)) {
					Toast.makeText(thiz, R.string.comment_is_not_null, Toast.LENGTH_SHORT).show();
					et_comment_content.requestFocus();
				} else {
					new SubmitCommentTask().execute(note);
				}
			}
		});

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("提交中...");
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
	 * 提交评论
	 *
	 */
	private class SubmitCommentTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// params: note
			List<BasicNameValuePair> requestParams = new ArrayList<BasicNameValuePair>();
			requestParams.add(new BasicNameValuePair("uid", myApp.getLoginUserId()));
			requestParams.add(new BasicNameValuePair("encrypt", myApp.getEncrypt()));
			requestParams.add(new BasicNameValuePair("checkinID", checkinID));
			requestParams.add(new BasicNameValuePair("note", params[0]));
			// Both reply fields are added under the same test that picked the title, so a reply
			// request carries both. A missing replyUserID extra is sent as null.
			if (!TextUtils.isEmpty(replyCommentID)) {
				requestParams.add(new BasicNameValuePair("replyUserID", replyUserID));
				requestParams.add(new BasicNameValuePair("replyCommentID", replyCommentID));
			}
			return AbstractHttpApi.post("https://sw.example/api/place/submitCheckInComment", requestParams);
		}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			JSONObject jsonObj = JSON.parseObject(result);
			// A null parse result is treated as a network error. An errorCode of 0, including a
			// missing one, is success. Other codes show errorMessage.
			if (jsonObj == null) {// 网络连接错误
				ApiUtil.popupAlert(thiz, R.string.alert_network_err, null);
			} else if (jsonObj.getIntValue("errorCode") == 0) {
				Toast.makeText(thiz, R.string.checkin_comment_success, Toast.LENGTH_SHORT).show();
				// The new comment is read from the response's comment object and put in the
				// result, so the caller can show it without loading the list again. putExtra
				// requires CheckInComment to be Serializable or Parcelable.
				CheckInComment comment = new CheckInCommentListParser().parse(jsonObj.getJSONObject("comment"));
				Intent intent = new Intent();
				intent.putExtra("CHECK_COMMENT", comment);
				// 调用方比较的是结果码
				setResult(CheckInCommentActivity.REQUEST_SUBMIT_COMMENT, intent);
				thiz.finish();
			} else {
				String message = jsonObj.getString("errorMessage");
				Toast.makeText(thiz, message, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
