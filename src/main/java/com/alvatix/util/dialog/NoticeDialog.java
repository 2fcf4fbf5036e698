/*
 * Passes the notice text and the confirm listener unchanged to CallDialog, which supplies the
 * confirm-and-cancel dialog itself.
 */
package com.alvatix.util.dialog;

import android.content.Context;
import android.view.View;

import com.fentavo.dpstop.tools.CallDialog;

/** A notice with confirm and cancel. */
public class NoticeDialog extends CallDialog {
	public NoticeDialog(Context context, String notice, View.OnClickListener onConfirm) {
		super(context, notice, onConfirm);
	}
}
