// Stand-in for Tencent's XG push SDK (no push server here): registration makes this device's token.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {
	public static void registerPush(Context context) {
		XGPushConfig.makeToken(context);
	}
}
