// Stand-in for Baidu's map SDK: the two ends of a navigation.
package com.baidu.mapapi.navi;

import com.baidu.mapapi.model.LatLng;

public class NaviPara {
	public LatLng startPoint;
	public LatLng endPoint;
}
