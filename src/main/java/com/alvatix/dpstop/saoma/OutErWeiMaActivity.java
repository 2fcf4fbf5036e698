/*
 * Fetches the exit code for the car in the carid extra. A status "0" answer stores orderid, shows
 * the image and starts the poll Runnable. poll calls GetOrderType and reposts itself every 1000 ms
 * while polling is true; that flag is shared by the timer, the answers and onDestroy. An answer
 * whose type is "3" clears polling and hands orderid to SucceedActivity.
 */
package com.alvatix.dpstop.saoma;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatix.dpstopetp.R;
import com.alvatix.util.http.HttpUtils;
import com.alvatix.util.http.ICallBackHttp;
import com.alvatix.util.tools.Logs;
import com.alvatix.utill.Preferences;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 出场二维码: the exit twin of RuErWeiMaActivity. Shows the exit QR code of the car's order and
 * asks GetOrderType once a second until the gate has scanned it out (type "3"), then opens
 * SucceedActivity with the orderid.
 */
public class OutErWeiMaActivity extends Activity {
	private ImageView iv_erweima, iv_fanhui;
	private TextView tv_tips;
	private String carid;
	private String orderid;
	private boolean polling;
	/**
	 * Created with no looper, it binds to the thread that builds the activity, so poll and the
	 * requests it makes start on the main thread.
	 */
	private final Handler handler = new Handler();
	private final Runnable poll = new Runnable() {
		@Override
		public void run() {
			if (polling) {
				GetOrderType();
				// The next request is queued without waiting for the previous answer, so answers
				// can overlap or arrive late.
				handler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_erweima_out);
		iv_erweima = (ImageView) findViewById(R.id.iv_erweima);
		iv_fanhui = (ImageView) findViewById(R.id.iv_fanhui);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		tv_tips.setText("出场时请将二维码对准门卫扫描");
		carid = getIntent().getStringExtra("carid");
		iv_fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		GetOutQRCodeImg();
	}

	/**
	 * Both requests identify the car the same way: the stored user id and the carid extra.
	 */
	private String param() {
		return "&userid=" + Preferences.getInstance(getApplicationContext()).getUserid()
				+ "&carid=" + carid;
	}

	private void GetOutQRCodeImg() {
		HttpUtils.accessInterface("GetOutQRCodeImg", param(), getApplicationContext(),
				new ICallBackHttp() {
					@Override
					public void run(Object obj) {
						try {
							JSONObject jsonObject = new JSONObject(obj.toString());
							String status = jsonObject.getString("status");
							if ("0".equals(status)) {
								JSONObject json = jsonObject.getJSONObject("result");
								orderid = json.getString("orderid");
								ImageLoader.getInstance().displayImage(json.getString("qrcodeimg"), iv_erweima);
								// Polling starts only once a code is shown; a failed or negative
								// answer leaves nothing polling.
								polling = true;
								handler.postDelayed(poll, 1000);
							}
							if ("-1".equals(status)) {
								Toast.makeText(getApplicationContext(), "用户ID不存在", Toast.LENGTH_SHORT).show();
							}
							if ("-2".equals(status)) {
								Toast.makeText(getApplicationContext(), "该车辆没有在场的订单", Toast.LENGTH_SHORT).show();
							}
							if ("-10".equals(status)) {
								Toast.makeText(getApplicationContext(), "必填信息不能为空", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	private void GetOrderType() {
		HttpUtils.accessInterface("GetOrderType", param(), getApplicationContext(),
				new ICallBackHttp() {
					@Override
					public void run(Object obj) {
						try {
							JSONObject jsonObject = new JSONObject(obj.toString());
							// Checking polling drops late or duplicate type "3" answers, so
							// SucceedActivity opens once.
							if ("0".equals(jsonObject.getString("status")) && polling
									&& "3".equals(jsonObject.getJSONObject("result").getString("type"))) {
								polling = false;
								Intent intent = new Intent(getApplicationContext(), SucceedActivity.class);
								intent.putExtra("orderid", orderid);
								startActivity(intent);
								finish();
							}
						} catch (JSONException e) {
							Logs.p(e);
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the polling chain. A request already sent can still answer, and the polling check
		// in GetOrderType ignores it.
		polling = false;
		handler.removeCallbacks(poll);
	}
}
