package com.alvatix.util.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.alvatix.dpstopetp.R;

/** The loading dialog shown while a request runs. */
public class HuanChongDialog extends Dialog {
	public HuanChongDialog(Activity activity) {
		super(activity, R.style.MyDialog);
		// The content is set here, so callers only need show() and dismiss().
		setContentView(R.layout.dialog_huanchong);
	}
}
