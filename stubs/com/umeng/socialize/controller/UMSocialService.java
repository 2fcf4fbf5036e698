// Stand-in for Umeng's share SDK: the share sheet records what would be shared, on which platforms.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMWXHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UMSocialService {
	private final Config config = new Config();
	private UMImage media;
	private String content;
	/** What the last openShare showed: content, image and platforms. */
	public static String lastContent;
	public static UMImage lastMedia;
	public static List<SHARE_MEDIA> lastPlatforms;
	public static String lastLink;

	public Config getConfig() {
		return config;
	}

	public void setShareMedia(UMImage media) {
		this.media = media;
	}

	public void setShareContent(String content) {
		this.content = content;
	}

	public void openShare(Activity activity, boolean forceLogin) {
		lastContent = content;
		lastMedia = media;
		lastPlatforms = new ArrayList<SHARE_MEDIA>(config.platforms);
		lastLink = config.link;
	}

	public static class Config {
		private final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();
		private String link;

		public void removePlatform(SHARE_MEDIA... media) {
			platforms.removeAll(Arrays.asList(media));
		}

		public void setPlatforms(SHARE_MEDIA... media) {
			platforms.clear();
			platforms.addAll(Arrays.asList(media));
		}

		public UMWXHandler supportWXPlatform(Context context, String appId, String contentUrl) {
			link = contentUrl;
			return new UMWXHandler(appId, contentUrl);
		}

		public UMWXHandler supportWXCirclePlatform(Context context, String appId, String contentUrl) {
			link = contentUrl;
			return new UMWXHandler(appId, contentUrl);
		}
	}
}
