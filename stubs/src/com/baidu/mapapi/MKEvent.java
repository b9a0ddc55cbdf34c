// Stand-in for the Baidu map SDK's MKEvent: the error codes handed to MKGeneralListener.
package com.baidu.mapapi;

public class MKEvent {
	public static final int ERROR_NETWORK_CONNECT = 2;
	public static final int ERROR_NETWORK_DATA = 3;
	public static final int ERROR_PERMISSION_DENIED = 300;
}
