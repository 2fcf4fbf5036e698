// Stand-in for iFlytek's speech SDK: why nothing was recognized.
package com.iflytek.cloud;

public class SpeechError extends Exception {
	public SpeechError(String description) {
		super(description);
	}
}
