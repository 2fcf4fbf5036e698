/*
 * A Scroller tied to one view: setScrollLeft shifts the view's scroll position by one pixel,
 * starts a 100-pixel horizontal scroll lasting 3000 ms, and applies the scroller's position once.
 */
package com.alvatix.dpstop.domain;

import android.content.Context;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

public class MyScroller extends Scroller{
	
	private VelocityTracker tracker;
	private View view;
	public MyScroller(Context context, View view) {
		super(context);
		this.view = view;
		tracker = VelocityTracker.obtain();
	}
	

	public void setScrollLeft() {
		view.scrollBy(1, 0);
		startScroll(0, 0, 100, 0, 3000);
        view.postInvalidate();
        // Only one step is read here, so the view moves to wherever the scroll stands at that
        // instant, based on the time since startScroll.
        if(computeScrollOffset()) {
        	view.scrollTo(getCurrX(), getCurrY());
            view.postInvalidate();
        }
	}
	
}
