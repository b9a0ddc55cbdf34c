/*
 * Wraps Log.v behind the constant CAN_LOG, which is false, so v emits nothing. isDebug reports the
 * Debug flag.
 */
package com.cydaren.sportswhere.util;

import android.util.Log;

public class CLog {
	private static final boolean CAN_LOG = false;
	private static boolean Debug = false;

	public static void v(String tag, String msg)  {
		if(CAN_LOG)
			Log.v(tag, msg);
	}
	
	public static boolean isDebug(){
		return Debug;
	}
}
