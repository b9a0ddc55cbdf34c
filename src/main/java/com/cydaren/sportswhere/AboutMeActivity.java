/*
 * Shows the about screen. The title bar back button closes it. Tapping linearLayout1 opens a
 * chooser to send a plain-text mail to the address in about_email, then finishes this activity.
 * Resume and pause are passed on to MobclickAgent.
 */
package com.cydaren.sportswhere;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;

public class AboutMeActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_me_activity);
		
		
		//标题栏
		TextView textTitle = (TextView)findViewById(R.id.textTitle);
		textTitle.setText(R.string.about);

		TextView btnBack = (TextView)findViewById(R.id.title_back_btn);
		btnBack.setText(R.string.set_up);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		View linearLayout1 = findViewById(R.id.linearLayout1);
		linearLayout1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_SEND);
				String[] recipients = { getString(R.string.about_email) };
				i.putExtra(Intent.EXTRA_EMAIL, recipients);
				i.setType("text/plain");
				startActivity(Intent.createChooser(i, "Send mail..."));
				// Finishing right after startActivity leaves the chooser on top and removes this
				// screen from the back stack.
				finish();
			}
		});
		
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    // Paired with the MobclickAgent.onPause call in onPause; each call stays in its matching
	    // lifecycle method.
	    MobclickAgent.onResume(this);
	  }

	@Override
	protected void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
	
	
	
}
