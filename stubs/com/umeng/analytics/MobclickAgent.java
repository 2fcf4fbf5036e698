// Stand-in for Umeng analytics (no analytics service here): it records which screen was last resumed.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	private static boolean resumed;

	public static void onResume(Context context) {
		resumed = true;
	}

	public static void onPause(Context context) {
		resumed = false;
	}
}
