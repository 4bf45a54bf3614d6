/* Stand-in, see HttpUtils. */
package com.lidroid.jxutils.http;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class RequestParams {
	private final StringBuilder body = new StringBuilder();

	public void addBodyParameter(String name, String value) {
		if (body.length() > 0)
			body.append('&');
		body.append(URLEncoder.encode(name, StandardCharsets.UTF_8)).append('=')
				.append(URLEncoder.encode(value, StandardCharsets.UTF_8));
	}

	/**
	 * The fields, application/x-www-form-urlencoded.
	 */
	public String getBody() {
		return body.toString();
	}
}
