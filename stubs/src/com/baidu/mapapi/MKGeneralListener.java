// Stand-in for the Baidu map SDK's MKGeneralListener: told of network and key errors.
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
