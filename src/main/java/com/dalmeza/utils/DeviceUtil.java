/*
 * Reads two facts about the host app from its own package data: whether it was built debuggable,
 * and its YYW_APPID meta-data as text.
 */
package com.dalmeza.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class DeviceUtil {
	/**
	 * 宿主应用是否可调试
	 */
	public static boolean isDebug(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/**
	 * 宿主 manifest 中 meta-data YYW_APPID 的值（数字读出为 Integer），没有时为 ""
	 */
	public static String getAppid(Context context) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			// metaData is null when the manifest has no meta-data at all, so both that and a
			// missing key give "". An int such as 10086 comes back as "10086".
			Object appid = metaData == null ? null : metaData.get("YYW_APPID");
			return appid == null ? "" : appid.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
