/*
 * Wraps a caller-supplied view in a titled dialog. OK runs the caller's listener and cancel closes
 * the dialog.
 */
package com.fentavo.dpstop.tools;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvatix.dpstopetp.R;

/** A titled dialog around the caller's view, with OK (the caller's listener) and cancel. */
public class MyDialog extends Dialog {
	public MyDialog(Activity activity, String title, View content, View.OnClickListener onOk) {
		super(activity, R.style.MyDialog);
		setContentView(R.layout.my_dialog);
		((TextView) findViewById(R.id.tv_xinzeng)).setText(title);
		// A view can have only one parent, so it is detached first. This lets the same content
		// view move into a new MyDialog without addView throwing IllegalStateException.
		if (content.getParent() != null) {
			((ViewGroup) content.getParent()).removeView(content);
		}
		((ViewGroup) findViewById(R.id.relayout_addview)).addView(content);
		// OK does not dismiss the dialog, so the caller keeps it open until its input is accepted
		// and then closes it itself.
		findViewById(R.id.queding_btn).setOnClickListener(onOk);
		findViewById(R.id.quxiao_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
