/*
 * Shows an about screen with the app version and contact rows. onCreate reads versionName from
 * PackageManager into the version field and shows it with the app name. It then calls GetSysAbout,
 * whose callback fills service_tel and service_email on status "0". The tel and email rows open a
 * Custom dialog. Confirming sends an ACTION_CALL or an ACTION_SEND chooser built from those fields
 * and finishes the screen. The request is not awaited, so a tap before the reply arrives finds
 * both fields null.
 */
package com.alvatix.dpstopetp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatix.util.dialog.Custom;
import com.alvatix.util.http.HttpUtils;
import com.alvatix.util.http.ICallBackHttp;
import com.alvatix.util.tools.Logs;

import org.json.JSONException;
import org.json.JSONObject;

public class GuanyuActivity extends Activity implements OnClickListener {
	private ImageView guanyu_back;
	private RelativeLayout re_email, re_tel;
	private TextView tv_banben;
	/**
	 * Written by getVersionName and the GetSysAbout callback; read by onCreate and both dialogs.
	 */
	private String version,service_tel,service_email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guanyu);

		guanyu_back = (ImageView) findViewById(R.id.guanyu_back);
		guanyu_back.setOnClickListener(this);
		re_tel = (RelativeLayout) findViewById(R.id.re_tel);
		re_tel.setOnClickListener(this);
		re_email = (RelativeLayout) findViewById(R.id.re_email);
		re_email.setOnClickListener(this);
		tv_banben = (TextView) findViewById(R.id.tv_banben);

		// getVersionName stores into the version field; if it throws, version stays null and the
		// label ends in "null".
		try {
			getVersionName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		tv_banben.setText("大P停车" + " " + version);
		
		// Sent after the label is set; the contact fields stay null until the callback runs.
		GetSysAbout();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guanyu_back:
			finish();
			break;
		case R.id.re_tel:
			telDialog();
			break;
		case R.id.re_email:
			dialog();
			break;
		default:
			break;
		}

	}

	// email alert dialog
	protected void dialog() {
		Custom.Builder builder = new Custom.Builder(this);
		// Before the reply arrives, service_email is null and the message ends in "null".
		builder.setMessage("是否向这个邮箱发送邮件？" + service_email);
		builder.setTitle("温馨提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// A text/plain ACTION_SEND puts the address in an EXTRA_EMAIL array with an empty
				// subject and body.
				Intent email = new Intent(android.content.Intent.ACTION_SEND);
				// 设置email邮件类型
				email.setType("text/plain");
				// 设置接收地址
				String[] emailReciver = {service_email};
				// 邮件主题
				String emailTitle = "";
				// 邮件内容
				String emailContent = "";
				// 设置 Intent数据
				email.putExtra(android.content.Intent.EXTRA_EMAIL, emailReciver);
				email.putExtra(android.content.Intent.EXTRA_SUBJECT, emailTitle);
				email.putExtra(android.content.Intent.EXTRA_TEXT, emailContent);
				startActivity(Intent.createChooser(email, "请选择邮件发送软件"));

				// The about screen closes right after the chooser is started.
				finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	// phone call alert dialog
	protected void telDialog() {
		Custom.Builder builder = new Custom.Builder(this);
		builder.setMessage("是否拨打此电话" + service_tel);
		builder.setTitle("温馨提示");

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// ACTION_CALL places the call directly and needs the CALL_PHONE permission. A null
				// service_tel yields "tel:null".
				Intent intent2 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+service_tel));
				startActivity(intent2);
				finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		// onCreate ignores the return value and reads this field instead.
		version = packInfo.versionName;

		return version;
	}
	
	private void GetSysAbout() {
		String method = "GetSysAbout";
		StringBuffer paramBuf = new StringBuffer();
		// Nothing is appended, so param is the empty string.
		String param = paramBuf.toString();
		System.out.println(">>>>>>获取帮助传入参数为：" + param);

		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {
					@Override
					public void run(Object obj) {
						System.out.println(">>>>>获取帮助返回参数为：" + obj.toString());
						try {
							JSONObject jsonObject = new JSONObject(obj.toString());
							String status = jsonObject.getString("status");
							// Only status "0" fills the fields. Other statuses are ignored with no
							// message.
							if ("0".equals(status)) {
								JSONObject json=jsonObject.getJSONObject("result");
								service_tel=json.getString("service_tel");
								Log.i("TAG", "-question--->" + service_tel);
								service_email=json.getString("service_email");
								Log.i("TAG", "-question--->" + service_email);
							}
						} catch (JSONException e) {
							// A JSON error leaves both contact fields unchanged and shows a toast.
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "网络请求失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
