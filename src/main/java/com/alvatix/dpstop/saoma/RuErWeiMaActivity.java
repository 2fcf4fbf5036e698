/*
 * Shows a QR code fetched from the server for the car passed in the "carid" extra, then polls that
 * car's order state about once a second until the server reports type "2". GetQRCodeImg runs once
 * from onCreate. On status "0" it loads the image URL into iv_erweima and starts a MyThread. That
 * thread posts message 0 to the handler every second, and the handler answers each one with a
 * GetOrderType request. The shared thread field is stopped either by a type "2" answer, which also
 * reveals ll_front, or by onDestroy.
 */
package com.alvatix.dpstop.saoma;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatix.dpstopetp.MainActivity;
import com.alvatix.dpstopetp.R;
import com.alvatix.util.dialog.NoticeDialog;
import com.alvatix.util.http.HttpUtils;
import com.alvatix.util.http.ICallBackHttp;
import com.alvatix.util.tools.Logs;
import com.alvatix.utill.Preferences;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class RuErWeiMaActivity extends Activity {
	private LinearLayout ll_front;
	private TextView tv_positive;
	private ImageView iv_erweima,iv_fanhui;
	private Intent intent;
	private String carid;
	private NoticeDialog dialog;
	private MyThread thread;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * GetOrderType is started from that thread, once per message with what 0.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				GetOrderType();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_erweima_in);
		ll_front = (LinearLayout) findViewById(R.id.ll_front);
		tv_positive = (TextView) findViewById(R.id.tv_positive);
		iv_erweima = (ImageView) findViewById(R.id.iv_erweima);
		iv_fanhui = (ImageView) findViewById(R.id.iv_fanhui);

		// If the extra is absent, carid is null, and both requests send the text "carid=null".
		intent = super.getIntent();
		carid = intent.getStringExtra("carid");

		// Opens MainActivity on top of this screen without finishing it.
		tv_positive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						MainActivity.class);
				startActivity(intent);
			}
		});
		iv_fanhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		GetQRCodeImg();
	}

	/**
	 * super is not called, so this method alone decides key handling; only a Back key press (the
	 * down action) does anything, finishing the activity.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
		}
		return false;
	}

	/**
	 * Builds parameters in the form "&userid=7&carid=12", for user 7 and car 12. The leading "&"
	 * comes from appending one before every pair.
	 */
	private void GetQRCodeImg() {
		final String method = "GetQRCodeImg";
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append(
				"userid="
						+ Preferences.getInstance(getApplicationContext())
								.getUserid());
		paramBuf.append("&").append("carid=" + carid);
		String param = paramBuf.toString();
		System.out.println(">>>>>>获取二维码传入参数为：" + param);
		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {
					@Override
					public void run(Object obj) {
						System.out.println(">>>>>获取二维码返回参数为：" + obj.toString());
						try {
							JSONObject jsonObject = new JSONObject(
									obj.toString());
							String status = jsonObject.getString("status");

							// Polling starts only on status "0". Statuses "-1" and "-10" show a
							// toast and leave the screen without polling.
							if ("0".equals(status)) {
								JSONObject json = jsonObject
										.getJSONObject("result");
								System.out.println(">>>>>qrcodeimg="
										+ json.getString("qrcodeimg"));
								try {
									 ImageLoader.getInstance().displayImage(
									 json.getString("qrcodeimg"),
									 iv_erweima);
									if(iv_erweima != null){
										System.out.println("二维码是有的");
									}
								} catch (Exception e) {
									e.printStackTrace();
									System.out.println("e=" + e.toString());
								}
								// Poll the order state until the car has entered
								thread = new MyThread();
								thread.start();
							}
							if ("-1".equals(status)) {
								Toast.makeText(getApplicationContext(),
										"用户iD不存在", Toast.LENGTH_SHORT)
										.show();
							}
							if ("-10".equals(status)) {
								Toast.makeText(getApplicationContext(),
										"必填信息不能为空", Toast.LENGTH_SHORT)
										.show();
							}
						} catch (JSONException e) {
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "网络请求失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Each pass posts one message and then sleeps 1000 ms, so a new request goes out every second
	 * whether or not the previous one has answered. flag is volatile so that a setStop call from
	 * another thread is seen by this loop.
	 */
	private class MyThread extends Thread {
		private volatile boolean flag = true;

		@Override
		public void run() {
			while (flag) {
				try {
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
					// An interrupt is caught and the loop continues; only setStop ends it. The
					// flag is checked only at the top of the loop, so at most one more message can
					// be posted after setStop.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		public void setStop() {
			flag = false;
		}
	}

	/**
	 * Sends the same userid and carid pair as GetQRCodeImg. Any type other than "2" leaves polling
	 * running.
	 */
	private void GetOrderType() {
		final String method = "GetOrderType";
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append(
				"userid="
						+ Preferences.getInstance(getApplicationContext())
								.getUserid());
		paramBuf.append("&").append("carid=" + carid);
		String param = paramBuf.toString();
		System.out.println(">>>>>>实时获取订单状态传入参数为：" + param);
		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {
					@Override
					public void run(Object obj) {
						System.out.println(">>>>>实时获取订单状态返回参数为："
								+ obj.toString());
						try {
							JSONObject jsonObject = new JSONObject(
									obj.toString());
							String status = jsonObject.getString("status");
							if ("0".equals(status)) {
								JSONObject json = jsonObject
										.getJSONObject("result");
								String type = json.getString("type");
								if ("2".equals(type)) {
									ll_front.setVisibility(View.VISIBLE);
									// thread is null once onDestroy has run, so a response
									// arriving late skips the stop call.
									if(thread != null){
										thread.setStop();
									}
								}
							}
							if ("-1".equals(status)) {
								Toast.makeText(getApplicationContext(),
										"用户ID不存在", Toast.LENGTH_SHORT).show();
							}
							if ("-10".equals(status)) {
								Toast.makeText(getApplicationContext(),
										"必填信息不能为空", Toast.LENGTH_SHORT)
										.show();
							}
						} catch (JSONException e) {
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "网络请求失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (thread != null) {
			thread.setStop();
			thread = null;
		}
	}
}
