// Stand-in for Umeng's share SDK: the WeChat share settings.
package com.umeng.socialize.sso;

public class UMWXHandler {
	public final String appId;
	public final String contentUrl;
	public String title;

	public UMWXHandler(String appId, String contentUrl) {
		this.appId = appId;
		this.contentUrl = contentUrl;
	}

	public void setWXTitle(String title) {
		this.title = title;
	}

	public void setCircleTitle(String title) {
		this.title = title;
	}
}
