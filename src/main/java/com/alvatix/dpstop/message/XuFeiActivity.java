/*
 * Loads the booking named by the sourceid extra through GetUserOrderDetail. Its answer fills the
 * screen and the orderfee, orderstatus and stopid fields that every later step reads. Pressing pay
 * checks those fields, then GetStopDetail asks the lot for free spaces. Only when there is one
 * does pay() run the payment, and only a completed payment leads to RenewUserOrder, whose success
 * closes the screen. Each server step runs in an ICallBackHttp callback, so the chain moves on
 * only from inside the previous answer.
 */
package com.alvatix.dpstop.message;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.alvatix.dpstopetp.R;
import com.alvatix.util.http.HttpUtils;
import com.alvatix.util.http.ICallBackHttp;
import com.alvatix.util.tools.Logs;
import com.alvatix.utill.Preferences;

import org.json.JSONObject;

/**
 * 续费: renews an overdue booking (sourceid is its order id) for the same deposit, paid through
 * the chosen channel once the lot has a free space; the booking then holds the space again.
 */
public class XuFeiActivity extends Activity implements OnClickListener {
	private ImageView iv_fanhui;
	private TextView tv_carnum, tv_stopname, tv_time, tv_totalfee;
	private LinearLayout ll_weixin, ll_zhifubao;
	private Button b_pay;
	private String sourceid;
	/**
	 * All three stay null until GetUserOrderDetail gets status "0"; b_pay treats a null orderfee
	 * as no order loaded.
	 */
	private String orderfee, orderstatus, stopid;
	/**
	 * "1" matches ll_weixin and "2" matches ll_zhifubao; showPayType highlights the match and
	 * RenewUserOrder sends it.
	 */
	private String paytype = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiadan);
		iv_fanhui = (ImageView) findViewById(R.id.iv_fanhui);
		tv_carnum = (TextView) findViewById(R.id.tv_carnum);
		tv_stopname = (TextView) findViewById(R.id.tv_stopname);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_totalfee = (TextView) findViewById(R.id.tv_totalfee);
		ll_weixin = (LinearLayout) findViewById(R.id.ll_weixin);
		ll_zhifubao = (LinearLayout) findViewById(R.id.ll_zhifubao);
		b_pay = (Button) findViewById(R.id.b_pay);
		iv_fanhui.setOnClickListener(this);
		ll_weixin.setOnClickListener(this);
		ll_zhifubao.setOnClickListener(this);
		b_pay.setOnClickListener(this);
		sourceid = getIntent().getStringExtra("sourceid");
		// Paints the default choice before any click.
		showPayType();
		GetUserOrderDetail();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_fanhui:
			finish();
			break;
		case R.id.ll_weixin:
			paytype = "1";
			showPayType();
			break;
		case R.id.ll_zhifubao:
			paytype = "2";
			showPayType();
			break;
		case R.id.b_pay:
			// Also reached when the detail request has not answered yet, or answered with a status
			// other than "0".
			if (orderfee == null) {
				Toast.makeText(getApplicationContext(), "订单ID不存在", Toast.LENGTH_SHORT).show();
				return;
			}
			// Only an overdue booking is renewed.
			if (!"9".equals(orderstatus)) {
				Toast.makeText(getApplicationContext(), "订单不能续费", Toast.LENGTH_SHORT).show();
				return;
			}
			// The space count is asked again on every press, so a lot that filled up since the
			// screen opened stops the payment.
			GetStopDetail();
			break;
		}
	}

	private void pay() {
		// With sourceid 88 and orderfee 10 the order info is "renew&orderid=88&fee=10". A false
		// result stops here, so no renewal is sent without a completed payment.
		if (!new PayTask(this).pay("renew&orderid=" + sourceid + "&fee=" + orderfee)) {
			Toast.makeText(getApplicationContext(), "支付未完成，未续费", Toast.LENGTH_SHORT).show();
			return;
		}
		RenewUserOrder();
	}

	/** The renewal is paid only while the lot has a free space. */
	private void GetStopDetail() {
		// stopid is the lot of the loaded order.
		String param = "&stopid=" + stopid + "&userid="
				+ Preferences.getInstance(getApplicationContext()).getUserid();
		HttpUtils.accessInterface("GetStopDetail", param, getApplicationContext(),
				new ICallBackHttp() {
					@Override
					public void run(Object obj) {
						try {
							JSONObject jsonObject = new JSONObject(obj.toString());
							if (!"0".equals(jsonObject.getString("status"))) {
								Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
							} else if (jsonObject.getJSONObject("result").getInt("canstopnum") > 0) {
								pay();
							} else {
								Toast.makeText(getApplicationContext(), "车位不足", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	private void showPayType() {
		// Only the chosen channel gets its tint and the other is reset to white, so switching back
		// and forth leaves exactly one highlighted.
		ll_weixin.setBackgroundColor("1".equals(paytype) ? Color.parseColor("#a5d6a7") : Color.WHITE);
		ll_zhifubao.setBackgroundColor("2".equals(paytype) ? Color.parseColor("#90caf9") : Color.WHITE);
	}

	private void GetUserOrderDetail() {
		HttpUtils.accessInterface("GetUserOrderDetail", "&sourceid=" + sourceid, getApplicationContext(),
				new ICallBackHttp() {
					@Override
					public void run(Object obj) {
						try {
							JSONObject jsonObject = new JSONObject(obj.toString());
							String status = jsonObject.getString("status");
							// Statuses other than "0" and "-1" change nothing on screen.
							if ("0".equals(status)) {
								JSONObject json = jsonObject.getJSONObject("result");
								tv_carnum.setText(json.getString("carname"));
								tv_stopname.setText(json.getString("stopname"));
								tv_time.setText("到期时间：" + json.getString("endtime"));
								// orderfee is kept as the server's text, and is both shown and put
								// into the payment order unchanged.
								orderfee = json.getString("orderfee");
								orderstatus = json.getString("orderstatus");
								stopid = json.getString("stopid");
								tv_totalfee.setText("￥" + orderfee);
							}
							if ("-1".equals(status)) {
								Toast.makeText(getApplicationContext(), "订单ID不存在", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	private void RenewUserOrder() {
		String param = "&userid=" + Preferences.getInstance(getApplicationContext()).getUserid()
				+ "&orderid=" + sourceid + "&paytype=" + paytype;
		HttpUtils.accessInterface("RenewUserOrder", param, getApplicationContext(),
				new ICallBackHttp() {
					@Override
					public void run(Object obj) {
						try {
							JSONObject jsonObject = new JSONObject(obj.toString());
							String status = jsonObject.getString("status");
							// The statuses are checked one by one; an unlisted status shows
							// nothing and leaves the screen open.
							if ("0".equals(status)) {
								Toast.makeText(getApplicationContext(), "续费成功", Toast.LENGTH_SHORT).show();
								finish();
							}
							if ("-2".equals(status)) {
								Toast.makeText(getApplicationContext(), "订单不能续费", Toast.LENGTH_SHORT).show();
							}
							if ("-3".equals(status)) {
								Toast.makeText(getApplicationContext(), "车位不足", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
