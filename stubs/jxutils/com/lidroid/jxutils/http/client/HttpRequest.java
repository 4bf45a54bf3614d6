/* Stand-in, see HttpUtils. */
package com.lidroid.jxutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		POST
	}
}
