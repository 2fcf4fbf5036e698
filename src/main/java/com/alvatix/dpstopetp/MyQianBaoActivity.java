/*
 * Shows the user's balance and links to ChongzhiActivity and TiXianActivity. onCreate wires the
 * back button and the two rows to onClick, then calls GetUserFee. GetUserFee requests the balance
 * for the user id in Preferences and, on status "0", stores result.remainfee in the remainfee
 * field and tv_money. TiXianActivity receives that stored value as an extra.
 */
package com.alvatix.dpstopetp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatix.util.http.HttpUtils;
import com.alvatix.util.http.ICallBackHttp;
import com.alvatix.util.tools.Logs;
import com.alvatix.utill.Preferences;

import org.json.JSONException;
import org.json.JSONObject;

public class MyQianBaoActivity extends Activity implements View.OnClickListener {
	private ImageView qianbao_back;
	private RelativeLayout my_chongzhi,my_tixian;
	private TextView tv_money;
	/**
	 * Balance string from the last successful GetUserFee; it stays null until one arrives.
	 */
	private String remainfee;
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myqianbao);
		tv_money = (TextView) findViewById(R.id.tv_money);
		//返回
		qianbao_back = (ImageView) findViewById(R.id.qianbao_back);
		qianbao_back.setOnClickListener(this);
		//账户充值
		my_chongzhi = (RelativeLayout) findViewById(R.id.my_chongzhi);
		my_chongzhi.setOnClickListener(this);
		//账户提现
		my_tixian = (RelativeLayout) findViewById(R.id.my_tixian);
		my_tixian.setOnClickListener(this);
		
		GetUserFee();
	}

	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		// Back starts MyActivity with a new Intent instead of calling finish, so this activity
		// stays on the back stack.
		case R.id.qianbao_back:
			//返回
			Intent intent = new Intent(getApplicationContext(), MyActivity.class);
			startActivity(intent);
			break;
		
		case R.id.my_chongzhi:
			Intent intent1 = new Intent(getApplicationContext(), ChongzhiActivity.class);
			startActivity(intent1);	
			break;
		case R.id.my_tixian:{
			Intent intent2 = new Intent(getApplicationContext(), TiXianActivity.class);
			// Passed as a String extra; if GetUserFee has not yet succeeded, the extra is null.
			intent2.putExtra("remainfee", remainfee);
			startActivity(intent2);}	
			break;
		}
	}
	
	/**
	 * 获取用户余额
	 * */
	private void GetUserFee() {
			// Same fragment form as the order requests: "&userid=<id>", sent with the method name.
			String method = "GetUserFee";
			StringBuffer paramBuffer = new StringBuffer();
			paramBuffer.append("&").append("userid="+ Preferences.getInstance(getApplicationContext()).getUserid());
			String param = paramBuffer.toString();
			System.out.println(">>>>>>获取用户余额传入参数为：" + param);
			HttpUtils.accessInterface(method, param, getApplicationContext(), new ICallBackHttp() {
				@Override
				public void run(Object obj) {
					System.out.println(">>>>>获取账户余额返回参数为：" + obj.toString());
					try {
						// 将字符串obj封成JSON对象
						JSONObject jsonObject = new JSONObject(obj.toString());
						// 得到返回参数
						String status = jsonObject.getString("status");
						
						// Only "0" updates the display; "-1", "-2" and "-10" show toasts, and any
						// other status leaves tv_money as it was.
						if ("0".equals(status)) {
	
							JSONObject json =jsonObject.getJSONObject("result");
						
							remainfee = json.getString("remainfee");			     
							tv_money.setText(""+remainfee);
							System.out.println("remainfee="+remainfee);
						}
						if ("-1".equals(status)) {
							Toast.makeText(getApplicationContext(), "用户ID不存在", Toast.LENGTH_SHORT).show();
						}
						if ("-2".equals(status)) {
							Toast.makeText(getApplicationContext(), "该账户被禁用", Toast.LENGTH_SHORT).show();
						}
						if ("-10".equals(status)) {
							Toast.makeText(getApplicationContext(), "必填信息不能为空", Toast.LENGTH_SHORT).show();
						}
					
					} catch (JSONException e) {
						// A malformed body or a missing result or remainfee key ends up here and
						// shows the network-failure toast, leaving remainfee unchanged.
						Logs.p(e);
						Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
					}
	
				
				}
			});
		}
		
}
