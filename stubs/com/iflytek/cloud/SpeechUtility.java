// Stand-in for iFlytek's speech SDK (no speech service here): keeps the parameters it was created with.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
	public final String params;

	private SpeechUtility(String params) {
		this.params = params;
	}

	public static SpeechUtility createUtility(Context context, String params) {
		return new SpeechUtility(params);
	}
}
