/*
 * Shows a user profile screen: the logged-in user's own profile, or another user's when the
 * launching intent carries a viewUserID extra. onCreate sends a logged-out visitor to
 * LoginActivity and finishes; otherwise it starts GetUserInfoTask. That task posts the session uid
 * and encrypt value (plus viewUserID if set), Base64-decodes the reply and parses it as JSON, then
 * fills a User and the labels. For another user's profile it also wires follow and private-message
 * buttons, and AddAttentionTask and CancleAttentionTask flip the follow state and the button
 * label. Returning RESULT_OK from the edit screen reruns the profile load.
 */
package com.cydaren.sportswhere;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobclick.android.MobclickAgent;
import com.cydaren.sportswhere.base64.Base64Coder;
import com.cydaren.sportswhere.model.User;
import com.cydaren.sportswhere.util.ApiUtil;
import com.cydaren.sportswhere.widget.AsyncImageView;
import com.cydaren.sportswhere.widget.AsyncImageView.OnImageViewLoadListener;
import com.cydaren.util.InitLayout;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class UserCenterActivity extends Activity {
	public static final String FLAG = "FLAG";
	/**
	 * Extra key set to true when PerfectUserActivity is opened from the edit button, which also
	 * passes the current nick name, picture and gender.
	 */
	public static final String IS_EDIT_USRE = "IS_EDIT_USRE";
	/**
	 * Request code for the edit screen; onActivityResult reloads the profile only for this code
	 * with RESULT_OK.
	 */
	public static final int REQ_PERFECT = 1;
	/**
	 * Lets anonymous listeners and inner tasks reach the activity, where a bare this would mean
	 * the inner object.
	 */
	private UserCenterActivity thiz = this;
	private TextView btn_sift;
	private TextView btnBack;
	private AsyncImageView image_user_pic;
	/**
	 * Read once in onCreate and applied with String.format to each of the three counts.
	 */
	private String tv_place_count_format; // 格式串
	private TextView tv_nick_name;
	private TextView tv_checkin_count;
	private TextView tv_attenion_count;
	private TextView tv_fans_count;
	/**
	 * Assigned only when a profile load returns errorCode 0; the click handlers and both follow
	 * tasks read and update its fields.
	 */
	private User user;
	private View loading_layout;
	private View sv_user_center;
	private View layout_check_in;
	private View layout_fans;
	private View layout_attentions;
	private SportsWhereApplication myApp;
	InitLayout initLayout;
	private TextView btn_private_msg;
	private TextView btn_attention;
	private View layout_btn;
	/**
	 * Profile to show, taken from the launching intent; null or empty means the user's own
	 * profile, which gets an edit button and no follow or message buttons.
	 */
	private String viewUserID;
	TextView textTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_activity);
		myApp = (SportsWhereApplication) getApplication();
		tv_place_count_format = getResources().getString(
				R.string.tv_place_count_format);
		// Runs before the login check, so views and the bottom bar are set up even on the path
		// that finishes at once.
		initLayout();
		if (!myApp.isLogin()) {
			Intent login_intent = new Intent(thiz, LoginActivity.class);
			// 登录后重新打开本页
			myApp.setRedirect_intent(getIntent());
			startActivity(login_intent);
			finish();
		} else {
			// Read only on the logged-in path; the logged-out path finishes before the task runs.
			viewUserID = getIntent().getStringExtra("viewUserID");
			btn_sift = (TextView) this.findViewById(R.id.btn_sift);
			// Only the user's own profile gets an edit listener; the button is made visible and
			// labelled after the profile loads.
			if (TextUtils.isEmpty(viewUserID)) {
				btn_sift.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(thiz,
								PerfectUserActivity.class);
						intent.putExtra(IS_EDIT_USRE, true);
						intent.putExtra("nick_name", user.getNick_name());
						intent.putExtra("user_pic", user.getPic());
						intent.putExtra("gender", user.getGender());
						// A RESULT_OK reply under REQ_PERFECT triggers a fresh profile load in
						// onActivityResult.
						startActivityForResult(intent, REQ_PERFECT);
					}
				});
			}
			// Started with no arguments; doInBackground ignores its params and reads fields
			// instead.
			new GetUserInfoTask().execute();
		}

	}

	@Override
	protected void onResume() {
		// Refreshes the bottom bar's message count each time the screen comes back to the front;
		// initLayout was created in onCreate, so it is set by now.
		initLayout.loadMessageNum();
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private void initLayout() {
		image_user_pic = (AsyncImageView) findViewById(R.id.image_user_pic);
		// All three callbacks are empty, so loading start, failure and end change nothing else on
		// screen.
		image_user_pic
				.setOnImageViewLoadListener(new OnImageViewLoadListener() {
					@Override
					public void onLoadingStarted(AsyncImageView imageView) {

					}

					@Override
					public void onLoadingFailed(AsyncImageView imageView,
							Throwable error) {

					}

					@Override
					public void onLoadingEnded(AsyncImageView imageView,
							Bitmap bitmap) {

					}
				});
		tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);
		tv_checkin_count = (TextView) findViewById(R.id.tv_checkin_count);
		tv_attenion_count = (TextView) findViewById(R.id.tv_attention_count);
		tv_fans_count = (TextView) findViewById(R.id.tv_fans_count);
		textTitle = (TextView) findViewById(R.id.textTitle);
		textTitle.setText(R.string.person_info);
		layout_btn = findViewById(R.id.layout_btn);
		btn_private_msg = (TextView) findViewById(R.id.btn_private_msg);
		btn_attention = (TextView) findViewById(R.id.btn_attention);
		btnBack = (TextView) this.findViewById(R.id.title_back_btn);
		// A non-empty backActivityName extra replaces the back button's label; otherwise the
		// layout's text stays.
		String str_back = getIntent().getStringExtra("backActivityName");
		if (!TextUtils.isEmpty(str_back)) {
			btnBack.setText(str_back);
		}
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				thiz.finish();
			}
		});
		this.initLayout = new InitLayout();
		initLayout.init_bottom_bar(this, -1);
		layout_check_in = findViewById(R.id.layout_check_in);
		layout_check_in.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With zero check-ins a toast is shown instead of opening an empty list.
				if (user.checkInCount == 0) {
					Toast.makeText(thiz, R.string.have_not_checkin,
							Toast.LENGTH_SHORT).show();
				} else {
					Intent xq_intent = new Intent(UserCenterActivity.this,
							UserCheckInListActivity.class);
					xq_intent.putExtra("backActivityName",
							thiz.getString(R.string.person_info));
					// Passing viewUserID on makes the list show the viewed user; for the own
					// profile no extra is added.
					if (!TextUtils.isEmpty(viewUserID))
						xq_intent.putExtra("viewUserID", viewUserID);
					// If the session is logged out at click time, the list intent becomes the
					// redirect target and login opens instead.
					if (!myApp.isLogin()) {
						Intent login_intent = new Intent(thiz,
								LoginActivity.class);
						myApp.setRedirect_intent(xq_intent);
						startActivity(login_intent);
					} else {
						startActivity(xq_intent);
					}
				}
			}
		});
		layout_fans = findViewById(R.id.layout_fans);
		layout_fans.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A zero fan count makes the click do nothing, with no toast, unlike the check-in
				// row.
				if (user.fans_count != 0) {
					Intent xq_intent = new Intent(thiz, FansListActivity.class);
					xq_intent.putExtra("fans_count", user.fans_count);
					xq_intent.putExtra("backActivityName",
							thiz.getString(R.string.person_info));
					if (!TextUtils.isEmpty(viewUserID))
						xq_intent.putExtra("viewUserID", viewUserID);
					if (!myApp.isLogin()) {
						Intent login_intent = new Intent(thiz,
								LoginActivity.class);
						myApp.setRedirect_intent(xq_intent);
						startActivity(login_intent);
					} else {
						startActivity(xq_intent);
					}
				}
			}
		});
		sv_user_center = findViewById(R.id.sv_user_center);
		loading_layout = findViewById(R.id.loading_layout);
		layout_attentions = findViewById(R.id.layout_attention);
		layout_attentions.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same rule as fans: a zero count ignores the click.
				if (user.attention_count != 0) {
					Intent xq_intent = new Intent(UserCenterActivity.this,
							AttentionsListActivity.class);
					xq_intent.putExtra("attention_count", user.attention_count);
					xq_intent.putExtra("backActivityName",
							thiz.getString(R.string.person_info));
					if (!TextUtils.isEmpty(viewUserID))
						xq_intent.putExtra("viewUserID", viewUserID);
					if (!myApp.isLogin()) {
						Intent login_intent = new Intent(thiz,
								LoginActivity.class);
						myApp.setRedirect_intent(xq_intent);
						startActivity(login_intent);
					} else {
						startActivity(xq_intent);
					}
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private class GetUserInfoTask extends
			AsyncTask<String, Void, HttpResponse> {

		@Override
		protected void onPreExecute() {
			// The content stays hidden and disabled until a successful load reveals it again.
			sv_user_center.setEnabled(false);
			sv_user_center.setVisibility(View.INVISIBLE);
			super.onPreExecute();
		}

		@Override
		protected HttpResponse doInBackground(String... params) {
			HttpPost httpPost = new HttpPost(
					"https://sports.example/api/user/getProfile");
			List<BasicNameValuePair> requestParams = new ArrayList<BasicNameValuePair>();
			// uid and encrypt identify the session; viewUserID is added only when set, so the
			// own-profile request omits it.
			requestParams.add(new BasicNameValuePair("uid", myApp.getLoginUserId()));
			requestParams.add(new BasicNameValuePair("encrypt", myApp
					.getEncrypt()));
			if (!TextUtils.isEmpty(viewUserID))
				requestParams.add(new BasicNameValuePair("viewUserID",
						viewUserID));
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(requestParams,
						"UTF-8"));
				// A new client is created for each request.
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpResponse response = httpClient.execute(httpPost);
				// 响应体在后台读完，onPostExecute只从内存读取
				response.setEntity(new BufferedHttpEntity(response.getEntity()));
				return response;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Any caught exception ends here, and onPostExecute reports the null as a network
			// error.
			return null;
		}

		@Override
		protected void onPostExecute(HttpResponse response) {
			JSONObject jsonObj = null;
			// The loading view is hidden on every outcome; on failure the content remains
			// invisible.
			loading_layout.setVisibility(View.GONE);
			if (response == null) {
				ApiUtil.popupAlert(thiz, R.string.alert_network_err, null);
				return;
			}
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = null;
				try {
					// If reading fails, result stays null and is still passed to the decoder.
					result = EntityUtils.toString(response.getEntity());
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The body is Base64 text: it is decoded first, then parsed as JSON; a null parse
				// result gives the network alert.
				jsonObj = JSON.parseObject(Base64Coder.decode(result));
				if (jsonObj == null) {
					ApiUtil.popupAlert(thiz, R.string.alert_network_err, null);
				} else {
					// errorCode 0 means success; fastjson's getIntValue also yields 0 when the key
					// is absent.
					if (jsonObj.getIntValue("errorCode") == 0) {
						if (TextUtils.isEmpty(viewUserID)) {
							// The edit button is shown only on the user's own profile.
							btn_sift.setVisibility(View.VISIBLE);
							btn_sift.setText("编辑");
						}
						user = new User();
						user.setId(jsonObj.getString("ID"));
						user.setPic(jsonObj.getString("UserPicM"));
						user.setNick_name(jsonObj.getString("NickName"));
						user.setGender(jsonObj.getString("Gender"));
						// Counts read as 0 when absent, and a 0 makes the matching row ignore
						// clicks.
						user.fans_count = jsonObj.getIntValue("fansCount");
						user.attention_count = jsonObj
								.getIntValue("attentionCount");
						user.checkInCount = jsonObj.getIntValue("checkInCount");
						user.isAttentioned = jsonObj.getBooleanValue("attention");
						// For example, a checkInCount of 5 is placed into the format string in
						// place of its placeholder.
						tv_checkin_count.setText(String.format(
								tv_place_count_format, user.checkInCount));
						tv_attenion_count
								.setText(String.format(tv_place_count_format,
										user.attention_count));
						tv_fans_count
								.setText(String.format(tv_place_count_format,
										user.fans_count));
						tv_nick_name.setText(user.getNick_name());
						image_user_pic.setUrl(user.getPic());
						// Follow and message buttons are hidden for the own profile, including
						// when viewUserID equals the logged-in id.
						if (TextUtils.isEmpty(viewUserID)||(myApp.getLoginUserId().equals(viewUserID))) {
							layout_btn.setVisibility(View.GONE);
						}else {
							layout_btn.setVisibility(View.VISIBLE);
							// Listeners are set again on each successful load, replacing earlier
							// ones.
							btn_attention.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// Disabled until the follow task's onPostExecute re-enables
									// it, so repeated taps cannot start a second request.
									btn_attention.setEnabled(false);
									// The current follow state picks the endpoint: following
									// already means cancel, otherwise follow.
									if (user.isAttentioned) {
										new CancleAttentionTask().execute();
									}else {
										new AddAttentionTask().execute();
									}
								}
							});
							btn_private_msg.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent s_intent = new Intent(thiz,
											SendPrivateMsgActivity.class);
									// The recipient comes from the loaded profile, not from
									// viewUserID.
									s_intent.putExtra("recvUserID", user.getId());
									s_intent.putExtra("recvUserName", user.getNick_name());
									if (!myApp.isLogin()) {
										Intent login_intent = new Intent(thiz,
												LoginActivity.class);
										myApp.setRedirect_intent(s_intent);
										startActivity(login_intent);
									} else {
										startActivity(s_intent);
									}

								}
							});
						}
						// The label is set even when layout_btn is hidden.
						if (user.isAttentioned) {
							btn_attention.setText(R.string.cancel_attention);
						} else {
							btn_attention.setText(R.string.attention);
						}
						// Content is revealed only here; every error path leaves it invisible.
						sv_user_center.setEnabled(true);
						sv_user_center.setVisibility(View.VISIBLE);
					} else {
						// The server's own message is shown when errorCode is not 0.
						Toast.makeText(thiz, jsonObj.getString("errorMessage"),
								Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				// Any status other than 200 gives the network alert.
				ApiUtil.popupAlert(thiz, R.string.alert_network_err, null);
			}
		}
	}
	/**
	 * Posts a follow request for viewUserID; doInBackground returns the decoded body, or null for
	 * a non-200 status, an empty body or a caught exception.
	 */
	class AddAttentionTask extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			HttpPost httpPost = new HttpPost(
					"https://sports.example/api/user/addAttention");
			List<BasicNameValuePair> requestParams = new ArrayList<BasicNameValuePair>();
			requestParams
					.add(new BasicNameValuePair("encrypt", myApp.getEncrypt()));
			requestParams.add(new BasicNameValuePair("uid", myApp.getLoginUserId()));
			// The parameter name attedUserID is the key this endpoint is sent.
			requestParams.add(new BasicNameValuePair("attedUserID", viewUserID));
			try {

				httpPost.setEntity(new UrlEncodedFormEntity(requestParams,
						"UTF-8"));
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpResponse response = httpClient.execute(httpPost);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String result = EntityUtils.toString(response.getEntity());
					// An empty body returns null before decoding.
					if (result == null || "".equals(result)) {
						return null;
					}
					return Base64Coder.decode(result);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Re-enabled on every outcome, so the user can retry after an error.
			btn_attention.setEnabled(true);
			// A null result parses to null and is reported as a network error.
			JSONObject jsonObj =  JSON.parseObject(result);
			if (jsonObj == null) {
				ApiUtil.popupAlert(thiz, R.string.alert_network_err, null);
			} else if (jsonObj.getIntValue("errorCode") == 0) {
				// The local state flips so that the next tap goes to CancleAttentionTask.
				user.isAttentioned = true;
				btn_attention.setText(R.string.cancel_attention);
			} else {
				String message = jsonObj.getString("errorMessage");
				Toast.makeText(UserCenterActivity.this, message, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
	/**
	 * Mirrors AddAttentionTask against the cancel endpoint, with the same null rules for a bad
	 * status, an empty body or an exception.
	 */
	class CancleAttentionTask extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			HttpPost httpPost = new HttpPost(
					"https://sports.example/api/user/cancelAttention");
			List<BasicNameValuePair> requestParams = new ArrayList<BasicNameValuePair>();
			requestParams.add(new BasicNameValuePair("uid", myApp.getLoginUserId()));
			requestParams
					.add(new BasicNameValuePair("encrypt", myApp.getEncrypt()));
			// This endpoint takes the target under unattedUserID.
			requestParams.add(new BasicNameValuePair("unattedUserID", viewUserID));
			try {

				httpPost.setEntity(new UrlEncodedFormEntity(requestParams,
						"UTF-8"));
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpResponse response = httpClient.execute(httpPost);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String result = EntityUtils.toString(response.getEntity());
					if (result == null || "".equals(result)) {
						return null;
					}
					return Base64Coder.decode(result);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Re-enabled on every outcome, as in AddAttentionTask.
			btn_attention.setEnabled(true);
			JSONObject jsonObj =  JSON.parseObject(result);
			if (jsonObj == null) {
				ApiUtil.popupAlert(thiz, R.string.alert_network_err, null);
			} else if (jsonObj.getIntValue("errorCode") == 0) {
				// The local state flips back so that the next tap follows again.
				user.isAttentioned = false;
				btn_attention.setText(R.string.attention);
			} else {
				String message = jsonObj.getString("errorMessage");
				Toast.makeText(UserCenterActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes, and a cancelled edit, leave the shown profile unchanged.
		if (requestCode == REQ_PERFECT && resultCode == RESULT_OK) {
			// The loading view is shown again because the previous load's onPostExecute hid it.
			loading_layout.setVisibility(View.VISIBLE);
			new GetUserInfoTask().execute();
		}
	}
}
