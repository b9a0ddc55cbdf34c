// Stand-in for the Baidu map SDK's BMapManager: the SDK checks the key as a licence, and there is no
// key here, so init always reports ERROR_PERMISSION_DENIED and returns false; there is no map engine
// to start or stop.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	public BMapManager(Context context) {
	}

	public boolean init(String strKey, MKGeneralListener listener) {
		if (listener != null)
			listener.onGetPermissionState(MKEvent.ERROR_PERMISSION_DENIED);
		return false;
	}

	public boolean start() {
		return true;
	}

	public boolean stop() {
		return true;
	}
}
