/*
 * Runs the second step of registration: the user sets a password for the phone number passed in
 * the "phone" extra. The OK button compares the two password fields. On a mismatch it clears both;
 * on a match it calls Reg, which posts the phone and password. On status "0", Reg calls UserLogin,
 * opens FirstLoginActivity and finishes. UserLogin posts the phone, password, a stored token and a
 * terminal value, and on status "0" saves the returned userid and the phone in Preferences.
 */
package com.alvatix.dpstopetp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alvatix.util.dialog.HuanChongDialog;
import com.alvatix.util.http.HttpUtils;
import com.alvatix.util.http.ICallBackHttp;
import com.alvatix.util.tools.Logs;
import com.alvatix.utill.Preferences;
import com.alvatix.util.tools.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SetMMActivity extends Activity {
	private EditText et_pass;
	private EditText et_secpass;
	private Button b_ok;
	private ImageView back;
	private Intent intent;
	private HuanChongDialog dialog;
	/**
	 * Taken unchanged from the extra; it is null if the launcher did not supply one.
	 */
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setmm);
		back = (ImageView) findViewById(R.id.back);
		et_pass = (EditText) findViewById(R.id.input_mm);
		et_secpass = (EditText) findViewById(R.id.input_mm_sec);
		b_ok = (Button) findViewById(R.id.next);
		intent = super.getIntent();
		phone = intent.getStringExtra("phone");
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		b_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    String pass=et_pass.getText().toString();
			    String secpass=et_secpass.getText().toString();
			    // Only equality is checked, so two empty fields count as a match and an empty
			    // password is sent to Reg.
			    if(!pass.equals(secpass)){
			    	Toast.makeText(getApplicationContext(), "两次密码输入不一致，请重新输入", Toast.LENGTH_SHORT).show();
			    	et_pass.setText("");
			    	et_secpass.setText("");
			    }else{
			    	Reg();
			    }
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Registers with the password from the second field, while UserLogin reads the first. The two
	 * are equal because of the check on the OK button.
	 */
	private void Reg() {
		String method = "Reg";
		StringBuffer paramBuffer = new StringBuffer();
		paramBuffer.append("&").append("phone=" + phone);
		paramBuffer.append("&").append("pass=" + StringUtil.urlChanage(et_secpass.getText().toString()));
		String param = paramBuffer.toString();
		// the password is left out of the log
		System.out.println(">>>>>>" + "用户注册传入参数为：" + "&phone=" + phone);
		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {
					@Override
					public void run(Object obj) {
						System.out.println(">>>>>" + "用户注册返回参数为："
								+ obj.toString());
						try {
							JSONObject jsonObject = new JSONObject(
									obj.toString());
							String status = jsonObject.getString("status");

							// Only this branch moves on. -1, -9 and -10 show their messages and
							// leave the user on this screen, and other statuses show nothing.
							if ("0".equals(status)) {
								Toast.makeText(getApplicationContext(), "注册成功",
										Toast.LENGTH_SHORT).show();
								//登陆
								UserLogin();
								//跳转
								intent = new Intent(
										getApplicationContext(),
										FirstLoginActivity.class);
								// The login reply is handled in UserLogin's own callback. Nothing
								// here waits for it before opening FirstLoginActivity and
								// finishing.
								startActivity(intent);
								finish();
							}
							if ("-1".equals(status)) {
								Toast.makeText(getApplicationContext(), "手机号已存在",
										Toast.LENGTH_SHORT).show();
							}
							if ("-9".equals(status)) {
								Toast.makeText(getApplicationContext(), "保存失败",
										Toast.LENGTH_SHORT).show();
							}
							if ("-10".equals(status)) {
								Toast.makeText(getApplicationContext(),
										"必填信息不能为空 ", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "网络请求失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	//自动登陆
	private void UserLogin() {
		// The login callback touches only the application context, Preferences and the phone
		// field, so it does not depend on this activity still being shown.
		String method = "UserLogin";
		StringBuffer paramBuffer = new StringBuffer();
		paramBuffer.append("&").append("phone=" + phone);
		paramBuffer.append("&").append("pass=" + StringUtil.urlChanage(et_pass.getText().toString()));
		// The token comes from Preferences, and terminal is always 2.
		paramBuffer.append("&").append(
				"token=" + Preferences.getInstance(getApplicationContext()).getToken());	
		paramBuffer.append("&").append(
				"terminal=" + 2);
		String param = paramBuffer.toString();
		// password and token are left out of the log
		System.out.println(">>>>>>" + "用户登录传入参数为：" + "&phone=" + phone + "&terminal=" + 2);
		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {
					@Override
					public void run(Object obj) {
						System.out.println(">>>>>" + "用户登录返回参数为："
								+ obj.toString());
						try {
							JSONObject jsonObject = new JSONObject(
									obj.toString());
							String status = jsonObject.getString("status");
							// The userid and phone are saved only on status "0". Other statuses
							// are ignored without a message, and only a JSONException shows the
							// failure toast.
							if ("0".equals(status)) {
								JSONObject json = jsonObject.getJSONObject("result");
								Preferences.getInstance(
										getApplicationContext()).setUserid(
										json.getString("userid"));
								Preferences.getInstance(
										getApplicationContext()).setPhone(
										phone);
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
