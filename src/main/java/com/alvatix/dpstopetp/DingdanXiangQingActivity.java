/*
 * Shows one parking order's details and lets the user act on it. onCreate binds the views and
 * calls GetOrderList, which loads the order by number, stores its fields, saves the order id, memo
 * and stop id to Preferences, then calls setcontent to fill the labels and panduan to show or hide
 * controls for the order status. Clicks open the tracking, stop, entry-code, exit-code and rating
 * screens. The two cancel-reason choices set yuanyin and call AddUserRefund, which posts the
 * cancellation and opens a success screen, while onRestart reapplies panduan with whatever status
 * the field holds.
 */
package com.alvatix.dpstopetp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatix.dpstop.domain.MyTempData;
import com.alvatix.dpstop.saoma.OutErWeiMaActivity;
import com.alvatix.dpstop.saoma.PingJiaActivity;
import com.alvatix.dpstop.saoma.RuErWeiMaActivity;
import com.alvatix.util.dialog.HuanChongDialog;
import com.alvatix.util.http.HttpUtils;
import com.alvatix.util.http.ICallBackHttp;
import com.alvatix.util.tools.Logs;
import com.alvatix.utill.MyApplication;
import com.alvatix.utill.Preferences;
import com.alvatix.utill.Tools;
import com.fentavo.dpstop.bean.DingDanInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class DingdanXiangQingActivity extends Activity implements
		View.OnClickListener {
	private ImageView dingdan_back, iv_dingdan_back;
	private TextView dingdanhao, dd_zhuangtai, dd_qingkuang, dd_chepai,
			dd_jieshu, dd_shijian, dd_yuyue;
	private TextView dd_xioaqu, tv_quxiao;
	private Button pj_dingdan, quxiao_order, in_erweima, out_erweima, quxiao_btn;
	private RelativeLayout dairuchang, chepaihao, dd_pingjia;
	private LinearLayout btn_dingdan;
	private TextView tv_price, tv_geren, tv_shangjia, menwei_dianhua;
	private LinearLayout quxiao_front;
	private Intent intent;
	private RatingBar room_ratingbar2;
	/**
	 * Created empty in onCreate; GetOrderList reads its order number for the request and stores
	 * the returned order id back into it.
	 */
	private MyTempData tempdata;
	private String orderid;
	private String orderno;
	private String shopid;
	private String memo;
	/**
	 * Cancellation reason code, "0" for a personal reason and "1" for a merchant reason; set only
	 * by the two reason clicks.
	 */
	private String yuanyin;
	private String totalfee;
	private String ordertime;
	private String outtime;
	/**
	 * Status code that panduan switches on; assigned in onCreate from the application's node list
	 * or "0", and again from the server response.
	 */
	private String orderstatus;
	private String orderstatusname;
	private String commentid;
	private String starlevel;
	private String content;
	private String createtime;
	private String details;
	private String phone;
	private String stopname;
	private String carnum;
	private String stopid;
	private TextView pj_content;
	private String carid;
	MyApplication mAPPlication;
	/**
	 * Loading dialog; AddUserRefund dismisses the instance made in GetOrderList before creating
	 * its own, so GetOrderList must run first for this to be non-null.
	 */
	private HuanChongDialog huanchong;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dingdanxiangqing);
		mAPPlication = (MyApplication) getApplication();
		dingdan_back = (ImageView) findViewById(R.id.iv_dingdan_back);
		tv_quxiao = (TextView) findViewById(R.id.tv_quxiao);
		tv_quxiao.setOnClickListener(DingdanXiangQingActivity.this);
		dingdan_back.setOnClickListener(this);
		tempdata = new MyTempData();
		iv_dingdan_back = (ImageView) findViewById(R.id.iv_dingdan_back);
		iv_dingdan_back.setOnClickListener(this);
		menwei_dianhua = (TextView) findViewById(R.id.menwei_dianhua);
		menwei_dianhua.setOnClickListener(this);
		findViewById(R.id.b_menwei).setOnClickListener(this);

		dingdanhao = (TextView) findViewById(R.id.dingdanhao);
		pj_dingdan = (Button) findViewById(R.id.pj_dingdan);
		pj_dingdan.setOnClickListener(this);
		quxiao_order = (Button) findViewById(R.id.quxiao_order);
		quxiao_order.setOnClickListener(this);
		quxiao_front = (LinearLayout) findViewById(R.id.quxiao_front);
		in_erweima = (Button) findViewById(R.id.in_erweima);
		in_erweima.setOnClickListener(this);
		tv_geren = (TextView) findViewById(R.id.tv_geren);
		tv_geren.setOnClickListener(this);
		tv_shangjia = (TextView) findViewById(R.id.tv_shangjia);
		tv_shangjia.setOnClickListener(this);
		dd_zhuangtai = (TextView) findViewById(R.id.dd_zhuangtai);
		dd_qingkuang = (TextView) findViewById(R.id.dd_qingkuang);
		dd_chepai = (TextView) findViewById(R.id.dd_chepai);
		dd_jieshu = (TextView) findViewById(R.id.dd_jieshu);
		dd_xioaqu = (TextView) findViewById(R.id.dd_xioaqu);
		dd_yuyue = (TextView) findViewById(R.id.dd_yuyue);
		dd_shijian = (TextView) findViewById(R.id.dd_shijian);
		tv_price = (TextView) findViewById(R.id.tv_price);
		out_erweima = (Button) findViewById(R.id.out_erweima);
		out_erweima.setOnClickListener(this);
		btn_dingdan = (LinearLayout) findViewById(R.id.btn_dingdan);
		dd_pingjia = (RelativeLayout) findViewById(R.id.dd_pingjia);
		pj_content = (TextView) findViewById(R.id.pj_content);
		room_ratingbar2 = (RatingBar) findViewById(R.id.room_ratingbar2);
		room_ratingbar2.setFocusable(false);
		room_ratingbar2.setFocusableInTouchMode(false);

		dairuchang = (RelativeLayout) findViewById(R.id.dairuchang);
		dairuchang.setOnClickListener(this);
		chepaihao = (RelativeLayout) findViewById(R.id.chepaihao);
		chepaihao.setOnClickListener(this);
		// 获取用户获取订单列表
		GetOrderList();
		// When the application holds a node list, the status comes from the DingDanInfo at the
		// position saved in Preferences, converted with Integer.valueOf. Otherwise "0" is used,
		// which panduan treats as a submitted order.
		if(mAPPlication.getNodeList() != null){
			orderstatus = ((DingDanInfo) mAPPlication.getNodeList()
					.get(Integer.valueOf(Preferences.getInstance(getApplicationContext()).getPositon())))
					.getOrderstatus();
		}else {
			orderstatus = "0";
		}
		

	}

	/**
	 * Copies the fields set by GetOrderList into the labels, prefixing the order number and the
	 * start and end times; it is called only after a successful response.
	 */
	private void setcontent() {
		dingdanhao.setText("订单号：" + orderno);
		dd_zhuangtai.setText(orderstatusname);
		dd_qingkuang.setText(memo);
		dd_chepai.setText(carnum);
		dd_xioaqu.setText(stopname);
		dd_jieshu.setText("结束时间：" + outtime);
		dd_yuyue.setText("开始时间：" + ordertime);
		dd_shijian.setText(createtime);
		tv_price.setText(totalfee);
		pj_content.setText(content);

	}

	/**
	 * "4" is checked in its own if, so it sets its controls and then matches nothing in the
	 * else-if chain. Statuses 0 to 3 and 5 to 9 each hit one branch, and any other value changes
	 * nothing. Controls not named in a branch keep their current visibility; status "1", for
	 * example, shows the exit-code button but leaves the evaluate button as it was.
	 */
	private void panduan() {
		Log.i("TAG", "panduan----" + orderstatus);
		System.out.println(">>>>>>传入panduan参数为orderstatus：" + orderstatus);
		if (orderstatus.equals("4")) {// 预约成功
			btn_dingdan.setVisibility(View.VISIBLE);
			in_erweima.setVisibility(View.VISIBLE);
			dd_jieshu.setVisibility(View.GONE);
			tv_price.setVisibility(View.GONE);
			out_erweima.setVisibility(View.GONE);
		}
		if (orderstatus.equals("0")) {// 提交订单
			System.out.println(">>>>>>传入panduan参数为orderstatus：" + orderstatus);
			dd_jieshu.setVisibility(View.GONE);
			btn_dingdan.setVisibility(View.VISIBLE);
			out_erweima.setVisibility(View.GONE);
			tv_price.setVisibility(View.GONE);
		} else if (orderstatus.equals("1")) {// 进入停车场 这里应该是已预约
			dd_jieshu.setVisibility(View.GONE);
			tv_price.setVisibility(View.GONE);
			out_erweima.setVisibility(View.VISIBLE);
		} else if (orderstatus.equals("2")) {// 已离开
			Log.i("TAG", "panduan--2--" + orderstatus);
			dd_jieshu.setVisibility(View.VISIBLE);
			tv_price.setVisibility(View.VISIBLE);
			out_erweima.setVisibility(View.GONE);
			pj_dingdan.setVisibility(View.VISIBLE);
		} else if (orderstatus.equals("3") || orderstatus.equals("9")) {// 已评论
																// 和评论预约超时
			Log.i("TAG", "panduan--3--" + orderstatus);
			dd_jieshu.setVisibility(View.VISIBLE);
			tv_price.setVisibility(View.VISIBLE);
			out_erweima.setVisibility(View.GONE);
			pj_dingdan.setVisibility(View.GONE);
			dd_pingjia.setVisibility(View.VISIBLE);
			// starlevel must be a numeric string here, e.g. "4" gives a rating of 4.0; it is set
			// only by a successful GetOrderList.
			room_ratingbar2.setRating(Float.parseFloat(starlevel.toString()));
		} else if (orderstatus.equals("5") || orderstatus.equals("6")
				|| orderstatus.equals("7") || orderstatus.equals("8")) {// 取消下单
			// 订单已取消取消中，取消完成，

			Log.i("TAG", "panduan--4--" + orderstatus);
			dd_jieshu.setVisibility(View.VISIBLE);
			tv_price.setVisibility(View.VISIBLE);
			out_erweima.setVisibility(View.GONE);
			pj_dingdan.setVisibility(View.GONE);
			dd_pingjia.setVisibility(View.GONE);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Either branch in onCreate sets orderstatus, so this runs on every restart and refreshes
		// the buttons without reloading the order.
		if (orderstatus != null) {
			panduan();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_dingdan_back:
			finish();
			break;
		case R.id.menwei_dianhua:
			// phone is the number from the order response; it stays null if the order never
			// loaded.
			Tools.call(phone, DingdanXiangQingActivity.this);
			break;
		case R.id.b_menwei:
			startActivity(new Intent(getApplicationContext(), MenweiListActivity.class));
			break;
		case R.id.dairuchang:
			Intent intent8 = new Intent(getApplicationContext(),
					DingDanGenZongActivity.class);
			startActivity(intent8);
			break;
		case R.id.chepaihao:
			Intent intent9 = new Intent(getApplicationContext(),
					StopXiangQingActivity.class);
			intent9.putExtra("stopid", stopid);
			startActivity(intent9);
			break;

		case R.id.out_erweima:
			Intent intent6 = new Intent(getApplicationContext(),
					OutErWeiMaActivity.class);
			// Both code screens receive the car id from the loaded order, and this screen
			// finishes, so leaving them does not return here.
			intent6.putExtra("carid", carid);
			startActivity(intent6);
			finish();
			break;
		case R.id.quxiao_order:
			// Shows the reason panel whose two choices trigger the cancellation; tv_quxiao hides
			// it again.
			quxiao_front.setVisibility(View.VISIBLE);
			break;
		case R.id.in_erweima:
			Intent intent7 = new Intent(getApplicationContext(),
					RuErWeiMaActivity.class);
			intent7.putExtra("carid", carid);
			System.out.println(">>>>>>获取用户获取订单列表传入carid参数为：" + carid);
			startActivity(intent7);
			finish();

			break;
		case R.id.pj_dingdan:// 评价订单
			Intent intent3 = new Intent(getApplicationContext(),
					PingJiaActivity.class);
			startActivity(intent3);
			break;
		// yuanyin must be set before AddUserRefund, which reads it to choose the memo text and,
		// once the server accepts, the success screen.
		case R.id.tv_geren:
			// 个人原因
			yuanyin = "0";
			AddUserRefund();
			break;
		case R.id.tv_shangjia:
			// 商家原因
			yuanyin = "1";
			AddUserRefund();
			break;
		case R.id.tv_quxiao:
			quxiao_front.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	// 获取用户获取订单列表
	private void GetOrderList() {
		String method = "GetOrderList";
		StringBuffer paramBuf = new StringBuffer();
		// The order number comes from tempdata, which onCreate creates just before this call.
		paramBuf.append("&").append("orderno=" + tempdata.getOrderno());
		String param = paramBuf.toString();
		System.out.println(">>>>>>获取用户获取订单列表传入参数为：" + param);
		// The dialog stays up until the callback runs. The callback dismisses it before parsing,
		// so it closes whatever the response contains.
		huanchong = new HuanChongDialog(this);
		huanchong.show();
		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {

					@Override
					public void run(Object obj) {
						System.out.println(">>>>>获取用户获取订单列表返回参数为："
								+ obj.toString());
						huanchong.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(obj
									.toString());
							String status = jsonObject.getString("status");
							// Every field is read with getString, which throws on a missing key. A
							// single absent field therefore skips setcontent and panduan and shows
							// the network-failure toast, while fields read before it keep their
							// new values.
							if ("0".equals(status)) {
								JSONObject json = jsonObject
										.getJSONObject("result");
								// orderid and stopid are saved to Preferences here, and the
								// tracking screen reads them from there, so it relies on this
								// response having arrived; AddUserRefund reads the orderid field.
								orderid = json.getString("orderid");
								tempdata.setOrderid(orderid);
								Preferences.getInstance(
										getApplicationContext()).setOrderid(
										orderid);

								orderno = json.getString("orderno");
								shopid = json.getString("shopid");
								memo = json.getString("memo");
								Preferences.getInstance(
										getApplicationContext()).setMemo(memo);
								totalfee = json.getString("totalfee");
								ordertime = json.getString("ordertime");
								outtime = json.getString("outtime");
								orderstatus = json.getString("orderstatus");

								orderstatusname = json
										.getString("orderstatusname");
								commentid = json.getString("commentid");
								starlevel = json.getString("starlevel");
								Log.i("TAG", "starlevel---" + starlevel);
								content = json.getString("content");
								createtime = json.getString("createtime");
								phone = json.getString("phone");
								stopname = json.getString("stopname");

								carnum = json.getString("carnum");
								stopid = json.getString("stopid");
								Preferences.getInstance(
										getApplicationContext()).setStopid(
										stopid);

								carid = json.getString("carid");

								// setcontent runs before panduan, and both use the fields assigned
								// above, including starlevel for the rated statuses.
								setcontent();
								panduan();

							}
							// Only "0" and "-1" are handled; any other status leaves the labels
							// empty, with the dialog already closed.
							if ("-1".equals(status)) {
								Toast.makeText(getApplicationContext(), "订单不存在",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "网络请求失败",
									Toast.LENGTH_SHORT).show();
						}

					}
				});
	}

	// 用户取消订单
	private void AddUserRefund() {
		String method = "AddUserRefund";
		StringBuffer paramBuffer = new StringBuffer();
		paramBuffer.append("&").append(
				"userid="
						+ Preferences.getInstance(getApplicationContext())
								.getUserid());
		paramBuffer.append("&").append(
				"orderid=" + orderid);
		// yuanyin is always set by the click that calls this method. Any code other than "0" is
		// sent with the merchant-reason memo, so "1" from tv_shangjia gives the second text.
		if (yuanyin.equals("0")) {
			paramBuffer.append("&").append("memo=个人原因");
		} else {
			paramBuffer.append("&").append("memo=商家原因");
		}

		String param = paramBuffer.toString();
		System.out.println(">>>>>>用户取消订单传入参数为：" + param);
		// Closes the loading dialog left by GetOrderList before showing a new one for this
		// request.
		huanchong.dismiss();
		huanchong = new HuanChongDialog(this);
		huanchong.show();
		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {

					@Override
					public void run(Object obj) {
						System.out.println(">>>>>获取取消订单返回参数为："
								+ obj.toString());
						JSONObject jsonObject;
						huanchong.dismiss();
						try {
							jsonObject = new JSONObject(obj.toString());
							String status = jsonObject.getString("status");
							// On success a toast is shown and the success screen follows the
							// reason: yuanyin "1", for example, opens ShenqingSuccessActivity.
							// This screen is not finished and stays beneath it.
							if ("0".equals(status)) {
								Toast.makeText(getApplicationContext(), "取消成功",
										Toast.LENGTH_SHORT).show();
								startActivity(new Intent(getApplicationContext(), "0".equals(yuanyin)
										? QuXiaoSuccessActivity.class : ShenqingSuccessActivity.class));
							}
							// As in GetOrderList, statuses are separate ifs, and an unlisted
							// status gives no message.
							if ("-1".equals(status)) {
								Toast.makeText(getApplicationContext(),
										"用户ID不存在", Toast.LENGTH_SHORT).show();
							}
							if ("-2".equals(status)) {
								Toast.makeText(getApplicationContext(),
										"订单ID不存在", Toast.LENGTH_SHORT).show();
							}
							if ("-3".equals(status)) {
								Toast.makeText(getApplicationContext(), "保存失败",
										Toast.LENGTH_SHORT).show();
							}
							if ("-10".equals(status)) {
								Toast.makeText(getApplicationContext(),
										"必填信息不能为空", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "网络请求失败",
									Toast.LENGTH_SHORT).show();
						}

					}
				});
	}
}
