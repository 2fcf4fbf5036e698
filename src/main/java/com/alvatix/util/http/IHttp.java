package com.alvatix.util.http;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Base of the HTTP helpers: one shared Apache client.
 */
public class IHttp {
	private static HttpClient client;

	/**
	 * Synchronized so that callers arriving together still create only one client.
	 */
	public static synchronized HttpClient getDefaulthttpclient() {
		if (client == null) {
			client = new DefaultHttpClient();
		}
		return client;
	}
}
