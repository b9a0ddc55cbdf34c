/*
 * Splash screen. It waits one second on a background thread while the saved login state is loaded,
 * then opens the sports list with a fade transition and finishes itself.
 */
package com.cydaren.sportswhere;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.mobclick.android.MobclickAgent;

import weibo4android.WeiboException;

public class WelcomeActivity extends Activity {
	
	private SportsWhereApplication myApp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.welcome_activity);
		
		myApp = (SportsWhereApplication)getApplication();
		// The wait runs off the main thread, so loadUser below runs on the main thread during the
		// countdown.
		MyTimerTask task = new MyTimerTask(1000L);
		task.execute();
		
		try {
			myApp.loadUser();// 初始化登录状态
		} catch (WeiboException e) {
			e.printStackTrace();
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
	
	private class MyTimerTask extends AsyncTask<Void, Void, Void> {		
		
		private long milliSeconds;
		public MyTimerTask(long milliSeconds) {
			// A zero or negative delay is replaced with 100 ms.
			if (milliSeconds<=0) {
				this.milliSeconds = 100;	
			} else {
				this.milliSeconds = milliSeconds;	
			}			
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(milliSeconds);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Intent intent = new Intent(WelcomeActivity.this, SportsListActivity.class);
			WelcomeActivity.this.startActivity(intent);
			WelcomeActivity.this.overridePendingTransition(R.anim.fade,R.anim.hold); 
			// Finishing here takes the splash off the back stack, so the back key never returns to
			// it.
			WelcomeActivity.this.finish();	
		}
	}
}
