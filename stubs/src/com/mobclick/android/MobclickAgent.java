// Stand-in for the Umeng analytics agent (MobclickAgent): nothing is reported.
package com.mobclick.android;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
