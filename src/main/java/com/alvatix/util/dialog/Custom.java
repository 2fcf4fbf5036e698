/*
 * Builds a dialog with a title, a message and up to two buttons. The Builder only stores values
 * until create(), which fills the layout and wires each button through bind. A button whose
 * listener stays null is hidden, so setting only a positive button gives a one-button dialog. bind
 * is public and static so that CustomDialog2 can wire its three buttons the same way.
 */
package com.alvatix.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alvatix.dpstopetp.R;

/** A dialog with a title, a message and two buttons (layout mydialog2). */
public class Custom extends Dialog {

	public Custom(Context context) {
		// Every dialog built here uses the MyDialog style, so its look is set by that theme and
		// not by the caller.
		super(context, R.style.MyDialog);
	}

	public static class Builder {
		private final Context context;
		private String title;
		private String message;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public Custom create() {
			final Custom dialog = new Custom(context);
			// setContentView must come before the findViewById calls below, because those ids
			// exist only in the inflated mydialog2 layout; looked up earlier, they would come back
			// null.
			dialog.setContentView(R.layout.mydialog2);
			((TextView) dialog.findViewById(R.id.my_dialog_title2)).setText(title);
			((TextView) dialog.findViewById(R.id.my_dialog_message2)).setText(message);
			bind(dialog, (Button) dialog.findViewById(R.id.my_dialog_ok2), positiveText,
					positiveListener, DialogInterface.BUTTON_POSITIVE);
			bind(dialog, (Button) dialog.findViewById(R.id.my_dialog_cancel2), negativeText,
					negativeListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}
	}

	/** Shows the button with its text when it has a listener, and hands the click on. */
	public static void bind(final Dialog dialog, Button button, String text,
			final DialogInterface.OnClickListener listener, final int which) {
		// A null listener hides the button with GONE, so it takes no room in the layout, and any
		// text set for it is ignored.
		if (listener == null) {
			button.setVisibility(View.GONE);
			return;
		}
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click goes on with the dialog and the which constant, such as
				// BUTTON_POSITIVE. Nothing here dismisses the dialog, so a listener that should
				// close it must call dismiss itself.
				listener.onClick(dialog, which);
			}
		});
	}
}
