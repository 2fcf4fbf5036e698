package com.alvatix.utill;

import android.app.Application;

import com.alvatix.util.tools.Logs;
import com.fentavo.dpstop.bean.DingDanInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * The application: initialises the image loader and the toast helper, and keeps the order list
 * that the order list screen hands to the order detail screen.
 */
public class MyApplication extends Application {
	/**
	 * Held in memory only; null until set, and gone when the process ends.
	 */
	private List<DingDanInfo> nodeList;

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs first so toasts work from anything started afterwards.
		Logs.init(this);
		// The image loader must be initialised before any adapter calls displayImage.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public List<DingDanInfo> getNodeList() {
		return nodeList;
	}

	public void setNodeList(List<DingDanInfo> nodeList) {
		this.nodeList = nodeList;
	}
}
