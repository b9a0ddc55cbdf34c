/*
 * Logs a user in with a name and password, or hands off to sign-up or Sina screens. onCreate first
 * saves any redirect_intent extra in the application object, then wires the buttons. The login
 * button checks the input and runs LogInTask, which posts the credentials, Base64-decodes the
 * reply, and on success stores the user through myApp.Login. It then closes this screen and starts
 * the saved redirect intent if the application's isRedirect flag is set. When either child screen
 * returns RESULT_OK, onActivityResult closes this screen too.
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

public class LoginActivity extends Activity {
	/**
	 * Request codes that let onActivityResult tell the Sina and sign-up results apart from
	 * anything else.
	 */
	private final int REQ_SINA_LOGIN = 1;
	private final int REQ_SIGN_IN = 2;
	private final LoginActivity thiz = this;
	private EditText et_user_name, et_password;
	private TextView btn_login, btn_sina, btn_sift, textTitle;
	private ProgressDialog progressDialog;
	private SportsWhereApplication myApp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myApp = (SportsWhereApplication) getApplication();
		setContentView(R.layout.login_activity);
		// Saved in the application so it outlives this activity; when the extra is absent,
		// whatever intent was stored earlier is left in place.
		Intent redirect_intent = getIntent().getParcelableExtra("redirect_intent");
		if (redirect_intent != null) {
			myApp.setRedirect_intent(redirect_intent);
		}
		textTitle = (TextView) findViewById(R.id.textTitle);
		textTitle.setText(R.string.user_login);
		TextView btnBack = (TextView) findViewById(R.id.title_back_btn);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// The title bar's right-hand button is made visible here and reused to open SignInActivity
		// for a result.
		btn_sift = (TextView) findViewById(R.id.btn_sift);
		btn_sift.setVisibility(View.VISIBLE);
		btn_sift.setText(R.string.user_sign_in);
		btn_sift.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						SignInActivity.class);
				// Passes this screen's title to the child, which receives it as backActivityName.
				intent.putExtra("backActivityName",
						thiz.getString(R.string.user_login));
				startActivityForResult(intent, REQ_SIGN_IN);
			}
		});

		btn_sina = (TextView) findViewById(R.id.btn_sina);
		btn_sina.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						SinaActivity.class);
				intent.putExtra("backActivityName",
						thiz.getString(R.string.user_login));
				startActivityForResult(intent, REQ_SINA_LOGIN);
			}
		});

		et_user_name = (EditText) findViewById(R.id.et_user_name);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_login = (TextView) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The name is trimmed, so a name of only spaces counts as empty and keeps focus in
				// the name field.
				String user_name = et_user_name.getText().toString().trim();
				if (TextUtils.isEmpty(user_name)) {
					Toast.makeText(thiz, R.string.user_name_null,
							Toast.LENGTH_SHORT).show();
					et_user_name.requestFocus();
				} else {
					String password = et_password.getText().toString().trim();
					// The password is also trimmed before the length test, so " abc " becomes
					// "abc" (3 chars) and is rejected, while "abcd" passes.
					if (TextUtils.isEmpty(password) || password.length() < 4) {
						Toast.makeText(thiz, R.string.password_less,
								Toast.LENGTH_SHORT).show();
						et_password.requestFocus();
					} else {
						// Argument order matters: doInBackground reads params[0] as the name and
						// params[1] as the password.
						new LogInTask().execute(user_name, password);
					}
				}
			}
		});

		// Built once and reused by every LogInTask; createDilog also assigns the field itself.
		progressDialog = createDilog();
	}

	/**
	 * 创建一个ProgressDialog对象
	 * 
	 * @return ProgressDialog对象
	 */
	private ProgressDialog createDilog() {

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("登录中...");
		// Cancelable lets the back key dismiss the dialog, but nothing cancels the task, so its
		// result is still handled.
		progressDialog.setCancelable(true);
		return progressDialog;

	}

	/**
	 * 提交登录请求，成功后保存用户信息
	 */
	class LogInTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			HttpPost httpPost = new HttpPost("https://api.sports.example/api/user/login");
			List<BasicNameValuePair> requestParams = new ArrayList<BasicNameValuePair>();
			// The entered user name is sent under the "email" field.
			requestParams.add(new BasicNameValuePair("email", params[0]));
			requestParams.add(new BasicNameValuePair("password", params[1]));
			// A fixed platform value of "1" goes with every login request.
			requestParams.add(new BasicNameValuePair("platform", "1"));
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(requestParams,
						"UTF-8"));
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpResponse response = httpClient.execute(httpPost);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String result = EntityUtils.toString(response.getEntity());
					if (result != null && !"".equals(result)) {
						// Only a non-empty 200 reply is decoded and returned; every other path
						// ends in the null below.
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
			// Dismissed before parsing so the spinner closes on both success and failure.
			progressDialog.dismiss();
			JSONObject jsonObj = JSON.parseObject(result);
			if (jsonObj == null) {
				ApiUtil.popupAlert(thiz, R.string.alert_network_err, null);
			} else {
				if (jsonObj.getIntValue("errorCode") == 0) {
					Toast.makeText(thiz, R.string.log_in_success,
							Toast.LENGTH_SHORT).show();
					// finish() only marks the activity to close, so the login call and redirect
					// below still run.
					thiz.finish();
					UserParser parser = new UserParser();
					myApp.Login(parser.parse(jsonObj));

					// The stored intent is started only when the application's isRedirect flag is
					// set.
					if (myApp.isRedirect) {
						startActivity(myApp.getRedirect_intent());
					}
				} else {
					// On a nonzero errorCode the server's errorMessage is shown as is, and the
					// screen stays open for another try.
					String message = jsonObj.getString("errorMessage");
					Toast.makeText(thiz, message, Toast.LENGTH_SHORT).show();
				}
			}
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK from either child closes the login screen; a cancelled child leaves it open.
		if ((requestCode == REQ_SINA_LOGIN || requestCode == REQ_SIGN_IN)
				&& resultCode == RESULT_OK) {
			finish();
		}
	}
}
