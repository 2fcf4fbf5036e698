/*
 * Holds app-wide constants: image and JSON directories under both external storage and the app's
 * private data folder, server base URLs derived from one host value, and a socket port. Derived
 * paths and URLs are built from a few root constants, so changing a root changes all of them.
 */
package com.alvatix.utill;

import android.os.Environment;

public interface IConstants {

	public static final boolean isUserSdCard = true;
	public static final String project_keyword = "/com.cbm.client";
	public static final String project_package = "com.cbm.client";
	/**
	 * Evaluated once, through Environment, when the interface is initialized.
	 */
	public static final String SDCARD_HOME = Environment
			.getExternalStorageDirectory().getPath();
	public static final String SDCARD_FILE_PATH = SDCARD_HOME + project_keyword;
	public static final String SDCARD_FILE_PATH_IMAGE = SDCARD_HOME
			+ project_keyword + "/image/";
	public static final String SDCARD_FILE_PATH_JSON = SDCARD_HOME
			+ project_keyword + "/json/";
	// 手机存储根路径
	public static final String PHONE_FILE_PATH = "/data/data/"
			+ project_package + "/files/";
	// 手机图片存储目录
	public static final String PHONE_FILE_PATH_IMAGE = PHONE_FILE_PATH
			+ "image/";
	public static final String PHONE_FILE_PATH_JSON = PHONE_FILE_PATH + "json/";

	// 域名
	public static final String DOMAIN_HOST = "192.168.0.41";
	// 正式接口使用域名
	public static final String DOMAIN_jk1 = "http://" + DOMAIN_HOST + ":8080";
	// 正式图片使用域名
	public static final String DOMAIN_img = "http://" + DOMAIN_HOST + "/image";
	// 备用接口使用域名
	public static final String DOMAIN_jk = "http://" + DOMAIN_HOST + ":8080";

	// 连接域名列表,目前正式接口与备用接口一致
	public static final String[] DOMAIN_URL = { DOMAIN_jk1, DOMAIN_jk };

	// 长连接端口
	public static final int SOCKET_PORT = 2014;

}
