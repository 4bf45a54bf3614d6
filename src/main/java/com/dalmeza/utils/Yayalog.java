/*
 * Writes SDK messages to Android's log under one tag, but each overload writes only while canlog
 * is true.
 */
package com.dalmeza.utils;

import android.util.Log;

public class Yayalog {
	public static final String TAG = "yywsdk";
	/**
	 * 关闭，直到 DeviceUtil.isDebug 发现宿主可调试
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
