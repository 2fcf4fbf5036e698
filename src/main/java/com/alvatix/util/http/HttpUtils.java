package com.alvatix.util.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alvatix.util.tools.Logs;
import com.alvatix.utill.HttpUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Calls one backend method: HttpUtil.Host + "Interface.aspx?op=" + method + param, where param
 * is the caller's raw "&k=v" string. Each value is URL-encoded here, since callers send raw text.
 * The reply text reaches the callback on the UI thread; a failed request hands on "" so the
 * caller's JSON parsing reports it.
 */
public class HttpUtils {
	private static final ExecutorService POOL = Executors.newCachedThreadPool();
	private static final Handler UI = new Handler(Looper.getMainLooper());

	public static void accessInterface(final String method, final String param,
			Context ctx, final ICallBackHttp callBack) {
		final String url = HttpUtil.Host + "Interface.aspx?op=" + method + encode(param);
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				String text = "";
				try {
					text = get(url);
				} catch (Exception e) {
					Logs.p(e);
				}
				final String reply = text;
				UI.post(new Runnable() {
					@Override
					public void run() {
						callBack.run(reply);
					}
				});
			}
		});
	}

	static String encode(String param) {
		StringBuilder sb = new StringBuilder();
		if (param == null) {
			return "";
		}
		for (String pair : param.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			try {
				if (eq < 0) {
					sb.append('&').append(URLEncoder.encode(pair, "UTF-8"));
				} else {
					sb.append('&').append(pair, 0, eq).append('=')
							.append(URLEncoder.encode(pair.substring(eq + 1), "UTF-8"));
				}
			} catch (java.io.UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		return sb.toString();
	}

	private static String get(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		try (InputStream in = conn.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
