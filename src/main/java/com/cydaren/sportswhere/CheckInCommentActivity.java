/*
 * Shows one check-in, received as the serializable extra "check_in", as the list header, then
 * loads its comments from the server in a background task and lists them below it. The submit
 * button opens the comment submission screen, and a comment returned from it is placed at the top
 * of the list. parser_list is shared by the loading task, onActivityResult and finish. finish
 * reports the comment count and the caller's list position back to the caller.
 */
package com.cydaren.sportswhere;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobclick.android.MobclickAgent;
import com.cydaren.sportswhere.adapter.CheckInCommentAdapter;
import com.cydaren.sportswhere.base64.Base64Coder;
import com.cydaren.sportswhere.model.CheckIn;
import com.cydaren.sportswhere.model.CheckInComment;
import com.cydaren.sportswhere.parsers.json.CheckInCommentListParser;
import com.cydaren.sportswhere.util.ApiUtil;
import com.cydaren.sportswhere.widget.AsyncImageView;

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

public class CheckInCommentActivity extends ListActivity {
	RatingBar rating_vote;
	TextView tv_nick_name, tv_checkin_time, tv_content, textTitle,tv_msg;
	Button btn_submit;
	String place_id;

	public static final String CHECK_IN_ID = "CHECK_IN_ID";
	public static final String REPLY_COMMENT_ID = "REPLY_COMMENT_ID";
	public static final String REPLY_USER_ID = "REPLY_USER_ID";
	public static final String REPLY_USER_NICKNAME = "REPLY_USER_NICKNAME";

