/*
 * onFinishInflate wraps the children from XML with a hidden header on top and a hidden footer at
 * the bottom. onInterceptTouchEvent records where a touch started and takes over a vertical drag
 * of more than 30 pixels, but only when the list sits at its top or bottom. onTouchEvent then
 * labels the header or footer by how far the finger moved, and on release starts a refresh through
 * the matching listener. The refreshing flag then swallows all touches until the caller ends it
 * with onHeaderRefreshComplete or onFooterRefreshComplete.
 */
package com.alvatix.dpstop.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvatix.dpstopetp.R;

/**
 * Wraps a list: pulling down from its top asks the header listener to refresh, pulling up from
 * its bottom asks the footer listener for the next page. The header (refresh_header) and footer
 * (refresh_footer) show the state until on...RefreshComplete() hides them.
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	/**
	 * Measured in pixels of finger travel. Half of it, 60 / 2 = 30, is enough to take the drag
	 * from the list; the full 60 triggers a refresh.
	 */
	private static final int PULL_DISTANCE = 60;
	private View header;
	private View footer;
	private TextView headerText;
	private TextView footerText;
	private ProgressBar headerProgress;
	private ProgressBar footerProgress;
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;
	/**
	 * Set on ACTION_DOWN in onInterceptTouchEvent, because the down usually goes to the list and
	 * never reaches onTouchEvent.
	 */
	private float downY;
	private boolean refreshing;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		header = inflater.inflate(R.layout.refresh_header, this, false);
		footer = inflater.inflate(R.layout.refresh_footer, this, false);
		headerText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		headerProgress = (ProgressBar) header.findViewById(R.id.pull_to_refresh_progress);
		footerText = (TextView) footer.findViewById(R.id.pull_to_load_text);
		footerProgress = (ProgressBar) footer.findViewById(R.id.pull_to_load_progress);
		header.setVisibility(GONE);
		footer.setVisibility(GONE);
		addView(header, 0);
		addView(footer);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	/**
	 * The first AdapterView child is the list; with none, atTop and atBottom both answer true.
	 */
	private AdapterView<?> list() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView) {
				return (AdapterView<?>) getChildAt(i);
			}
		}
		return null;
	}

	private boolean atTop() {
		AdapterView<?> list = list();
		// An empty list, or no list at all, counts as being at the top, so any pull down can
		// refresh.
		if (list == null || list.getChildCount() == 0) {
			return true;
		}
		return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= 0;
	}

	private boolean atBottom() {
		AdapterView<?> list = list();
		if (list == null || list.getChildCount() == 0) {
			return true;
		}
		View last = list.getChildAt(list.getChildCount() - 1);
		return list.getLastVisiblePosition() == list.getCount() - 1
				&& last.getBottom() <= list.getHeight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			downY = e.getY();
			return false;
		}
		if (e.getAction() == MotionEvent.ACTION_MOVE && !refreshing) {
			float dy = e.getY() - downY;
			// dy is positive when the finger moved down. For example, dy 40 with the list at its
			// top takes the drag for a header pull.
			return (dy > PULL_DISTANCE / 2 && atTop()) || (dy < -PULL_DISTANCE / 2 && atBottom());
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (refreshing) {
			return true;
		}
		float dy = e.getY() - downY;
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = e.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// A dy of exactly 0 counts as an upward pull and shows the footer.
			if (dy > 0) {
				header.setVisibility(VISIBLE);
				// For example, dy 45 shows the pull label and dy 75 the release label.
				headerText.setText(dy >= PULL_DISTANCE ? R.string.pull_to_refresh_release_label
						: R.string.pull_to_refresh_pull_label);
			} else {
				footer.setVisibility(VISIBLE);
				footerText.setText(-dy >= PULL_DISTANCE ? R.string.pull_to_refresh_footer_release_label
						: R.string.pull_to_refresh_footer_pull_label);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing at dy 75 with a header listener starts a refresh. At dy 45, or with no
			// listener for that direction, both views hide again.
			if (dy >= PULL_DISTANCE && headerListener != null) {
				refreshing = true;
				headerText.setText(R.string.pull_to_refresh_refreshing_label);
				headerProgress.setVisibility(VISIBLE);
				headerListener.onHeaderRefresh(this);
			} else if (-dy >= PULL_DISTANCE && footerListener != null) {
				refreshing = true;
				footerText.setText(R.string.pull_to_refresh_footer_refreshing_label);
				footerProgress.setVisibility(VISIBLE);
				footerListener.onFooterRefresh(this);
			} else {
				header.setVisibility(GONE);
				footer.setVisibility(GONE);
			}
			return true;
		}
		return super.onTouchEvent(e);
	}

	/**
	 * Leaves headerText on the refreshing label; the next pull resets it.
	 */
	public void onHeaderRefreshComplete() {
		refreshing = false;
		headerProgress.setVisibility(GONE);
		header.setVisibility(GONE);
	}

	public void onFooterRefreshComplete() {
		refreshing = false;
		footerProgress.setVisibility(GONE);
		footer.setVisibility(GONE);
	}
}
