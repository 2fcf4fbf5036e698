// Stand-in for afinal's FinalBitmap: the banner loads its images with Universal Image Loader.
package net.tsz.afinal;

import android.content.Context;

public class FinalBitmap {
	private FinalBitmap() {
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}
}
