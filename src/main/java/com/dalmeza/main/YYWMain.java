package com.dalmeza.main;

/**
 * Holds only static state; the host app and tests assign mUser directly.
 */
public class YYWMain {
	/**
	 * The signed-in user; sign-in is the host app's part, which sets it.
	 */
	public static YYWUser mUser;
}
