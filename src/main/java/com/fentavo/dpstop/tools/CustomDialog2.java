/*
 * Builds a titled dialog with up to three buttons from the login_dialog layout. The Builder stores
 * each button's text and listener in slot 0, 1 or 2, and create() walks the slots and wires each
 * one through Custom.bind. A slot whose listener stays null has its button hidden.
 */
package com.fentavo.dpstop.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.TextView;

import com.alvatix.dpstopetp.R;
import com.alvatix.util.dialog.Custom;

/** A dialog with a title and three choices (layout login_dialog). */
public class CustomDialog2 extends Dialog {

	public CustomDialog2(Context context) {
		super(context, R.style.MyDialog);
	}

	public static class Builder {
		private final Context context;
		private String title;
		/**
		 * Slot 0 is positive, 1 neutral and 2 negative; the ids and which arrays in create() must
		 * keep this same order.
		 */
		private final String[] texts = new String[3];
		private final DialogInterface.OnClickListener[] listeners = new DialogInterface.OnClickListener[3];

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			texts[0] = text;
			listeners[0] = listener;
			return this;
		}

		public Builder setNeutralButton(String text, DialogInterface.OnClickListener listener) {
			texts[1] = text;
			listeners[1] = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			texts[2] = text;
			listeners[2] = listener;
			return this;
		}

		public CustomDialog2 create() {
			final CustomDialog2 dialog = new CustomDialog2(context);
			dialog.setContentView(R.layout.login_dialog);
			((TextView) dialog.findViewById(R.id.login_dialog_title)).setText(title);
			int[] ids = { R.id.login_dialog_ok, R.id.login_dialog_neutral, R.id.login_dialog_cancel };
			// which[i] is the constant handed to the listener, so one shared listener can tell the
			// buttons apart; for example, a click on slot 1 reports BUTTON_NEUTRAL.
			int[] which = { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL,
					DialogInterface.BUTTON_NEGATIVE };
			for (int i = 0; i < 3; i++) {
				// Custom.bind does not dismiss the dialog, so each listener closes it itself when
				// it should.
				Custom.bind(dialog, (Button) dialog.findViewById(ids[i]), texts[i], listeners[i], which[i]);
			}
			return dialog;
		}
	}
}
