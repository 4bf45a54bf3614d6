/*
 * Plain holder of a user's uid and two tokens, filled field by field.
 */
package com.dalmeza.main;

public class YYWUser {
	public String uid;
	public String token;
	public String yywtoken;
}
