package com.dalmeza.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class DeviceUtil {
	/**
	 * Name of the host app's manifest meta-data that holds the game's app id.
	 */
	public static final String META_APPID = "YYW_APPID";

	/**
	 * 宿主应用是否可调试
	 */
	public static boolean isDebug(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/**
	 * 读取宿主 manifest 中的 YYW_APPID；a numeric value comes as an Integer, so it is read as an
	 * object and returned as text, "" when there is none.
	 */
	public static String getAppid(Context context) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			Object appid = metaData == null ? null : metaData.get(META_APPID);
			return appid == null ? "" : appid.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
