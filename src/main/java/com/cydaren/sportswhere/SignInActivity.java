/*
 * Registers a new account. The sign button checks the form: the name must be non-empty, and the
 * password and its confirmation must each be at least 4 characters after trimming and must match.
 * Only then does it start SignInTask with the name and password. The task POSTs them as form
 * fields off the UI thread and Base64-decodes a 200 response. onPostExecute parses that text as
 * JSON: errorCode 0 opens PerfectUserActivity, returns RESULT_OK and logs the parsed user into the
 * shared application object, while any other code shows the server's errorMessage.
 */
package com.cydaren.sportswhere;

import android.app.Activity;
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
import org.apache.http.ParseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class SignInActivity extends Activity {

	private TextView btnBack;
	private EditText et_user_name;
	private EditText et_password;
	private EditText et_confirm;
	private Button btn_sign;
	/**
	 * Lets the anonymous listeners and the inner task reach the activity, since inside them `this`
	 * is the listener or task.
	 */
	private final SignInActivity thiz = this;
	private SportsWhereApplication myApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myApp = (SportsWhereApplication) this.getApplication();
		setContentView(R.layout.sign_in_activity);
		et_user_name = (EditText) findViewById(R.id.et_user_name);
		et_password = (EditText) findViewById(R.id.et_password);
		et_confirm = (EditText) findViewById(R.id.et_confirm);
		btnBack = (TextView) findViewById(R.id.title_back_btn);
		// The back button's label is whatever the caller passed as "backActivityName"; tapping it
		// simply finishes the activity.
		btnBack.setText(getIntent().getStringExtra("backActivityName"));
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				thiz.finish();
			}

		});
		btn_sign = (Button) findViewById(R.id.btn_sign);
		btn_sign.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String user_name = et_user_name.getText().toString().trim();
				if (TextUtils.isEmpty(user_name)) {
					Toast.makeText(thiz, R.string.user_name_null,
							Toast.LENGTH_SHORT).show();
					et_user_name.requestFocus();
				} else {

					String password = et_password.getText().toString().trim();
					// Length is counted after trimming, so "  ab  " counts as 2 and is rejected,
					// while "abcd" passes.
					if (TextUtils.isEmpty(password) || password.length() < 4) {
						Toast.makeText(thiz, R.string.password_less,
								Toast.LENGTH_SHORT).show();
						et_password.requestFocus();
					} else {
						String confirm_password = et_confirm.getText()
								.toString().trim();
						if (TextUtils.isEmpty(confirm_password)
								|| confirm_password.length() < 4) {
							Toast.makeText(thiz,
									R.string.confirm_password_less,
									Toast.LENGTH_SHORT).show();
							et_confirm.requestFocus();
						} else {
							// Only reached when both fields are at least 4 characters, so a
							// mismatch here is the last check before the request.
							if (!password.equals(confirm_password)) {
								Toast.makeText(thiz,
										R.string.password_no_difference,
										Toast.LENGTH_SHORT).show();
								et_confirm.requestFocus();
							} else {
								// Order matters: doInBackground reads index 0 as the name and
								// index 1 as the password.
								new SignInTask()
										.execute(new String[] { user_name,
												password });
							}
						}
					}

				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking, paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	class SignInTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... args) {
			HttpPost httpPost = new HttpPost("https://api.service.example/api/user/register");
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// The entered user name is sent under the "email" field.
			params.add(new BasicNameValuePair("email", args[0]));
			params.add(new BasicNameValuePair("password", args[1]));
			params.add(new BasicNameValuePair("platform", "1"));

			try {
				httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpResponse response = httpClient.execute(httpPost);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String result = EntityUtils.toString(response.getEntity());
					if (result != null && !"".equals(result)) {
						// Any non-200 status, empty body or caught exception falls through to
						// return null.
						return Base64Coder.decode(result);
					}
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
			// A null result parses to null and produces the network-error alert rather than a
			// server message.
			JSONObject jsonObj = JSON.parseObject(result);
			if (jsonObj == null) {
				ApiUtil.popupAlert(thiz, R.string.alert_network_err, null);
			} else {
				// fastjson's getIntValue gives 0 when the key is absent, so a reply without
				// errorCode takes the success branch.
				int errorCode = jsonObj.getIntValue("errorCode");
				if (errorCode == 0) {
					Toast.makeText(thiz, R.string.sign_in_success,
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(SignInActivity.this,
							PerfectUserActivity.class);
					startActivity(intent);
					setResult(RESULT_OK);
					// finish only schedules the close, so the login lines below still run in this
					// callback.
					finish();
					// 保存用户数据
					UserParser parser = new UserParser();
					myApp.Login(parser.parse(jsonObj));
					
				} else {
					String message = jsonObj.getString("errorMessage");
					Toast.makeText(thiz, message, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
