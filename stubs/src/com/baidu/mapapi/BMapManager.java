// Stand-in for the Baidu map SDK's BMapManager: checks that a key is given; there is no map engine to start or stop.
package com.baidu.mapapi;

import android.content.Context;
import android.text.TextUtils;

public class BMapManager {
	public BMapManager(Context context) {
	}

	public boolean init(String strKey, MKGeneralListener listener) {
		if (TextUtils.isEmpty(strKey)) {
			if (listener != null)
				listener.onGetPermissionState(MKEvent.ERROR_PERMISSION_DENIED);
			return false;
		}
		return true;
	}

	public boolean start() {
		return true;
	}

	public boolean stop() {
		return true;
	}
}
