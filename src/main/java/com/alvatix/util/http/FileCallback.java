package com.alvatix.util.http;

/** Called by ImageUtils with the path of a file it has saved. */
public interface FileCallback {
	/**
	 * path is the saved file's path, as ImageUtils passes it.
	 */
	void run(String path);
}
