package com.alvatix.util.dialog;

import android.content.Context;
import android.view.View;

import com.fentavo.dpstop.tools.CallDialog;

/** A message with confirm and cancel: CallDialog under the name the list screens use. */
public class MyAlertDialog extends CallDialog {
	/**
	 * All behaviour is CallDialog's; the arguments are passed on unchanged.
	 */
	public MyAlertDialog(Context context, String message, View.OnClickListener onConfirm) {
		super(context, message, onConfirm);
	}
}
