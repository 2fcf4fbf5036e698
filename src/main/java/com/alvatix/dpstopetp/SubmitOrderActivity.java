/*
 * onCreate settles the lot id, records it in MyTempData and calls GetStopDetail, whose answer sets
 * the hourly fee and first shows the duration and total. The chosen car comes back through
 * MyTempData and is read in onResume after MyCarListActivity closes. Pressing pay runs a chain of
 * callbacks: IsOkCarOrder, then IsBusiness, then AddUserOrder, each step starting only when the
 * previous answer is status "0". AddUserOrder pays through PayTask before sending the booking. Its
 * success stores the order number and id in MyTempData, clears the car and opens
 * PaySuccessActivity.
 */
package com.alvatix.dpstopetp;

import android.app.Activity;
import android.content.Intent;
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
import com.alvatix.dpstop.domain.MyTempData;
import com.alvatix.util.http.HttpUtils;
import com.alvatix.util.http.ICallBackHttp;
import com.alvatix.util.tools.Logs;
import com.alvatix.utill.Preferences;
import com.fentavo.dpstop.tools.Constants1;

import org.json.JSONObject;

/**
 * 提交订单: books a space at the lot for the car picked in MyCarListActivity, for a number of
 * minutes. Once the server says the car and the lot can take it, the deposit (the lot's hourly
 * fee per started hour) is paid and the booking sent; then PaySuccessActivity.
 */
