/*
 * Withdrawal request form. The user enters an account, the account holder's name and an amount,
 * and the withdrawable balance from the "remainfee" extra is shown with a 元 suffix. Submit checks
 * the fields in order, parses the amount and compares it with the balance. Only then does
 * AddUserGetCash send the method name and an &-joined parameter string through
 * HttpUtils.accessInterface. Its callback turns the returned status into a toast, and status "0"
 * opens the success screen and finishes this one.
 */
package com.alvatix.dpstopetp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatix.util.http.HttpUtils;
import com.alvatix.util.http.ICallBackHttp;
import com.alvatix.util.tools.Logs;
import com.alvatix.utill.Preferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 提现申请
 *
 */
public class TiXianActivity extends Activity implements View.OnClickListener {

	//返回键
	private ImageView tixian_back;
	//支付宝账户姓名edittext
	private EditText et_alipayname;
	//可转出余额文本标识
	private TextView tv_remainfee;
	//支付宝账户edittext
	private EditText et_alipayaccount;
	//提现金额edittext
	private EditText et_fee;
	//提交
	private Button tixian_submit;
	//接收其他Activity传递过来的intent对象
	private Intent intent;
	//可转出余额
	private String remainfee;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_tixian);

		// 初始化页面控件
		//可转出余额文本标识
		tv_remainfee = (TextView) findViewById(R.id.tv_kezhaunyuer);
		//支付宝账户edittext
	    et_alipayaccount = (EditText) findViewById(R.id.et_alipayaccount);
	    //支付宝账户姓名edittext
	    et_alipayname= (EditText) findViewById(R.id.et_alipayname);
	    //提现金额edittext
	    et_fee= (EditText) findViewById(R.id.et_fee);
		//返回键
		tixian_back = (ImageView) findViewById(R.id.tixian_back);
		tixian_back.setOnClickListener(this);
		//提交按钮
		tixian_submit = (Button) findViewById(R.id.tixian_submit);
		tixian_submit.setOnClickListener(this);
		//获取传过来的可转出余额
		intent = super.getIntent();
		// The balance stays a string here and is parsed with Float.parseFloat only when the form
		// is submitted.
		remainfee = intent.getStringExtra("remainfee");
		 tv_remainfee.setText(remainfee+"元");
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 返回
		case R.id.tixian_back:
		// Back opens MyQianBaoActivity as a new activity, without finishing this screen.
		Intent intent = new Intent(getApplicationContext(),MyQianBaoActivity.class);
		startActivity(intent);
			break;

		
		// 用户提交提现申请
		case R.id.tixian_submit:
			// The checks run in order, so only the first empty field gets a toast, and no request
			// is sent.
			if(et_alipayaccount.getText().toString().length()==0){
				Toast.makeText(getApplicationContext(), "请输入转出支付宝账户", Toast.LENGTH_SHORT).show();
			}
			else if (et_alipayname.getText().toString().length()==0) {
				Toast.makeText(getApplicationContext(), "请输入账号关联姓名", Toast.LENGTH_SHORT).show();
			}
			else if (et_fee.getText().toString().length()==0) {
				Toast.makeText(getApplicationContext(), "请输入转出金额", Toast.LENGTH_SHORT).show();
			}
			//提现金额不大于（可转出余额）
			 else {
        float fee;
        try {
            // Input such as "abc" or "." fails to parse and gets the same prompt as an empty
            // amount.
            fee = Float.parseFloat(et_fee.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(getApplicationContext(), "请输入转出金额", Toast.LENGTH_SHORT).show();
            // Breaking here leaves the switch, so no request is sent.
            break;
        }
        // With a balance of "50.5", an amount of "60" gives 60 > 50.5 and the over-balance toast,
        // while "0.00" parses to 0 and gets the zero-amount toast.
        float refee=Float.parseFloat(remainfee);
             if(fee>refee){
		           Toast.makeText(getApplicationContext(), "提现金额不能大于可转出余额", Toast.LENGTH_SHORT).show();
		             }
             else if(fee == 0) {
            	 Toast.makeText(getApplicationContext(), "不能提现0元", Toast.LENGTH_SHORT).show();
            	 	}
             
             else if (Float.parseFloat(et_fee.getText().toString())>Float.parseFloat(remainfee)) {
				Toast.makeText(getApplicationContext(), "转出金额不可大于可转出余额", Toast.LENGTH_SHORT).show();
			}
			else{
			AddUserGetCash();
			}
			 }
		
			break;
		default:
			break;
		}
	}

	/**
	 * 用户提现申请：AddUserGetCash
	 */
	private void AddUserGetCash() {

		String method = "AddUserGetCash";
		StringBuffer paramBuffer = new StringBuffer();
		// Every parameter is prefixed with "&", so the string passed on starts with "&", for
		// example "&userid=12&alipayaccount=...&alipayname=...&fee=20".
		paramBuffer.append("&").append("userid=" + Preferences.getInstance(getApplicationContext()).getUserid());
		paramBuffer.append("&").append("alipayaccount=" + et_alipayaccount.getText().toString());
		paramBuffer.append("&").append("alipayname=" + et_alipayname.getText().toString());
		paramBuffer.append("&").append("fee=" + et_fee.getText().toString());

		String param = paramBuffer.toString();

		System.out.println(">>>>>>用户提现申请传入参数为：" + param);

		// The callback receives the response object and parses its toString() as JSON.
		HttpUtils.accessInterface(method, param, getApplicationContext(), new ICallBackHttp() {

			@Override
			public void run(Object obj) {

				System.out.println(">>>>>用户提现申请返回参数为："+ obj.toString());

				try {
					JSONObject json = new JSONObject(obj.toString());
					// A missing "status" key throws JSONException, which is caught below and
					// reported as a network failure.
					String status = json.getString("status");

					//转账成功
					if ("0".equals(status)) 
					 {
						// Each known status is tested separately. A status other than "0", "-1",
						// "-2" or "-10" shows nothing and leaves the form open.
						Toast.makeText(getApplicationContext(), "转账成功", Toast.LENGTH_SHORT).show();
						Intent intent1 = new Intent(getApplicationContext(), TiXianSuccessActivity.class);
						startActivity(intent1);
						finish();
					 }
					 if ("-1".equals(status)) {
						 
						 Toast.makeText(getApplicationContext(), "用户不存在", Toast.LENGTH_SHORT).show();
					}
					 if ("-2".equals(status)) {
					 Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
					}
					 if ("-10".equals(status)) {
					 Toast.makeText(getApplicationContext(), "必填信息不能为空", Toast.LENGTH_SHORT).show();
					}
					 
				} catch (JSONException e) {
					// Unparseable responses are logged and the user sees the generic
					// request-failed toast.
					Logs.p(e);
					Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
				}

			}
		});
	}
}
