/*
 * Runs the first step of registration: the user types a phone number, requests a verification
 * code, and then submits that code. A send tap stores the number in phone, calls SendVerifyCode
 * and starts a MyAsyncTask bound to the send button. The server's reply fills verifycode. The next
 * button checks, in order, that the phone and code fields are filled, that the agreement box is
 * ticked, that the code matches verifycode, and that the number has not changed since the send.
 * Only then does it open SetMMActivity with the phone as an extra and finish.
 */
package com.alvatix.dpstopetp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatix.util.http.HttpUtils;
import com.alvatix.util.http.ICallBackHttp;
import com.alvatix.util.thread.MyAsyncTask;
import com.alvatix.util.tools.Logs;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements OnClickListener {
	private EditText et_phone;
	private EditText et_verifycode;
	private Button b_sendcode;
	private Button btn_next;
	private CheckBox cb_check;
	/**
	 * Holds the code from a SendVerifyCode reply with status "0". It stays null until such a reply
	 * arrives, and while it is null the next button rejects every code.
	 */
	private String verifycode;
	/**
	 * A new task is created on each send tap. setZhongZhi is called on it when the server reports
	 * a failure or the form passes its checks.
	 */
	private MyAsyncTask mytask;
	/**
	 * Holds the number as it was when the code was requested. It is compared at submit time
	 * against the current field text.
	 */
	private String phone;
	TextView tv_xieyi;
	private ImageView fanhui;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		btn_next = (Button) findViewById(R.id.btn_next);
		et_phone = (EditText) findViewById(R.id.findpassword_phone);
		b_sendcode = (Button) findViewById(R.id.send_code);
		et_verifycode = (EditText) findViewById(R.id.vify_code);
		cb_check = (CheckBox) findViewById(R.id.chek);
		tv_xieyi = (TextView) findViewById(R.id.xieyi);
		btn_next.setOnClickListener(this);
		fanhui = (ImageView) findViewById(R.id.fanhui);
		fanhui.setOnClickListener(this);
		b_sendcode.setOnClickListener(this);
		tv_xieyi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						BBUpdateActivity.class);
				startActivity(intent);
			}
		});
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
		case R.id.send_code:
			phone = et_phone.getText().toString();
			// Only an empty field is rejected; a field of spaces or a short number passes and is
			// sent to the server as typed.
			if (phone.length() == 0) {
				Toast.makeText(getApplicationContext(), "请输入手机号",
						Toast.LENGTH_SHORT).show();
			} else {
				// The request is issued before the task is created, and every tap replaces mytask
				// with a fresh task.
				SendVerifyCode();
				mytask = new MyAsyncTask(getApplicationContext());
				mytask.setSendCodeButton(b_sendcode);
				mytask.execute(1000);
			}
			break;
		case R.id.fanhui:
			finish();
			break;
		case R.id.btn_next:
			if (et_phone.getText().toString().length() == 0) {
				Toast.makeText(getApplicationContext(), "请输入手机号",
						Toast.LENGTH_SHORT).show();
			} else if (et_verifycode.getText().toString().length() == 0) {
				Toast.makeText(getApplicationContext(), "请输入验证码",
						Toast.LENGTH_SHORT).show();
			} else if (!cb_check.isChecked()) {
				Toast.makeText(getApplicationContext(), "你未同意大P停车用户注册协议",
						Toast.LENGTH_SHORT).show();
			} else if (verifycode == null || !verifycode.equals(et_verifycode.getText().toString())) {
				Toast.makeText(getApplicationContext(), "验证码输入有误，请重新输入",
						Toast.LENGTH_SHORT).show();
			} else {
				// verifycode can be non-null only after a send tap, which also set phone and
				// mytask, so neither is null here. The task is stopped before the number check, so
				// a changed number also ends the countdown.
				mytask.setZhongZhi();
				// Example: the code was requested for one number and the field was then edited.
				// The stored code belongs to the old number, so the user must send again.
				if(!phone.equals(et_phone.getText().toString())){
					Toast.makeText(getApplicationContext(), "手机号改变，请重新获得验证码",
							Toast.LENGTH_SHORT).show();
				}else{
				Intent intent = new Intent(getApplicationContext(),
						SetMMActivity.class);
				intent.putExtra("phone", et_phone.getText().toString());
				startActivity(intent);
				finish();
				}
			}

			break;
		default:
			break;
		}
	}

	private void SendVerifyCode() {
		String method = "SendVerifyCode";
		StringBuffer paramBuffer = new StringBuffer();
		paramBuffer.append("&").append("phone=" + et_phone.getText().toString());
		String param = paramBuffer.toString();
		System.out.println(">>>>>>" + "获取验证码传入参数为：" + param);
		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {
					@Override
					public void run(Object obj) {
						System.out.println(">>>>>" + "获取验证码返回参数为："
								+ obj.toString());
						try {
							JSONObject jsonObject = new JSONObject(obj
									.toString());
							String status = jsonObject.getString("status");

							// Only status "0" stores a code. Every other status stops the task,
							// and -1, -9 and -10 also show a message; any other status fails
							// silently.
							if ("0".equals(status)) {
								JSONObject json = jsonObject
										.getJSONObject("result");
								verifycode = json.getString("verifycode");
							} else {
								mytask.setZhongZhi();
							}
							if ("-1".equals(status)) {
								Toast.makeText(getApplicationContext(),
										"手机号码已存在", Toast.LENGTH_SHORT).show();
							}
							if ("-9".equals(status)) {
								Toast.makeText(getApplicationContext(), "发送失败",
										Toast.LENGTH_SHORT).show();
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

}
