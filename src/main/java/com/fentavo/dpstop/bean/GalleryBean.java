/*
 * Pairs a gallery image URL with its ord string; toString prints both fields for logging.
 */
package com.fentavo.dpstop.bean;

public class GalleryBean {
	private String url;
	private String ord;

	public GalleryBean(String url, String ord) {
		this.url = url;
		this.ord = ord;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public String toString() {
		return "GalleryBean [url=" + url + ", ord=" + ord + "]";
	}
}
