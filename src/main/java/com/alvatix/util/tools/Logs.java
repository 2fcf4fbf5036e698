package com.alvatix.util.tools;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Debug output, and toasts that need no Context: MyApplication hands its context to init.
 */
public class Logs {
	private static final String TAG = "dpstop";
	/**
	 * The application context, so no Activity is kept alive by this field.
	 */
	private static Context context;

	public static void init(Context appContext) {
		context = appContext;
	}

	public static void p(Object o) {
		if (o instanceof Throwable) {
			// Exceptions are logged with their stack trace under the one tag.
			Log.e(TAG, "", (Throwable) o);
		} else {
			Log.d(TAG, String.valueOf(o));
		}
	}

	/** Short toast. */
	public static void malert(String text) {
		// Before init, toasts are dropped silently.
		if (context != null) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}

	/** Long toast. */
	public static void lalert(String text) {
		if (context != null) {
			Toast.makeText(context, text, Toast.LENGTH_LONG).show();
		}
	}
}
