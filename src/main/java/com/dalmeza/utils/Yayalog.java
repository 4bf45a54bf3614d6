package com.dalmeza.utils;

import android.util.Log;

/**
 * The SDK's log: writes through android.util.Log under one tag, only while canlog is true.
 */
public class Yayalog {
	public static final String TAG = "yywsdk";
	/**
	 * Off until DeviceUtil.isDebug finds a debuggable host app.
	 */
	public static boolean canlog = false;

	public static void loger(String msg) {
		if (canlog)
			Log.i(TAG, msg);
	}

	public static void loger(String key, String value) {
		if (canlog)
			Log.i(TAG, key + "：" + value);
	}
}
