/*
 * Stand-in for the com.lidroid.jxutils HTTP client, which no registry serves: only what the SDK
 * calls. send() posts the form on a background thread and answers on the main looper.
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
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpUtils {

	/** A 2xx answer reaches onSuccess with its body; any other answer or error, onFailure. */
	public void send(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<String> callBack) {
		Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			int code = 0;
			String body;
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setRequestMethod(method.name());
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				conn.getOutputStream().write(params.getBody().getBytes(StandardCharsets.UTF_8));
				code = conn.getResponseCode();
				InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
				body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
			} catch (Exception e) {
				body = String.valueOf(e);
			}
			int status = code;
			String result = body;
			mainHandler.post(() -> {
				if (status >= 200 && status < 300)
					callBack.onSuccess(new ResponseInfo<String>(result));
				else
					callBack.onFailure(new HttpException("HTTP " + status + " " + result), result);
			});
		}).start();
	}
}
