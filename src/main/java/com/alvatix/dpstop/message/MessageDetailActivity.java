/*
 * Shows the detail of one message and lets the user delete it or, for an order message, go on to
 * renewal. onCreate reads a notice id, a source id, the notice type and a flag from the launching
 * Intent, then picks one detail request by type: "0" system notice, "1" order, "2" cash
 * withdrawal, "3" refund. Each request sends a method name and an "&key=value" string through
 * HttpUtils, and its callback parses a JSON reply: a "status" of "0" fills a heading and
 * label/value rows, while "-1" and "-10" show toasts. The bottom button sends EditUserNotice or
 * AddSysNoticeDel depending on the flag, and both requests close the screen on success. The
 * renewal button also starts a location client whose listener writes the first fix to Preferences.
 */
package com.alvatix.dpstop.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.alvatix.dpstopetp.QuXiaoSuccessActivity;
import com.alvatix.dpstopetp.R;
import com.alvatix.util.http.HttpUtils;
import com.alvatix.util.http.ICallBackHttp;
import com.alvatix.util.tools.Logs;
import com.alvatix.utill.Preferences;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailActivity extends Activity{
	private ImageView iv_fanhui;
	/**
	 * tv_001 to tv_004 hold the row labels and tv_01 to tv_04 the matching values, while tv_carnum
	 * shows the heading (plate, user name or title); each detail callback rewrites the labels, so
	 * one layout serves every notice type.
	 */
	private TextView tv_carnum,tv_01,tv_02,tv_03,tv_04,tv_001,tv_002,tv_003,tv_004;
	private Button b_quxiao,b_xufei;
	/**
	 * Copied from the launching Intent in onCreate; a missing extra stays null, and string
	 * concatenation then puts the text "null" into the request parameters. orderid is filled only
	 * by the order detail reply.
	 */
	private String noticeid,noticetype,sourceid,orderid;
	/**
	 * Chooses the delete request: "0" calls EditUserNotice, and any other value, null included,
	 * calls AddSysNoticeDel.
	 */
	private String flag;
	private Intent intent;
	/**
	 * Created only when the renewal button is pressed for an order message; the listener reads
	 * this field to stop the client.
	 */
	private LocationClient location;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById lookups below, or they find no views.
		setContentView(R.layout.activity_messagedetail);
		iv_fanhui=(ImageView) findViewById(R.id.iv_fanhui);
		tv_carnum=(TextView) findViewById(R.id.tv_carnum);
		tv_01=(TextView) findViewById(R.id.tv_01);
		tv_02=(TextView) findViewById(R.id.tv_02);
		tv_03=(TextView) findViewById(R.id.tv_03);
		tv_04=(TextView) findViewById(R.id.tv_04);
		tv_001=(TextView) findViewById(R.id.tv_001);
		tv_002=(TextView) findViewById(R.id.tv_002);
		tv_003=(TextView) findViewById(R.id.tv_003);
		tv_004=(TextView) findViewById(R.id.tv_004);
		b_quxiao=(Button) findViewById(R.id.tv_quxiao);
		b_xufei=(Button) findViewById(R.id.tv_xufei);
		intent=super.getIntent();
		noticeid=intent.getStringExtra("noticeid");
		noticetype=intent.getStringExtra("noticetype");
		sourceid=intent.getStringExtra("sourceid");
		flag=intent.getStringExtra("flag");
		System.out.println("noticetype="+noticetype);
		// The type checks are independent, so exactly one detail request runs for types "0" to "3"
		// and none for any other value; each result is applied later by its callback.
		if("0".equals(noticetype)){
			GetSysNoticeList();
		}
		if("1".equals(noticetype)){
			GetUserOrderDetail();
		}else {
			b_xufei.setVisibility(View.GONE);
			b_quxiao.setBackgroundColor(getResources().getColor(R.color.green));//设置按钮背景色
			b_quxiao.setTextColor(getResources().getColor(R.color.white));//设置按钮字体颜色
			b_quxiao.setText("删除");
		}
		if("2".equals(noticetype)){
			GetUserGetCashDetail();
		}
		if("3".equals(noticetype)){
			GetUserRefundDetail();
		}
		b_quxiao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// For example, flag "0" sends EditUserNotice with only the noticeid, while flag
				// "1" or no flag sends AddSysNoticeDel with the stored user id as well.
				if("0".equals(flag)){
					EditUserNotice();
				}else {
					AddSysNoticeDel();
				}
			}
		});
		
		b_xufei.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A new local Intent shadows the field. It gains sourceid only for order messages,
				// which are also the only type that leaves this button visible.
				Intent intent=new Intent(getApplicationContext(),XuFeiActivity.class);
				if("1".equals(noticetype)){
					intent.putExtra("sourceid", sourceid);
					// The client is built with the application context and stored in a field, so
					// it keeps reporting after this activity finishes two lines below, until the
					// listener stops it at the first fix.
					location = new LocationClient(getApplicationContext());// 实例化定位服务
					location.registerLocationListener(new MyLocationListenerImp());
					LocationClientOption option = new LocationClientOption();
					option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
					option.setCoorType("bd09ll");// 设置返回值的坐标类型。
					option.setScanSpan(30000);// 设置发起定位请求的间隔时间为30000ms
					option.setIsNeedAddress(true);
					option.setNeedDeviceDirect(true);
					location.setLocOption(option);
					location.start();
				}
				// This screen finishes right after starting XuFeiActivity, so pressing back there
				// does not return here.
				startActivity(intent);
				finish();
			}
		});
		
		iv_fanhui.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The back arrow only closes the screen and sends no request.
				finish();
			}
		});
		
	
	}
	
	/**
	 * 获取用户超时订单详情
	 * 参数：sourceid
	 */
	private void GetUserOrderDetail() {
		String method="GetUserOrderDetail";
		StringBuffer paramBuf=new StringBuffer();
		// With sourceid "58" the parameter string becomes "&sourceid=58"; the leading "&" is part
		// of what HttpUtils receives.
		paramBuf.append("&").append("sourceid="+sourceid);
		String param=paramBuf.toString();
		System.out.println(">>>>>>获取用户超时订单详情传入参数为："+param);
		HttpUtils.accessInterface(method, param, getApplicationContext(), new ICallBackHttp() {
			
			@Override
			public void run(Object obj) {
				System.out.println(">>>>>获取用户超时订单详情返回参数为："+obj.toString());
				try {
					JSONObject jsonObject=new JSONObject(obj.toString());
					String status=jsonObject.getString("status");
					// Only "0" fills the rows; a status other than "0", "-1" or "-10" leaves the
					// screen unchanged and shows no message.
					if("0".equals(status)){
						JSONObject json=jsonObject.getJSONObject("result");
						// getString throws JSONException when a key is missing. A reply without
						// endtime, for example, leaves the heading, labels and first two values
						// filled and the last rows at their old text, then shows the network
						// failure toast.
						tv_carnum.setText(""+json.getString("carname"));//车牌号
						tv_001.setText("预约停车场 ：");
						tv_002.setText("预 约 时 间 ：");
						tv_003.setText("到 期 时 间 ：");
						tv_004.setText("定 金 金 额 ：");
						tv_01.setText(""+json.getString("stopname"));//预约停车场
						tv_02.setText(""+json.getString("ordertime"));//预约时间
						tv_03.setText(""+json.getString("endtime"));//到期时间
						// Only the order deposit gets the 元 suffix; the withdrawal and refund
						// amounts are shown as the raw string.
						tv_04.setText(json.getString("orderfee")+"元");//定金金额
						orderid=json.getString("orderid");
					}
					if("-1".equals(status)){
						Toast.makeText(getApplicationContext(), "订单ID不存在", Toast.LENGTH_SHORT).show();
					}
					if("-10".equals(status)){
						Toast.makeText(getApplicationContext(), "必填信息不能为空", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Logs.p(e);
					Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * 获取用户提现详情信息
	 * 参数：sourceid
	 */
	private void GetUserGetCashDetail() {
		String method="GetUserGetCashDetail";
		StringBuffer paramBuf=new StringBuffer();
		paramBuf.append("&").append("sourceid="+sourceid);
		String param=paramBuf.toString();
		System.out.println(">>>>>>获取用户提现详情传入参数为："+param);
		HttpUtils.accessInterface(method, param, getApplicationContext(), new ICallBackHttp() {
			
			@Override
			public void run(Object obj) {
				System.out.println(">>>>>获取用户提现详情返回参数为："+obj.toString());
				try {
					JSONObject jsonObject=new JSONObject(obj.toString());
					String status=jsonObject.getString("status");
					if("0".equals(status)){
						JSONObject json=jsonObject.getJSONObject("result");
						// For withdrawals the heading shows the user name instead of a plate
						// number.
						tv_carnum.setText(""+json.getString("username"));//姓名
						tv_001.setText("支付宝账号 ：");
						tv_002.setText("申 请 时 间 ：");
						tv_003.setText("汇 款 时 间 ：");
						tv_004.setText("提 现 金 额 ：");
						tv_01.setText(""+json.getString("alipayaccount"));//支付宝账号
						tv_02.setText(""+json.getString("createtime"));//申请时间
						tv_03.setText(""+json.getString("passtime"));//汇款时间
						tv_04.setText(""+json.getString("fee"));//提现金额
					}
					if("-1".equals(status)){
						Toast.makeText(getApplicationContext(), "订单ID不存在", Toast.LENGTH_SHORT).show();
					}
					if("-10".equals(status)){
						Toast.makeText(getApplicationContext(), "必填信息不能为空", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Logs.p(e);
					Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * 获取用户退款详情信息
	 * 参数：sourceid
	 */
	private void GetUserRefundDetail() {
		String method="GetUserRefundDetail";
		StringBuffer paramBuf=new StringBuffer();
		paramBuf.append("&").append("sourceid="+sourceid);
		String param=paramBuf.toString();
		System.out.println(">>>>>>获取用户退款详情传入参数为："+param);
		HttpUtils.accessInterface(method, param, getApplicationContext(), new ICallBackHttp() {
			
			@Override
			public void run(Object obj) {
				System.out.println(">>>>>获取用户退款详情返回参数为："+obj.toString());
				try {
					JSONObject jsonObject=new JSONObject(obj.toString());
					String status=jsonObject.getString("status");
					// Same status handling as the order detail; the refund reason comes from the
					// memo key.
					if("0".equals(status)){
						JSONObject json=jsonObject.getJSONObject("result");
						tv_carnum.setText(""+json.getString("username"));//用户名
						tv_001.setText("订   单    号 ：");
						tv_002.setText("退 款 时 间 ：");
						tv_003.setText("退 款 原 因 ：");
						tv_004.setText("退 款 金 额 ：");
						tv_01.setText(""+json.getString("orderno"));//订单号
						tv_02.setText(""+json.getString("endtime"));//退款时间
						tv_03.setText(""+json.getString("memo"));//退款原因
						tv_04.setText(""+json.getString("fee"));//退款金额
					}
					if("-1".equals(status)){
						Toast.makeText(getApplicationContext(), "订单ID不存在", Toast.LENGTH_SHORT).show();
					}
					if("-10".equals(status)){
						Toast.makeText(getApplicationContext(), "必填信息不能为空", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Logs.p(e);
					Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * 获取用户消息 :GetUserNoticeList
	 * 参数：sourceid
	 */
	private void GetUserNoticeList() {
		// Sends the GetUserNoticeList method with sourceid, but labels and fills the rows exactly
		// as the refund detail, reading orderno, endtime, memo and fee from the result.
		String method="GetUserNoticeList";
		StringBuffer paramBuf=new StringBuffer();
		paramBuf.append("&").append("sourceid="+sourceid);
		String param=paramBuf.toString();
		System.out.println(">>>>>>获取用户退款详情传入参数为："+param);
		HttpUtils.accessInterface(method, param, getApplicationContext(), new ICallBackHttp() {
			
			@Override
			public void run(Object obj) {
				System.out.println(">>>>>获取用户退款详情返回参数为："+obj.toString());
				try {
					JSONObject jsonObject=new JSONObject(obj.toString());
					String status=jsonObject.getString("status");
					if("0".equals(status)){
						JSONObject json=jsonObject.getJSONObject("result");
						tv_carnum.setText(""+json.getString("username"));//用户名
						tv_001.setText("订   单    号 ：");
						tv_002.setText("退 款 时 间 ：");
						tv_003.setText("退 款 原 因 ：");
						tv_004.setText("退 款 金 额 ：");
						tv_01.setText(""+json.getString("orderno"));//订单号
						tv_02.setText(""+json.getString("endtime"));//退款时间
						tv_03.setText(""+json.getString("memo"));//退款原因
						tv_04.setText(""+json.getString("fee"));//退款金额
					}
					if("-1".equals(status)){
						Toast.makeText(getApplicationContext(), "订单ID不存在", Toast.LENGTH_SHORT).show();
					}
					if("-10".equals(status)){
						Toast.makeText(getApplicationContext(), "必填信息不能为空", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Logs.p(e);
					Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * 获取用户系统消息详情信息
	 * 参数：noticeid
	 */
	private void GetSysNoticeList() {
		String method="GetSysNoticeList";
		StringBuffer paramBuf=new StringBuffer();
		// System notices are looked up by noticeid rather than sourceid; noticeid "9" gives
		// "&noticeid=9".
		paramBuf.append("&").append("noticeid="+noticeid);
		String param=paramBuf.toString();
		System.out.println(">>>>>>获取用户系统消息详情传入参数为："+param);
		HttpUtils.accessInterface(method, param, getApplicationContext(), new ICallBackHttp() {
			
			@Override
			public void run(Object obj) {
				System.out.println(">>>>>获取用户系统消息详情返回参数为："+obj.toString());
				try {
					JSONObject jsonObject=new JSONObject(obj.toString());
					String status=jsonObject.getString("status");
					if("0".equals(status)){
						JSONObject json=jsonObject.getJSONObject("result");
						tv_carnum.setText(""+json.getString("title"));//标题
						// Only two rows carry data for a system notice, so only those labels are
						// set here.
						tv_001.setText("内           容：");
						tv_002.setText("时           间：");
						tv_01.setText(""+json.getString("content"));//内容
						tv_02.setText(""+json.getString("createtime"));//时间
						// The third and fourth rows are removed only on success,
						// so after an error they keep the layout's default text.
						tv_003.setVisibility(View.GONE);
						tv_03.setVisibility(View.GONE);
						tv_004.setVisibility(View.GONE);
						tv_04.setVisibility(View.GONE);
						}
					if("-1".equals(status)){
						Toast.makeText(getApplicationContext(), "订单ID不存在", Toast.LENGTH_SHORT).show();
					}
					if("-10".equals(status)){
						Toast.makeText(getApplicationContext(), "必填信息不能为空", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Logs.p(e);
					Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * 用户编辑消息
	 * 参数：noticeid
	 */
	private void EditUserNotice() {
		String method="EditUserNotice";
		StringBuffer paramBuf=new StringBuffer();
		// Only the noticeid is sent; the reply status alone decides what happens next.
		paramBuf.append("&").append("noticeid="+noticeid);
		String param=paramBuf.toString();
		System.out.println(">>>>>>用户取消订单传入参数为："+param);
		HttpUtils.accessInterface(method, param, getApplicationContext(), new ICallBackHttp() {
			
			@Override
			public void run(Object obj) {
				System.out.println(">>>>>用户取消订单返回参数为："+obj.toString());
				try {
					JSONObject jsonObject=new JSONObject(obj.toString());
					String status=jsonObject.getString("status");
					// On success the screen is replaced by QuXiaoSuccessActivity. On "-1" or "-10"
					// it stays open with a toast, so the button can be pressed again.
					if("0".equals(status)){
						Intent intent=new Intent(getApplicationContext(), QuXiaoSuccessActivity.class);
						startActivity(intent);
						finish();
					}
					if("-1".equals(status)){
						Toast.makeText(getApplicationContext(), "消息ID不存在", Toast.LENGTH_SHORT).show();
					}
					if("-10".equals(status)){
						Toast.makeText(getApplicationContext(), "必填信息不能为空", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Logs.p(e);
					Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * 用户删除系统消息
	 * 参数：userid noticeid
	 */
	private void AddSysNoticeDel() {
		String method="AddSysNoticeDel";
		StringBuffer paramBuf=new StringBuffer();
		// Two pairs are appended in order, so user id "5" and noticeid "9" give
		// "&userid=5&noticeid=9"; the user id is read from Preferences when the button is pressed.
		paramBuf.append("&").append("userid="+Preferences.getInstance(getApplicationContext()).getUserid());//用户ID
		paramBuf.append("&").append("noticeid="+noticeid);//消息ID
		String param=paramBuf.toString();
		System.out.println(">>>>>>用户删除系统传入参数为："+param);
		HttpUtils.accessInterface(method, param, getApplicationContext(), new ICallBackHttp() {
			
			@Override
			public void run(Object obj) {
				System.out.println(">>>>>用户删除系统消息返回参数为："+obj.toString());
				try {
					JSONObject jsonObject=new JSONObject(obj.toString());
					String status=jsonObject.getString("status");
					if("0".equals(status)){
						// Same success path as EditUserNotice: open QuXiaoSuccessActivity and close this
						// screen.
						Intent intent=new Intent(getApplicationContext(), QuXiaoSuccessActivity.class);
						startActivity(intent);
						finish();
					}
					if("-1".equals(status)){
						Toast.makeText(getApplicationContext(), "消息ID不存在", Toast.LENGTH_SHORT).show();
					}
					if("-10".equals(status)){
						Toast.makeText(getApplicationContext(), "必填信息不能为空", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Logs.p(e);
					Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Saves the first location fix from the renewal flow into Preferences as decimal strings,
	 * which may be read elsewhere, and then stops the client.
	 */
	private class MyLocationListenerImp implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation fix) {

			// Each coordinate is stored through String.valueOf(double), so a latitude of 30.5 is
			// saved as "30.5"; each line fetches the Preferences instance again.
			Preferences.getInstance(getApplicationContext()).setLatitude(String.valueOf(fix.getLatitude()));
			Preferences.getInstance(getApplicationContext()).setLongitude(String.valueOf(fix.getLongitude()));
			// Stopping inside the callback makes this a one-shot read, even though the 30000 ms
			// scan span would otherwise request a new fix every thirty seconds.
			location.stop();
		}
	}
}
