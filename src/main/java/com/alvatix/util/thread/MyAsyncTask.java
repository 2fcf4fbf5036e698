package com.alvatix.util.thread;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Button;

/**
 * The countdown of a send-code button: execute(stepMs) disables the button and counts 60 steps
 * down on its label; setZhongZhi() stops early. Either way the button is freed again.
 */
public class MyAsyncTask extends AsyncTask<Integer, Integer, Void> {
	private static final int SECONDS = 60;
	private final Context context;
	private Button button;
	private CharSequence label;
	/**
	 * Volatile because the UI thread sets it while the background loop reads it.
	 */
	private volatile boolean stopped;

	public MyAsyncTask(Context context) {
		this.context = context;
	}

	public void setSendCodeButton(Button button) {
		this.button = button;
	}

	/** 终止: stops the countdown and frees the button. */
	public void setZhongZhi() {
		stopped = true;
		// A cancelled task skips onPostExecute, so the button is freed here directly.
		cancel(true);
		free();
	}

	@Override
	protected void onPreExecute() {
		// The label is saved before the countdown changes it, so free() can restore it.
		label = button.getText();
		button.setEnabled(false);
	}

	@Override
	protected Void doInBackground(Integer... params) {
		for (int left = SECONDS; left > 0 && !stopped; left--) {
			publishProgress(left);
			try {
				// params[0] is the step in ms: 1000 gives a 60 s countdown.
				Thread.sleep(params[0]);
			} catch (InterruptedException e) {
				return null;
			}
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Keeps an update that arrives late from overwriting the restored label.
		if (!stopped) {
			button.setText(values[0] + "秒后重发");
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		free();
	}

	private void free() {
		// Before onPreExecute label is null, so stopping an unstarted task leaves the button
		// alone.
		if (button != null && label != null) {
			button.setText(label);
			button.setEnabled(true);
		}
	}
}
