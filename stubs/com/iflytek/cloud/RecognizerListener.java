// Stand-in for iFlytek's speech SDK: what the recognizer heard, or that it heard nothing.
package com.iflytek.cloud;

public interface RecognizerListener {
	void onResult(RecognizerResult results, boolean isLast);

	void onError(SpeechError error);
}
