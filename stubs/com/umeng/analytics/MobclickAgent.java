// Stand-in for Umeng analytics (no analytics service here): counts the screens resumed and paused.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	private static int resumed;

	public static void onResume(Context context) {
		resumed++;
	}

	public static void onPause(Context context) {
		resumed--;
	}
}
