package com.alvatix.utill;

import android.content.Context;
import android.util.AttributeSet;

import com.alvatix.bannerlib.view.MyPagerGalleryView;

/** The image gallery of the detail screens: the banner's gallery. */
public class DetailGallery extends MyPagerGalleryView {
	/**
	 * The two-argument constructor is the one layout inflation calls.
	 */
	public DetailGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
