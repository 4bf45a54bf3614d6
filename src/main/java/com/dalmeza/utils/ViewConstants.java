package com.dalmeza.utils;

public class ViewConstants {
	/**
	 * 防沉迷心跳上报地址; by default the stand-in server stubs/OnlineServer.java on this machine,
	 * a host app sets the real one.
	 */
	public static String online_v2 = "http://localhost:8765/online_v2";
}
