// Stand-in for Tencent's XG push SDK: the token is made on this machine and kept in the app's preferences.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class XGPushConfig {
	private static SharedPreferences store(Context context) {
		return context.getSharedPreferences("xg_push", Context.MODE_PRIVATE);
	}

	static void makeToken(Context context) {
		if (!store(context).contains("token")) {
			store(context).edit().putString("token", UUID.randomUUID().toString().replace("-", "")).commit();
		}
	}

	/** The token, or null before registerPush. */
	public static String getToken(Context context) {
		return store(context).getString("token", null);
	}
}
