/*
 * Shows one picture full screen from the URL in the "Pic" extra. An AsyncImageView loads it, and a
 * Touch listener handles pinch zoom. A failed load shows the network alert, and the back button
 * finishes the screen.
 */
package com.cydaren.sportswhere;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.cydaren.sportswhere.util.ApiUtil;
import com.cydaren.sportswhere.widget.AsyncImageView;
import com.cydaren.widget.Touch;

/*图片全屏显示，多点触控放大缩小*/
public class PicZoomActivity extends Activity {
	private AsyncImageView img;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_zoom_activity);
		String url = getIntent().getStringExtra("Pic");
		img = (AsyncImageView) findViewById(R.id.image_pic);
		// The URL is set before the load listener is attached, so the listener only catches
		// failures reported after this point.
		img.setUrl(url);
		img.setOnTouchListener(new Touch());
		img.setOnImageViewLoadListener(new AsyncImageView.OnImageViewLoadListener() {
			@Override
			public void onLoadingStarted(AsyncImageView imageView) {

			}

			@Override
			public void onLoadingFailed(AsyncImageView imageView,
					Throwable throwable) {
				ApiUtil.popupAlert(PicZoomActivity.this, R.string.alert_network_err, null);
			}

			@Override
			public void onLoadingEnded(AsyncImageView imageView,
					Bitmap image) {
			}
		});
		
		TextView btnBack = (TextView) findViewById(R.id.title_back_btn);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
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
}
