/*
 * Logs in with a Weibo account through three chained AsyncTasks that share the weibo client, the
 * application object and one progress dialog. SinaAuthTask trades the typed credentials for an
 * xAuth AccessToken and stores it on the application. LoginTask then sends that token's user id
 * and token to the app's third-party login endpoint and logs in the returned user. If the server
 * marks the user as new, SinaTask fetches the Weibo profile and opens PerfectUserActivity with the
 * screen name and picture URL; otherwise the user is greeted and redirected if a redirect is
 * pending. Each failure branch dismisses the dialog and shows an alert or toast.
 */
package com.cydaren.sportswhere;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobclick.android.MobclickAgent;
import com.cydaren.sportswhere.base64.Base64Coder;
import com.cydaren.sportswhere.parsers.json.UserParser;
import com.cydaren.sportswhere.util.ApiUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import weibo4android.User;
import weibo4android.Weibo;
import weibo4android.WeiboException;
import weibo4android.http.AccessToken;

public class SinaActivity extends Activity {
	private SportsWhereApplication myApp;
	private final SinaActivity thiz = this;
	/**
	 * Created in the click handler, shown by SinaAuthTask.onPreExecute and dismissed by whichever
	 * task ends the chain, on success or failure.
	 */
	private ProgressDialog progressDialog;
	private TextView btnBack;
	private Button btn_login;
	EditText userId;
	EditText password;
	/**
	 * The same client authenticates in SinaAuthTask, is handed to the application and is reused by
	 * SinaTask to load the profile.
	 */
	private Weibo weibo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myApp = (SportsWhereApplication) this.getApplication();
		setContentView(R.layout.sina_activity);
		System.setProperty("weibo4j.oauth.consumerKey", Weibo.CONSUMER_KEY);
		System.setProperty("weibo4j.oauth.consumerSecret",
				Weibo.CONSUMER_SECRET);
		weibo = new Weibo();
		btnBack = (TextView) findViewById(R.id.title_back_btn);
		btnBack.setText(this.getIntent().getStringExtra("backActivityName"));
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				thiz.finish();
			}
		});
		btn_login = (Button) findViewById(R.id.btn_login);
		userId = (EditText) findViewById(R.id.et_user_name);
		password = (EditText) findViewById(R.id.et_password);

		final View.OnClickListener btnListner = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(userId.getText().toString().trim())
						|| TextUtils.isEmpty(password.getText().toString()
								.trim())) {
					Toast.makeText(SinaActivity.this, "用户名或密码不能为空！",
							Toast.LENGTH_LONG).show();
					return;
				}
				String user_id = userId.getText().toString().trim();
				String pass_word = password.getText().toString().trim();
				// The dialog must exist before execute, because onPreExecute shows it immediately.
				progressDialog = createDilog();
				new SinaAuthTask().execute(user_id, pass_word);
			}
		};
		btn_login.setOnClickListener(btnListner);
	}

	/**
	 * Assigns the field as well as returning it; it is not cancelable, so the user cannot dismiss
	 * it while the requests run.
	 */
	private ProgressDialog createDilog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("登录中...");
		progressDialog.setCancelable(false);
		return progressDialog;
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

	private class SinaAuthTask extends AsyncTask<String, Void, AccessToken> {

		@Override
		protected void onPreExecute() {
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected AccessToken doInBackground(String... params) {

			AccessToken accessToken = null;
			try {
				// On WeiboException the token stays null, which onPostExecute reports as wrong
				// credentials.
				accessToken = weibo.getXAuthAccessToken(params[0], params[1]);
			} catch (WeiboException e) {
				e.printStackTrace();
			}

			return accessToken;
		}

		@Override
		protected void onPostExecute(AccessToken result) {
			if (result == null) {
				progressDialog.dismiss();
				ApiUtil.popupAlert(thiz, "用户名或密码错误请重新输入", null);
			} else {
				// The token must be stored before LoginTask is constructed, because its
				// constructor reads myApp.sina_accessToken.
				myApp.sina_accessToken = result;
				myApp.setWeibo_sina(weibo);
				myApp.setSinaToken(result, weibo);
				new LoginTask().execute(new Void[] { null });
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
	}

	private class LoginTask extends AsyncTask<Void, Void, String> {
		AccessToken accessToken;

		public LoginTask() {
			super();
			// Captured on the UI thread so that doInBackground reads a fixed token.
			accessToken = myApp.sina_accessToken;
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				HttpPost httpPost = new HttpPost("https://api.service.example/api/user/thirdPartLogin");
				List<BasicNameValuePair> requestParams = new ArrayList<BasicNameValuePair>();
				requestParams.add(new BasicNameValuePair("type", "1"));
				requestParams.add(new BasicNameValuePair("tid", String
						.valueOf(accessToken.getUserId())));
				requestParams.add(new BasicNameValuePair("token", accessToken.getToken()));
				requestParams.add(new BasicNameValuePair("platform", "1"));
				httpPost.setEntity(new UrlEncodedFormEntity(requestParams, "UTF-8"));
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpResponse response = httpClient.execute(httpPost);

				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String result = EntityUtils.toString(response.getEntity());
					if (result != null && !"".equals(result)) {
						// As in registration, a non-200 status, empty body or exception leaves a
						// null result, which onPostExecute treats as a network error.
						return Base64Coder.decode(result);
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			JSONObject jsonObj = JSON.parseObject(result);
			if (jsonObj == null) {
				progressDialog.dismiss();
				ApiUtil.popupAlert(thiz, R.string.alert_network_err, null);
			} else {

				if (jsonObj.getIntValue("errorCode") == 0) {
					setResult(RESULT_OK);
					// Any nonzero value counts as a new user; for example, newuser=1 goes to
					// profile completion and 0 to the welcome toast.
					int newuser = jsonObj.getIntValue("newuser");
					UserParser parser = new UserParser();
					myApp.Login(parser.parse(jsonObj));
					// Marks the session as a Weibo login and turns on posting to Weibo.
					myApp.setSinaUser(true);
					myApp.setSendWb(true);
					if (newuser != 0) {
						new SinaTask().execute();
						return; // SinaTask closes the dialog when it ends
					} else {
						Toast.makeText(
								SinaActivity.this,
								myApp.getLoginUser().getNick_name() + ":您好，欢迎回来！",
								Toast.LENGTH_SHORT).show();
						// When the application holds a pending redirect, its intent is opened
						// before this screen closes.
						if (myApp.isRedirect) {
							startActivity(myApp.getRedirect_intent());
						}
						finish();
					}

				} else {
					// A server-side refusal clears the application's login flag even though the
					// Weibo token was already stored.
					myApp.setLogin(false);
					String message = jsonObj.getString("errorMessage");
					Toast.makeText(SinaActivity.this, message,
							Toast.LENGTH_SHORT).show();
				}
				// Covers the returning-user and error paths; the new-user path returns earlier and
				// leaves the dialog open for SinaTask.
				progressDialog.dismiss();
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
	}

	private class SinaTask extends AsyncTask<Void, Void, User> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected User doInBackground(Void... params) {
			User user = null;
			try {
				// Looks up the profile by the user id of the token stored in SinaAuthTask.
				user = weibo.showUser(String.valueOf(myApp.sina_accessToken
						.getUserId()));
			} catch (WeiboException e) {
				e.printStackTrace();
			}
			return user;
		}

		@Override
		protected void onPostExecute(User result) {
			if (result == null) {
				progressDialog.dismiss();
				// Ends the chain with the dialog closed but the activity still open, so the user
				// can retry.
				ApiUtil.popupAlert(thiz, R.string.alert_network_err, null);
				return;
			}
			Intent i = new Intent(SinaActivity.this, PerfectUserActivity.class);
			i.putExtra("PLATFORM_ID", 1);
			String w_name = result.getScreenName();
			// The picture URL is derived by the application from the Weibo user id rather than
			// taken from the fetched profile.
			String w_pic_url = myApp.getSinaPicUrl(myApp.sina_accessToken
					.getUserId());
			i.putExtra("w_name", w_name);
			i.putExtra("w_pic_url", w_pic_url);
			startActivity(i);
			// Dismissed before finish so the dialog does not outlive its window.
			progressDialog.dismiss();
			finish();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

	}

}