	SportsWhereApplication myApp;
	private final CheckInCommentActivity thiz = this;
	AsyncImageView image_user_pic, image_pic;
	/**
	 * Backing list for the adapter: XQTask appends to it, onActivityResult inserts at index 0, and
	 * finish reports its size.
	 */
	ArrayList<CheckInComment> parser_list = new ArrayList<CheckInComment>();
	/**
	 * list_footer_view is inflated only when the server reports zero comments; until then it stays
	 * null.
	 */
	View process_layout, loading_layout, layout_pic, list_footer_view,
			layout_comment, list_header_view;
	/**
	 * The check-in being viewed; its id keys both the comment request and the submission screen.
	 */
	CheckIn c;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkin_comment_activity);
		process_layout = findViewById(R.id.process_layout);
		myApp = (SportsWhereApplication) getApplication();

		// The login screen is started, but onCreate keeps running, so this page is still built
		// behind it.
		if (!myApp.isLogin()) {
			Intent login_intent = new Intent(this, LoginActivity.class);
			startActivity(login_intent);
		}
		textTitle = (TextView) findViewById(R.id.textTitle);
		textTitle.setText(R.string.title_checkin_comment);
		list_header_view = LayoutInflater.from(this).inflate(
				R.layout.checkin_comment_header, null);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent s_intent = new Intent(thiz,
						SumitCheckInCommentActivity.class);
				s_intent.putExtra(CHECK_IN_ID, c.id);

				// Without a login, the submission intent is stored on the application as the
				// redirect target. With a login, it is started for a result so the new comment
				// comes back to onActivityResult.
				if (!myApp.isLogin()) {
					Intent login_intent = new Intent(thiz, LoginActivity.class);
					myApp.setRedirect_intent(s_intent);
					startActivity(login_intent);
				} else {
					startActivityForResult(s_intent, REQUEST_SUBMIT_COMMENT);
				}

			}
		});
		tv_nick_name = (TextView) list_header_view
				.findViewById(R.id.tv_nick_name);
		tv_checkin_time = (TextView) list_header_view
				.findViewById(R.id.tv_checkin_time);
		tv_content = (TextView) list_header_view.findViewById(R.id.tv_content);
		rating_vote = (RatingBar) list_header_view
				.findViewById(R.id.rating_vote);

		image_user_pic = (AsyncImageView) list_header_view
				.findViewById(R.id.image_user_pic);
		image_user_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent user_center_intent = new Intent(thiz,
						UserCenterActivity.class);
				user_center_intent.putExtra("viewUserID", c.user_id);

				// Unlike the submit button, this passes the redirect as an extra on the login
				// intent instead of storing it on the application.
				if (!myApp.isLogin()) {
					Intent login_intent = new Intent(thiz, LoginActivity.class);
					login_intent.putExtra("redirect_intent",
							user_center_intent);
					startActivity(login_intent);
				} else {

					startActivity(user_center_intent);
				}
			}
		});

		image_pic = (AsyncImageView) list_header_view
				.findViewById(R.id.image_pic);
		image_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(thiz, PicZoomActivity.class);
				intent.putExtra("Pic", c.pic);
				thiz.startActivity(intent);
			}
		});
		layout_comment = findViewById(R.id.layout_comment);
		layout_pic = list_header_view.findViewById(R.id.layout_pic);

		place_id = getIntent().getStringExtra("place_id");
		c = (CheckIn) getIntent().getSerializableExtra("check_in");
		if (c != null) {
			tv_nick_name.setText(c.nick_name);
			tv_checkin_time.setText(c.create);
			tv_content.setText(c.note);
			// A rate of zero or less hides the rating bar entirely rather than showing empty
			// stars.
			if (c.rate <= 0) {
				rating_vote.setVisibility(View.GONE);
			} else {
				rating_vote.setRating(c.rate);
			}
			image_user_pic.setUrl(c.user_picM);
			// The picture area stays hidden unless a thumbnail URL exists; tapping it passes the
			// full pic field to the zoom screen.
			if (!TextUtils.isEmpty(c.thumb_pic)) {
				layout_pic.setVisibility(View.VISIBLE);
				image_pic.setUrl(c.thumb_pic);
			}
		}

		// onPostExecute runs on the UI thread only after onCreate returns, so the header below is
		// already in place when the adapter is set.
		new XQTask().execute();
		getListView().addHeaderView(list_header_view);

		TextView btnBack = (TextView) findViewById(R.id.title_back_btn);
		// The back button's label is whatever name the caller passed as "backActivityName".
		btnBack.setText(getIntent().getStringExtra("backActivityName"));
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				thiz.finish();
			}
		});

		Drawable divider_line = getResources().getDrawable(
				R.drawable.divider_line);
		getListView().setDivider(divider_line);
	}

	public static final int REQUEST_SUBMIT_COMMENT = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This branch runs when the result code equals 1, the same value as the request code, and
		// it reads the new comment from the "CHECK_COMMENT" extra.
		if (resultCode == REQUEST_SUBMIT_COMMENT) {
			CheckInComment cic = (CheckInComment) data
					.getSerializableExtra("CHECK_COMMENT");
			// An empty list means the "no comments" footer may be showing, so it is removed before
			// the first comment arrives.
			if (parser_list.size() == 0) {
				getListView().removeFooterView(list_footer_view);
			}
			// Inserting at index 0 puts the newest comment first; a fresh adapter is then built
			// over the same list.
			parser_list.add(0, cic);
			ArrayAdapter<CheckInComment> adapter = new CheckInCommentAdapter(
					thiz, parser_list, myApp);
			setListAdapter(adapter);
		}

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

	@Override
	public void finish() {
		Intent intent = new Intent();
		// The caller always gets RESULT_OK, with the current comment count and the position it
		// passed in (default 0). For example, 3 loaded comments plus 1 submitted returns
		// comment_count 4.
		intent.putExtra("comment_count", parser_list.size());
		intent.putExtra("position", getIntent().getIntExtra("position", 0));
		setResult(RESULT_OK, intent);
		super.finish();
	}

	private class XQTask extends AsyncTask<String, Void, String> {

		protected void onPreExecute() {
			// The progress layout shows only when there is nothing to display yet.
			if (parser_list.size() > 0) {
				process_layout.setVisibility(View.GONE);
			} else {
				process_layout.setVisibility(View.VISIBLE);
			}
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// result stays null on any non-200 status or caught exception, which onPostExecute
			// turns into a network-error alert.
			String result = null;
			String url = "http://api.example/api/place/checkInCommentList";
			HttpPost httpPost = new HttpPost(url);
			List<BasicNameValuePair> requestParams = new ArrayList<BasicNameValuePair>();
			requestParams.add(new BasicNameValuePair("checkinID", c.id));
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(requestParams,
						"UTF-8"));
				DefaultHttpClient httpClient = new DefaultHttpClient();

				HttpResponse httpResp = httpClient.execute(httpPost);
				if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					result = EntityUtils.toString(httpResp.getEntity());
					// The response body is Base64-decoded before JSON parsing; an empty body is
					// passed on undecoded.
					if (result != null && !"".equals(result)) {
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

		protected void onPostExecute(String result) {
			process_layout.setVisibility(View.GONE);
			JSONObject jsonObj = JSON.parseObject(result);
			// When parsing yields no object, for example after a failed request, an alert is shown
			// and no adapter is set.
			if(jsonObj==null){
				ApiUtil.popupAlert(thiz, R.string.alert_network_err, null);
			}else{
			
			CheckInComment parser = null;
			// An errorCode of 0 means success; any other value skips loading and just sets the
			// adapter over the current list.
			int errorCode = jsonObj.getIntValue("errorCode");
			if (errorCode == 0) {
				layout_comment.setVisibility(View.VISIBLE);
				JSONArray list = jsonObj.getJSONArray("list");
				// The server's count field, not the array length, decides whether the "none"
				// footer is added, with its message text shown disabled.
				int count =  jsonObj.getIntValue("count");
				if (count == 0) {
					list_footer_view = LayoutInflater.from(thiz).inflate(
							R.layout.list_footer, null);
					tv_msg = (TextView) list_footer_view
							.findViewById(R.id.tv_msg);
					loading_layout = list_footer_view
							.findViewById(R.id.loading);
					getListView().addFooterView(list_footer_view);
					tv_msg.setText(R.string.comment_none);
					list_footer_view.setVisibility(View.VISIBLE);
					tv_msg.setEnabled(false);
				}
				int size = list.size();
				if (size > 0) {
					CheckInCommentListParser list_parser = new CheckInCommentListParser();
					// Each JSON item is converted by the list parser and appended, so the entries
					// follow any already in parser_list.
					for (int i = 0; i < size; i++) {
						parser = list_parser.parse(list.getJSONObject(i));
						parser_list.add(parser);
					}
				}
			}
			// The adapter is rebuilt whenever a JSON object came back, including on a non-zero
			// errorCode.
			ArrayAdapter<CheckInComment> adapter = new CheckInCommentAdapter(
					thiz, parser_list, myApp);
			setListAdapter(adapter);
			}
		}
	}
}
