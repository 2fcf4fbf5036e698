/*
 * Keeps one Bundle in a static field, so every Stop returned by getInstance shares the Bundle last
 * passed to setBundle.
 */
package com.alvatix.dpstop.domain;

import android.content.Context;
import android.os.Bundle;

public class Stop {
	private static Bundle bundle;
	private Context context;
	
	public static Stop getInstance() {
		return new Stop();
	}
	
	public void setBundle(Bundle bundle) {
		Stop.bundle = bundle;
	}
	
	public Bundle getBundle() {
		return bundle;
	}
	
}
