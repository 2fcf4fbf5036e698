/*
 * Base for request results: subclasses report a message and a numeric result code, and the static
 * helpers turn those codes into user messages. dealWithBackResIsError maps each known code to an
 * alert and tells the caller whether to treat the response as an error. When there is no
 * connection, it offers the network settings dialog through setNetworkMethod.
 */
package com.alvatix.data.json;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.alvatix.util.tools.Logs;
import com.alvatix.util.tools.StringUtil;

public abstract class BaseTransmission {
	
	/**
	 * Result codes compared in dealWithBackResIsError. error_no_mine_result and
	 * error_faild_netconnect share -101, so either one is handled by the connection-failure
	 * branch.
	 */
	public static class result {
		/**请求未成功*/
		public final static int failed = 0;
		/**请求成功*/
		public final static int suc = 1;
		/**请求成功但无返回值*/
		public final static int suc_no_res = 2;
		/**请求失败，参数错误*/
		public final static int failed_error_params = -1;
		/**请求失败，未知错误*/
		public final static int failed_unknown = -2;
		/**未登录*/
		public final static int failed_user_no_logined = -10;
		/**帐号不存在*/
		public final static int failed_user_no_member = -11;
		/**图片资源错误*/
		public final static int task_img_error = -3;
		/**底层，无网络连接*/
		public final static int error_no_netconnect = -100;
		/**底层，返回数据为空*/
		public final static int error_no_mine_result = -101;
		/**底层，网络未通*/
		public final static int error_faild_netconnect = -101;
	}

	public abstract String getMsg();

	public abstract int getResult();

	/**
	 * 弹出网络设置
	 * 
	 */
	public static boolean setNetworkMethod(final Context context) {
		// Returns true once the dialog is shown, before the user picks anything. A null context,
		// or an exception while building or showing the dialog, gives false.
		if (context != null) {
			try {
				new AlertDialog.Builder(context)
						.setTitle("网络设置提示")
						.setMessage("网络连接不可用,是否进行设置?")
						.setPositiveButton("设置", new OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = null;
								// Platforms above API 10 open the wireless settings action; API 10
								// and below name the settings component directly.
								if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
									intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
								} else {
									intent = new Intent();
									ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
									intent.setComponent(component);
									intent.setAction(Intent.ACTION_VIEW);
								}
								context.startActivity(intent);
							}
						}).setNegativeButton("取消", new OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
				return true;
			} catch (Exception e) {
				Logs.malert("网络连接不可用");
			}
		}
		return false;
	}

	/**
	 * 请求返回错误处理 
	 * @param btObj
	 * @param defErrorWord
	 * @param ctx
	 * @return 请求出错返回true
	 */
	public static boolean dealWithBackResIsError(BaseTransmission btObj, String defErrorWord, final Context ctx) {
		// btObj must be non-null. A true result means the response was an error; each known error
		// code passes its own message to Logs.lalert, and the literal -31988 has a separate
		// message.
		if (btObj.getResult() == result.failed_unknown) {
			Logs.lalert("网络繁忙，稍后再试！");
		} else if (btObj.getResult() == result.failed_error_params) {
			Logs.lalert("参数错误");
		} else if (btObj.getResult() == result.task_img_error) {
			Logs.lalert("验证码错误");
		} else if (btObj.getResult() == result.error_faild_netconnect) {
			Logs.lalert("网络连接失败");
		} else if (btObj.getResult() == result.error_no_netconnect) {
			if (!BaseTransmission.setNetworkMethod(ctx)) {
				Logs.lalert("未检测到网络");
			}
		}  else if (btObj.getResult() == -31988) {
			Logs.lalert("添加失败，汽车已经存在！");
		} else if (btObj.getResult() == BaseTransmission.result.failed) {
			// For a plain failure, if StringUtil.beKong holds for defErrorWord, the method returns
			// false with no message; otherwise defErrorWord is shown and true is returned.
			if (StringUtil.beKong(defErrorWord)) {
				return false;
			}
			Logs.lalert(defErrorWord);
		} else if (btObj.getResult() == result.suc) {
			return false;
		} else if (btObj.getResult() == result.suc_no_res) {
			Logs.lalert("已更新，数据未发生变化！");
			return false;
		} else {
			// An unlisted code returns false when defErrorWord is non-null and true when it is
			// null, with no message either way.
			if (defErrorWord != null) {
				return false;
			}
		}
		return true;
	}
	

}
