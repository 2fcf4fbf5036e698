package com.alvatix.util.tools;

import com.alvatix.util.http.ImageUtils;

/** File helpers; chmodPath is ImageUtils.chmodPath. */
public class FileUtils {
	public static void chmodPath(String path) {
		// Behaviour is entirely ImageUtils.chmodPath.
		ImageUtils.chmodPath(path);
	}
}
