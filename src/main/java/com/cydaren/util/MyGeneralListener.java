/*
 * Reports map manager events as long toasts: every network-state event shows the network error
 * string whatever its code, while a permission event warns about the key only for
 * ERROR_PERMISSION_DENIED.
 */
package com.cydaren.util;

import android.content.Context;
import android.widget.Toast;

import com.baidu.mapapi.MKEvent;
import com.baidu.mapapi.MKGeneralListener;
import com.cydaren.sportswhere.R;

/**
 * 地图管理器的事件：网络出错或key未通过验证时提示用户
 */
public class MyGeneralListener implements MKGeneralListener {
	private final Context context;

	public MyGeneralListener(Context context) {
		this.context = context;
	}

	@Override
	public void onGetNetworkState(int iError) {
		Toast.makeText(context, R.string.alert_network_err, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onGetPermissionState(int iError) {
		if (iError == MKEvent.ERROR_PERMISSION_DENIED) {
			Toast.makeText(context, "地图key未通过验证，请检查key", Toast.LENGTH_LONG).show();
		}
	}
}
