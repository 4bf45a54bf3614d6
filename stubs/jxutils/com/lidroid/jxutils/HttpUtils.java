/*
 * Stand-in for the com.lidroid.jxutils HTTP client, which no registry serves: only what
 * AntiAddictionUtils calls. send() really sends the request on a background thread and answers
 * through the callback on the main looper.
 */
package com.lidroid.jxutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.jxutils.exception.HttpException;
import com.lidroid.jxutils.http.RequestParams;
import com.lidroid.jxutils.http.ResponseInfo;
import com.lidroid.jxutils.http.callback.RequestCallBack;
import com.lidroid.jxutils.http.client.HttpRequest;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpUtils {

	/**
	 * Sends params form-encoded; a 2xx answer reaches onSuccess with its body, any other answer or
	 * an I/O error reaches onFailure.
	 */
	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body;
				int code;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod(method.name());
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(params.getBody().getBytes(StandardCharsets.UTF_8));
					out.close();
					code = conn.getResponseCode();
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
					conn.disconnect();
				} catch (Exception e) {
					code = 0;
					body = String.valueOf(e);
				}
				final int status = code;
				final String result = body;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (status >= 200 && status < 300)
							callBack.onSuccess(new ResponseInfo<String>(result));
						else
							callBack.onFailure(new HttpException("HTTP " + status + " " + result), result);
					}
				});
			}
		}).start();
	}
}
