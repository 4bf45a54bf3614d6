/* Stand-in, see HttpUtils. */
package com.lidroid.jxutils.exception;

public class HttpException extends Exception {
	public HttpException(String message) {
		super(message);
	}
}
