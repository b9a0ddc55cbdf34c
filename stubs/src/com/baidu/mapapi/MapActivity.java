// Stand-in for the Baidu map SDK's MapActivity: an Activity whose MapViews need a map manager.
package com.baidu.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	public boolean initMapActivity(BMapManager bmapManager) {
		return bmapManager != null;
	}

	protected abstract boolean isRouteDisplayed();
}
