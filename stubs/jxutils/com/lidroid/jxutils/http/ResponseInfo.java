/*
 * Stand-in for com.lidroid.jxutils.http.ResponseInfo (see HttpUtils): the body of a 2xx answer.
 */
package com.lidroid.jxutils.http;

public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
