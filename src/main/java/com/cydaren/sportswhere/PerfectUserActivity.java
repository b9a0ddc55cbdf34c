/*
 * Collects a nickname and gender and posts them as the user's profile, with a picture address when
 * one is known. Intent extras choose between two modes. Edit mode, flagged by
 * UserCenterActivity.IS_EDIT_USRE, pre-fills the stored nickname, picture and gender. Otherwise a
 * w_name extra pre-fills the form from a weibo login and keeps that picture address for upload. On
 * success the returned user replaces the one in SportsWhereApplication and the screen finishes
 * with RESULT_OK. Outside edit mode, any intent left pending by the login flow is then opened.
 */
package com.cydaren.sportswhere;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobclick.android.MobclickAgent;
import com.cydaren.sportswhere.http.AbstractHttpApi;
import com.cydaren.sportswhere.parsers.json.UserParser;
import com.cydaren.sportswhere.util.ApiUtil;
import com.cydaren.sportswhere.widget.AsyncImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * 完善用户信息页面：注册或新浪登录后填写昵称和性别，个人中心编辑时(IS_EDIT_USRE)也用此页面
 *
 */
public class PerfectUserActivity extends Activity {
	private final PerfectUserActivity thiz = this;
	SportsWhereApplication myApp;
	boolean isEdit;
	/**
	 * 新浪用户的头像地址，没有时不提交头像
	 */
	String user_pic;
	EditText et_nick_name;
	RadioGroup rg_gender;
	AsyncImageView image_user_pic;
	TextView textTitle, btn_sift;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.perfect_user_activity);
		myApp = (SportsWhereApplication) getApplication();

		textTitle = (TextView) findViewById(R.id.textTitle);
		textTitle.setText(R.string.perfect_user);
		et_nick_name = (EditText) findViewById(R.id.et_nick_name);
		rg_gender = (RadioGroup) findViewById(R.id.rg_gender);
		image_user_pic = (AsyncImageView) findViewById(R.id.image_user_pic);

		// In edit mode user_pic stays null, so the picture shown is only displayed and never sent
		// again.
		isEdit = getIntent().getBooleanExtra(UserCenterActivity.IS_EDIT_USRE, false);
		if (isEdit) {// 个人中心编辑
			et_nick_name.setText(getIntent().getStringExtra("nick_name"));
			image_user_pic.setUrl(getIntent().getStringExtra("user_pic"));
			String gender = getIntent().getStringExtra("gender");
			// The gender codes are "1" for male and "2" for female; any other value leaves the
			// radio group as the layout set it.
			if ("1".equals(gender)) {
				rg_gender.check(R.id.radio_male);
			} else if ("2".equals(gender)) {
				rg_gender.check(R.id.radio_female);
			}
		} else if (!TextUtils.isEmpty(getIntent().getStringExtra("w_name"))) {// 新浪登录
			et_nick_name.setText(getIntent().getStringExtra("w_name"));
			user_pic = getIntent().getStringExtra("w_pic_url");
			image_user_pic.setUrl(user_pic);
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
				String nick_name = et_nick_name.getText().toString().trim();
				if (TextUtils.isEmpty(nick_name)) {
					Toast.makeText(thiz, R.string.nick_name_not_null, Toast.LENGTH_SHORT).show();
					et_nick_name.requestFocus();
				} else {
					// 1 男, 2 女, 0 保密
					String gender = "0";
					// With neither button checked the value stays "0", so a gender is sent on
					// every submit.
					if (rg_gender.getCheckedRadioButtonId() == R.id.radio_male) {
						gender = "1";
					} else if (rg_gender.getCheckedRadioButtonId() == R.id.radio_female) {
						gender = "2";
					}
					// The arguments go in the order nickName, gender, which is what doInBackground
					// reads by index.
					new PerfectUserTask().execute(nick_name, gender);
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
	 * 提交用户信息，成功后更新保存的用户
	 *
	 */
	private class PerfectUserTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// params: nickName, gender
			List<BasicNameValuePair> requestParams = new ArrayList<BasicNameValuePair>();
			requestParams.add(new BasicNameValuePair("uid", myApp.getLoginUserId()));
			requestParams.add(new BasicNameValuePair("encrypt", myApp.getEncrypt()));
			requestParams.add(new BasicNameValuePair("nickName", params[0]));
			requestParams.add(new BasicNameValuePair("gender", params[1]));
			// A null or empty user_pic leaves userPic out of the request instead of sending a
			// blank value.
			if (!TextUtils.isEmpty(user_pic)) {
				requestParams.add(new BasicNameValuePair("userPic", user_pic));
			}
			return AbstractHttpApi.post("https://sports.example/api/user/perfectUser", requestParams);
		}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			JSONObject jsonObj = JSON.parseObject(result);
			if (jsonObj == null) {// 网络连接错误
				ApiUtil.popupAlert(thiz, R.string.alert_network_err, null);
			} else if (jsonObj.getIntValue("errorCode") == 0) {
				// UserParser builds the user from the whole response. Login keeps it in memory and
				// writes it to preferences, so later requests use the new id and token.
				myApp.Login(new UserParser().parse(jsonObj));
				Toast.makeText(thiz, R.string.mod_profile_success, Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				thiz.finish();
				// 注册或新浪登录后继续登录前要去的页面
				if (!isEdit && myApp.isRedirect) {
					startActivity(myApp.getRedirect_intent());
				}
			} else {
				String message = jsonObj.getString("errorMessage");
				Toast.makeText(thiz, message, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
