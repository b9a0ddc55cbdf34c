/*
 * Settings tab with entries for personal info, an about screen and the company page, plus the
 * shared bottom bar. Personal info needs a login. When no one is logged in, the user-center intent
 * is stored in the application as the redirect target and the login screen opens instead. After
 * logging in, the user can then be sent on to the page they asked for.
 */
package com.cydaren.sportswhere;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.cydaren.util.InitLayout;

/**
 * 设置页面：个人信息、关于、公司主页
 */
public class SetUpActivity extends Activity {
	private final SetUpActivity thiz = this;
	SportsWhereApplication myApp;
	InitLayout initLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_up_activity);
		myApp = (SportsWhereApplication) getApplication();

		initLayout = new InitLayout();
		initLayout.init_bottom_bar(this, R.id.menu_setup);

		TextView textTitle = (TextView) findViewById(R.id.textTitle);
		textTitle.setText(R.string.set_up);
		// This is a top-level tab reached from the bottom bar, so its back button is hidden.
		findViewById(R.id.title_back_btn).setVisibility(View.GONE);

		// 个人信息
		findViewById(R.id.layout_person_info).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(thiz, UserCenterActivity.class);
				intent.putExtra("backActivityName", getString(R.string.set_up));
				if (!myApp.isLogin()) {// 未登录
					Intent login_intent = new Intent(thiz, LoginActivity.class);
					// The stored intent already carries the back-label extra, and
					// getRedirect_intent hands it out only once after login.
					myApp.setRedirect_intent(intent);
					startActivity(login_intent);
				} else {
					startActivity(intent);
				}
			}
		});
		// 关于
		findViewById(R.id.layout_about).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(thiz, AboutMeActivity.class));
			}
		});
		// 公司主页
		findViewById(R.id.layout_cydaren).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(thiz, CydaRenActivity.class));
			}
		});
	}

	@Override
	protected void onResume() {
		initLayout.loadMessageNum();	//加载消息数量
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