public class SubmitOrderActivity extends Activity implements OnClickListener {
	private ImageView submit_back;
	private TextView tv_stopname, tv_fee, tv_carnum, tv_minute, tv_totalfee;
	private LinearLayout ll_carnumber, ll_weixin, ll_zhifubao;
	private Button reduce_time, add_time, b_pay;
	private String stopid;
	/**
	 * Stays 0 until GetStopDetail parses the lot's hourly fee, so a total computed earlier is 0.0.
	 */
	private float fee;
	/**
	 * Stays a multiple of 30 between 30 and 240, and only the two buttons change it.
	 */
	private int minute = 30;
	private String paytype = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_order);
		submit_back = (ImageView) findViewById(R.id.submit_back);
		tv_stopname = (TextView) findViewById(R.id.tv_stopname);
		tv_fee = (TextView) findViewById(R.id.tv_fee);
		tv_carnum = (TextView) findViewById(R.id.tv_carnum);
		tv_minute = (TextView) findViewById(R.id.tv_minute);
		tv_totalfee = (TextView) findViewById(R.id.tv_totalfee);
		ll_carnumber = (LinearLayout) findViewById(R.id.ll_carnumber);
		ll_weixin = (LinearLayout) findViewById(R.id.ll_weixin);
		ll_zhifubao = (LinearLayout) findViewById(R.id.ll_zhifubao);
		reduce_time = (Button) findViewById(R.id.reduce_time);
		add_time = (Button) findViewById(R.id.add_time);
		b_pay = (Button) findViewById(R.id.b_pay);
		for (View v : new View[] { submit_back, ll_carnumber, ll_weixin, ll_zhifubao,
				reduce_time, add_time, b_pay }) {
			v.setOnClickListener(this);
		}
		// Started again from the car picker without extras: the lot is the one last opened.
		stopid = getIntent().getStringExtra("stopid");
		if (stopid == null) {
			stopid = Preferences.getInstance(getApplicationContext()).getStopid();
		}
		// Kept in MyTempData beside the car fields that onResume reads.
		MyTempData.getInstance().setStopid(stopid);
		showPayType();
		GetStopDetail();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so a car chosen in MyCarListActivity shows as soon
		// as that screen closes.
		String carnum = MyTempData.getInstance().getCarNum();
		// Both the id and the number must be set; pay() applies the same test before booking.
		boolean picked = MyTempData.getInstance().getCarid() != null && carnum != null;
		tv_carnum.setText(picked ? carnum : "请选择车辆");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_back:
			finish();
			break;
		case R.id.ll_carnumber:
			Constants1.cheliang = 1;
			startActivity(new Intent(getApplicationContext(), MyCarListActivity.class));
			break;
		case R.id.ll_weixin:
			paytype = "1";
			showPayType();
			break;
		case R.id.ll_zhifubao:
			paytype = "2";
			showPayType();
			break;
		case R.id.reduce_time:
			// At 30 the press changes nothing; 60 becomes 30.
			if (minute > 30) {
				minute -= 30;
			}
			showFee();
			break;
		case R.id.add_time:
			// At 240 the press changes nothing; 210 becomes 240.
			if (minute < 240) {
				minute += 30;
			}
			showFee();
			break;
		case R.id.b_pay:
			pay();
			break;
		}
	}

	private void showPayType() {
		ll_weixin.setBackgroundColor("1".equals(paytype) ? Color.parseColor("#a5d6a7") : Color.WHITE);
		ll_zhifubao.setBackgroundColor("2".equals(paytype) ? Color.parseColor("#90caf9") : Color.WHITE);
	}

	private String totalFee() {
		// Charges per started hour by rounding minutes up with integer division: (30 + 59) / 60 =
		// 1, (90 + 59) / 60 = 2, (240 + 59) / 60 = 4. With a fee of 5, 90 minutes gives 5 × 2 =
		// 10.0, and the text is "10.0".
		return String.valueOf(fee * ((minute + 59) / 60));
	}

	private void showFee() {
		tv_minute.setText(minute + "分钟");
		tv_totalfee.setText("￥" + totalFee());
	}

	private void pay() {
		final String carid = MyTempData.getInstance().getCarid();
		if (carid == null || MyTempData.getInstance().getCarNum() == null) {
			Toast.makeText(getApplicationContext(), "请选择车辆", Toast.LENGTH_SHORT).show();
			return;
		}
		// The checks run in order and go further only on success, so no payment happens until both
		// the car and the lot have passed.
		IsOkCarOrder(carid);
	}

	/** The car may be booked only when it has no order in progress. */
	private void IsOkCarOrder(final String carid) {
		HttpUtils.accessInterface("IsOkCarOrder", "&carid=" + carid, getApplicationContext(),
				new ICallBackHttp() {
					@Override
					public void run(Object obj) {
						try {
							// Any status other than "0", not only a busy car, shows the
							// in-progress message.
							if ("0".equals(new JSONObject(obj.toString()).getString("status"))) {
								IsBusiness(carid);
							} else {
								Toast.makeText(getApplicationContext(), "该车辆有订单在进行中", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/** The lot must be open and have a free space. */
	private void IsBusiness(final String carid) {
		HttpUtils.accessInterface("IsBusiness", "&stopid=" + stopid, getApplicationContext(),
				new ICallBackHttp() {
					@Override
					public void run(Object obj) {
						try {
							String status = new JSONObject(obj.toString()).getString("status");
							// Statuses other than "0", "-2" and "-3" end the chain without a
							// message.
							if ("0".equals(status)) {
								AddUserOrder(carid);
							} else if ("-2".equals(status)) {
								Toast.makeText(getApplicationContext(), "不在营业时间", Toast.LENGTH_SHORT).show();
							} else if ("-3".equals(status)) {
								Toast.makeText(getApplicationContext(), "车位不足", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	private void AddUserOrder(String carid) {
		// The total is recomputed here from the current minute and fee, so a change made after
		// pressing pay is included; for example "stopid=7&carid=3&fee=10.0".
		String orderInfo = "stopid=" + stopid + "&carid=" + carid + "&fee=" + totalFee();
		// A false result ends the flow before any booking is sent.
		if (!new PayTask(this).pay(orderInfo)) {
			Toast.makeText(getApplicationContext(), "支付未完成，未预约车位", Toast.LENGTH_SHORT).show();
			return;
		}
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&userid=").append(Preferences.getInstance(getApplicationContext()).getUserid());
		paramBuf.append("&stopid=").append(stopid);
		paramBuf.append("&carid=").append(carid);
		paramBuf.append("&minute=").append(minute);
		paramBuf.append("&paytype=").append(paytype);
		// The same totalFee text as in the payment, recomputed from the same fields.
		paramBuf.append("&totalfee=").append(totalFee());
		HttpUtils.accessInterface("AddUserOrder", paramBuf.toString(), getApplicationContext(),
				new ICallBackHttp() {
					@Override
					public void run(Object obj) {
						try {
							JSONObject jsonObject = new JSONObject(obj.toString());
							String status = jsonObject.getString("status");
							if ("0".equals(status)) {
								JSONObject result = jsonObject.getJSONObject("result");
								// The order number and id go to MyTempData, not to the intent,
								// which carries no extras.
								MyTempData.getInstance().setOrderno(result.getString("orderno"));
								MyTempData.getInstance().setOrderid(result.getString("orderid"));
								// The next booking picks its own car.
								MyTempData.getInstance().setCarid(null);
								MyTempData.getInstance().setCarNum(null);
								startActivity(new Intent(getApplicationContext(), PaySuccessActivity.class));
								finish();
							} else if ("-2".equals(status)) {
								Toast.makeText(getApplicationContext(), "不在营业时间", Toast.LENGTH_SHORT).show();
							} else if ("-3".equals(status)) {
								Toast.makeText(getApplicationContext(), "车位不足", Toast.LENGTH_SHORT).show();
							} else if ("-4".equals(status)) {
								Toast.makeText(getApplicationContext(), "该车辆有订单在进行中", Toast.LENGTH_SHORT).show();
							} else if ("-10".equals(status)) {
								Toast.makeText(getApplicationContext(), "必填信息不能为空", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	private void GetStopDetail() {
		String param = "&stopid=" + stopid + "&userid="
				+ Preferences.getInstance(getApplicationContext()).getUserid();
		HttpUtils.accessInterface("GetStopDetail", param, getApplicationContext(),
				new ICallBackHttp() {
					@Override
					public void run(Object obj) {
						try {
							JSONObject jsonObject = new JSONObject(obj.toString());
							if ("0".equals(jsonObject.getString("status"))) {
								JSONObject result = jsonObject.getJSONObject("result");
								tv_stopname.setText(result.getString("stopname"));
								tv_fee.setText(result.getString("fee") + "元/小时");
								// A fee that does not parse throws into the catch after the name
								// and price are already shown, leaving fee at 0 and MyTempData's
								// stop name unset.
								fee = Float.parseFloat(result.getString("fee"));
								MyTempData.getInstance().setStopName(result.getString("stopname"));
								// First display of the duration and total; until this answer they
								// are not set from here.
								showFee();
							}
						} catch (Exception e) {
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
