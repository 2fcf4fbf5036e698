package com.alvatix.util.tools;

import android.content.Context;
import android.content.res.Resources;

/** Device information. */
public class SimUtils {
	private final int screenWidth;

	private SimUtils(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	/** Either argument may be null; the width then comes from the system resources. */
	public static SimUtils init(Context context, Object unused) {
		// System resources still report the display width without any context.
		Resources res = context != null ? context.getResources() : Resources.getSystem();
		return new SimUtils(res.getDisplayMetrics().widthPixels);
	}

	public int getScreenWidth_int() {
		return screenWidth;
	}
}
