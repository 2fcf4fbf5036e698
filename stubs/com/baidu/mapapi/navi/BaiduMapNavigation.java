// Stand-in for Baidu's map SDK (no map service here): web navigation opens a browser on a
// driving route from the start point to the end point.
package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapNavigation {
	public static void openWebBaiduMapNavi(NaviPara para, Context context) {
		String url = "http://api.map.baidu.com/direction?mode=driving&output=html&src=dpstop"
				+ "&origin=" + para.startPoint.latitude + "," + para.startPoint.longitude
				+ "&destination=" + para.endPoint.latitude + "," + para.endPoint.longitude;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
