/* Stand-in, see HttpUtils. */
package com.lidroid.jxutils.http;

public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
