/*
 * Fetches a URL with the shared Apache client and decodes the response body straight into a
 * Bitmap.
 */
package com.alvatix.util.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alvatix.util.tools.Logs;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/** Downloads a URL and decodes it; null when the download fails. */
public class JsonRequest {
	public static Bitmap parseBitmap(Context context, String url) {
		try {
			HttpResponse response = IHttp.getDefaulthttpclient().execute(new HttpGet(url));
			InputStream in = response.getEntity().getContent();
			try {
				// decodeStream returns null, rather than throwing, when the bytes are not an
				// image, so callers get null in that case too.
				return BitmapFactory.decodeStream(in);
			} finally {
				// Closing the content stream in finally lets the shared client reuse its
				// connection even when decoding throws.
				in.close();
			}
		} catch (Exception e) {
			Logs.p(e);
			return null;
		}
	}
}
