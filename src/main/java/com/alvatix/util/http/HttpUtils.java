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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Calls one backend method: HttpUtil.Host + "Interface.aspx?op=" + method + param, where param
 * is the caller's "&k=v" string, whose free-text values the caller URL-encodes (StringUtil.urlChanage).
 * The reply text reaches the callback on the UI thread; a failed request hands on "" so the
 * caller's JSON parsing reports it.
 */
public class HttpUtils {
	/**
	 * Each request takes a pooled or new thread, with no limit on how many run at once.
	 */
	private static final ExecutorService POOL = Executors.newCachedThreadPool();
	/**
	 * Posting through the main looper is what puts the callback on the UI thread.
	 */
	private static final Handler UI = new Handler(Looper.getMainLooper());

	public static void accessInterface(final String method, final String param,
			Context ctx, final ICallBackHttp callBack) {
		// Only param goes through encode; method is put into the URL as it is.
		final String url = HttpUtil.Host + "Interface.aspx?op=" + method + encode(param);
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				// Stays "" on any failure, so an empty reply and a failed request look alike to
				// the callback.
				String text = "";
				try {
					text = get(url);
				} catch (Exception e) {
					Logs.p(e);
				}
				final String reply = text;
				// The callback runs exactly once per request, on failure too.
				UI.post(new Runnable() {
					@Override
					public void run() {
						callBack.run(reply);
					}
				});
			}
		});
	}

	/** Escapes what a URL can't hold as it is; callers encode free text, so '%', '&' and '=' stay. */
	static String encode(String param) {
		StringBuilder sb = new StringBuilder();
		// A null param adds nothing, so the URL ends with the method name.
		if (param == null) {
			return "";
		}
		for (byte b : param.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
			// Masking makes the byte unsigned: "é" is UTF-8 C3 A9 and becomes "%C3%A9".
			int c = b & 0xff;
			// Control characters, space (as %20), DEL, non-ASCII bytes and the listed characters
			// are escaped.
			if (c > ' ' && c < 127 && "\"#<>\\^`{|}".indexOf(c) < 0) {
				sb.append((char) c);
			} else {
				sb.append(String.format("%%%02X", c));
			}
		}
		return sb.toString();
	}

	private static String get(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Each limit is 15 s, so a stalled request can take about 30 s before "" is handed on.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		// getInputStream throws on an error status, which reaches the caller as "".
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
