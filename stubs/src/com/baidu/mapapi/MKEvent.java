// Stand-in for the Baidu map SDK's MKEvent: the error code handed to MKGeneralListener for a refused key.
package com.baidu.mapapi;

public class MKEvent {
	public static final int ERROR_PERMISSION_DENIED = 300;
}
