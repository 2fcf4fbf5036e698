// Stand-in for the Alipay/WeChat payment SDK (a billing service that can't be had here): every
// payment answers unpaid. Only a test's own call to setPaid may change that.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static boolean paid;

	public PayTask(Activity activity) {
	}

	/** True when the order was paid. */
	public boolean pay(String orderInfo) {
		return paid;
	}

	/** For tests only. */
	public static void setPaid(boolean value) {
		paid = value;
	}
}
