package com.alvatix.util.tools;

import java.nio.charset.StandardCharsets;

/** Base64 of UTF-8 text, handed on to the platform's Base64. */
public class Base64 {
	public static String encode(String text) {
		// NO_WRAP keeps the output on one line with no line breaks.
		return android.util.Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8),
				android.util.Base64.NO_WRAP);
	}

	public static String decode(String text) {
		// DEFAULT decoding accepts input that contains line breaks.
		return new String(android.util.Base64.decode(text, android.util.Base64.DEFAULT),
				StandardCharsets.UTF_8);
	}
}
