/*
 * Shows a web page in a WebView beneath the shared bottom bar. Every link is opened inside the
 * same view, and the back key steps back through the page history before it closes the screen.
 * Analytics sessions are opened in onResume and closed in onPause.
 */
package com.cydaren.sportswhere;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.cydaren.util.InitLayout;

public class CydaRenActivity extends Activity {
	private WebView webview;
	private TextView textTitle;
	InitLayout initLayout;
	
	@Override
	protected void onResume() {
		// initLayout is built in onCreate, which always runs before onResume, so the message count
		// is refreshed each time the screen returns to the front.
		initLayout.loadMessageNum();	//加载消息数量
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cydaren_activity);
		
		initLayout = new InitLayout();
		initLayout.init_bottom_bar(this, -1);
		
		TextView btnBack = (TextView) findViewById(R.id.title_back_btn);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CydaRenActivity.this.finish();
			}
		});
		
		textTitle = (TextView)findViewById(R.id.textTitle);
		textTitle.setText(R.string.cydaren);
		
		webview = (WebView)findViewById(R.id.webView1);
		webview.loadUrl("http://m.company.example");
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {				
				// Loading the clicked URL into this view and returning true keeps navigation
				// inside the app instead of handing the link to another app.
				CydaRenActivity.this.webview.loadUrl(url);
				return true;
			}			
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Once the WebView has no history left, the key falls through to the default handling,
		 // which closes the activity.
		 if((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			 webview.goBack();
			 return true;
		 } else {
			 return super.onKeyDown(keyCode, event);
		 }
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}	
}
