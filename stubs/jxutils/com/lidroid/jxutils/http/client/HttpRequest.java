/*
 * Stand-in for com.lidroid.jxutils.http.client.HttpRequest (see HttpUtils): the request methods.
 */
package com.lidroid.jxutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		POST
	}
}
