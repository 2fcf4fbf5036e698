// Stand-in for Umeng's share SDK: the share platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	RENREN, DOUBAN, SMS, TENCENT, SINA, WEIXIN, WEIXIN_CIRCLE
}
