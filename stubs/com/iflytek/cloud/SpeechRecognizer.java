// Stand-in for iFlytek's speech SDK (no microphone or speech service here): the recognizer hears
// the words in the system property dpstop.speech, and nothing when it is empty or unset. The
// words come on the main thread, in the SDK's JSON result form.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechRecognizer {
	private final Handler handler = new Handler(Looper.getMainLooper());

	private SpeechRecognizer() {
	}

	public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
		return new SpeechRecognizer();
	}

	public int startListening(final RecognizerListener listener) {
		final String words = System.getProperty("dpstop.speech", "").trim();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (words.length() == 0) {
					listener.onError(new SpeechError("没有听到声音"));
					return;
				}
				try {
					JSONObject word = new JSONObject().put("w", words);
					JSONObject ws = new JSONObject().put("cw", new JSONArray().put(word));
					String json = new JSONObject().put("ws", new JSONArray().put(ws)).put("ls", true).toString();
					listener.onResult(new RecognizerResult(json), true);
				} catch (JSONException e) {
					listener.onError(new SpeechError(e.getMessage()));
				}
			}
		});
		return 0;
	}
}
