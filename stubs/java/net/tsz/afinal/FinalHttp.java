/*
 * Small working replacement for afinal's FinalHttp (afinal is served by no registry): real HTTP
 * GET and form POST on a background thread; the reply text, or the failure, is handed to the
 * AjaxCallBack on the main thread.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Each call runs onStart on the caller's thread, then the request on a shared pool of daemon
 * threads. The reply text, or the IOException, is posted through a main-looper Handler to
 * onSuccess or onFailure. Any status of 300 or more counts as an IOException.
 */
public class FinalHttp {
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "FinalHttp");
		t.setDaemon(true);
		return t;
	});
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void get(String url, AjaxCallBack<String> callBack) {
		send(url, null, callBack);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		send(url, params == null ? "" : params.toString(), callBack);
	}

	private void send(final String url, final String body, final AjaxCallBack<String> callBack) {
		callBack.onStart();
		EXECUTOR.execute(() -> {
			try {
				final String reply = request(url, body);
				handler.post(() -> callBack.onSuccess(reply));
			} catch (final IOException e) {
				handler.post(() -> callBack.onFailure(e, e.getMessage()));
			}
		});
	}

	private static String request(String url, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		try {
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				try (OutputStream out = conn.getOutputStream()) {
					out.write(body.getBytes("UTF-8"));
				}
			}
			int code = conn.getResponseCode();
			if (code >= 300) {
				throw new IOException("HTTP " + code);
			}
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;) {
					bytes.write(buffer, 0, n);
				}
				return bytes.toString("UTF-8");
			}
		} finally {
			conn.disconnect();
		}
	}
}
