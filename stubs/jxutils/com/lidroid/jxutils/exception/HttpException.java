/*
 * Stand-in for com.lidroid.jxutils.exception.HttpException (see HttpUtils): a failed request.
 */
package com.lidroid.jxutils.exception;

public class HttpException extends Exception {
	public HttpException(String message) {
		super(message);
	}
}
