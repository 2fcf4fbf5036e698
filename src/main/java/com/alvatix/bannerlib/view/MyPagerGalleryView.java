/*
 * Nothing shows until start() stores the image sources, dots and titles, sets the adapter, wires
 * the selection and click listeners and starts the timer. Every selection, whether from a swipe or
 * from the timer, reaches showIndex, which repaints the dots and the title. The timer is the next
 * Runnable on a main-looper Handler, which reposts itself while timerOn holds; startTimer and
 * stopTimer switch it on and off. count() sets the page count for the adapter, the dots and the
 * timer alike.
 */
package com.alvatix.bannerlib.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The banner: one image per page, loaded from its URL over a placeholder, a dot per image in the
 * oval layout, an optional title per image, and a move to the next image every switch interval
 * while the timer runs. A click hands the image's index to the MyOnItemClickListener.
 */
@SuppressWarnings("deprecation")
public class MyPagerGalleryView extends Gallery {

	public interface MyOnItemClickListener {
		void onItemClick(int curIndex);
	}

	/**
	 * Bound to the main looper, so next calls setSelection on the UI thread whichever thread
	 * starts the timer.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String[] urls;
	private int[] imageIds;
	private int switchTime;
	private LinearLayout ovalLayout;
	/**
	 * Drawable resource ids: focusedImage for the dot of the shown page, normalImage for every
	 * other dot.
	 */
	private int focusedImage;
	private int normalImage;
	private TextView titleView;
	private String[] titles;
	private boolean timerOn;
	private MyOnItemClickListener myOnItemClickListener;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			int count = count();
			// Moves one page on and wraps: with 3 images, position 2 goes to (2 + 1) % 3 = 0. With
			// one image or none, or once stopTimer has cleared timerOn, it neither moves nor
			// reposts, so the cycle ends.
			if (timerOn && count > 1) {
				setSelection((getSelectedItemPosition() + 1) % count, true);
				// Reposting from inside run keeps a single tick pending at a time.
				handler.postDelayed(this, switchTime);
			}
		}
	};

	public MyPagerGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void start(Activity activity, String[] urls, int[] imageIds, int switchTime,
			LinearLayout ovalLayout, int focusedImage, int normalImage, TextView titleView,
			String[] titles) {
		this.urls = urls;
		this.imageIds = imageIds;
		this.switchTime = switchTime;
		this.ovalLayout = ovalLayout;
		this.focusedImage = focusedImage;
		this.normalImage = normalImage;
		this.titleView = titleView;
		this.titles = titles;
		setAdapter(new ImageAdapter(activity));
		// Old dots are removed first, so calling start again leaves one dot per image rather than
		// an extra set.
		if (ovalLayout != null) {
			ovalLayout.removeAllViews();
			// The dots get no image here; showIndex paints them.
			for (int i = 0; i < count(); i++) {
				ImageView dot = new ImageView(activity);
				dot.setPadding(4, 0, 4, 0);
				ovalLayout.addView(dot);
			}
		}
		setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				showIndex(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (myOnItemClickListener != null) {
					myOnItemClickListener.onItemClick(position);
				}
			}
		});
		// Paints dot 0 and title 0 at once, without waiting for a selection event.
		showIndex(0);
		startTimer();
	}

	/**
	 * urls win over imageIds. When both are set, the URL count is the page count and imageIds only
	 * supply the first image shown in each view.
	 */
	private int count() {
		if (urls != null) {
			return urls.length;
		}
		return imageIds == null ? 0 : imageIds.length;
	}

	/**
	 * index is a page position, and the dots are matched by child order, so index 1 lights the
	 * second dot. A title is set only while index lies inside titles, so a shorter titles array
	 * leaves the previous title showing.
	 */
	private void showIndex(int index) {
		if (ovalLayout != null) {
			for (int i = 0; i < ovalLayout.getChildCount(); i++) {
				((ImageView) ovalLayout.getChildAt(i))
						.setImageResource(i == index ? focusedImage : normalImage);
			}
		}
		if (titleView != null && titles != null && index < titles.length) {
			titleView.setText(titles[index]);
		}
	}

	public void startTimer() {
		// Removing first keeps repeated calls from queueing two ticks, which would halve the
		// interval.
		handler.removeCallbacks(next);
		timerOn = true;
		// A switchTime of zero or below sets timerOn but schedules nothing, so pages change only
		// by hand.
		if (switchTime > 0) {
			handler.postDelayed(next, switchTime);
		}
	}

	public void stopTimer() {
		timerOn = false;
		handler.removeCallbacks(next);
	}

	public void setMyOnItemClickListener(MyOnItemClickListener listener) {
		this.myOnItemClickListener = listener;
	}

	private class ImageAdapter extends BaseAdapter {
		private final Context context;

		ImageAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return count();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled ImageView when Gallery offers one; the layout params and scale
			// type are set on every call either way.
			ImageView image = convertView instanceof ImageView ? (ImageView) convertView
					: new ImageView(context);
			image.setLayoutParams(new Gallery.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			// With urls set, the resource is set first and the loader then displays the URL's
			// image into the same view. A position beyond imageIds gets no resource.
			if (imageIds != null && position < imageIds.length) {
				image.setImageResource(imageIds[position]);
			}
			if (urls != null) {
				ImageLoader.getInstance().displayImage(urls[position], image);
			}
			return image;
		}
	}
}
