package com.dalmeza.utils;

/**
 * online_v2 is mutable so tests can point reports at a local server.
 */
public class ViewConstants {
	/**
	 * 防沉迷上报地址: by default the stand-in stubs/OnlineServer.java; the host app sets its own.
	 */
	public static String online_v2 = "http://localhost:8765/online_v2";
}
