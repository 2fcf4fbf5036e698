package com.alvatix.util.http;

import android.graphics.Bitmap;
import android.widget.ImageView;

/** Called by ImageUtils once an image has been loaded. */
public interface ImageCallback {
	/**
	 * strs and ints come back exactly as ImageUtils hands them.
	 */
	void run(ImageView view, Bitmap bitmap, String[] strs, int[] ints);
}
