/*
 * Runs the first phone-change step: it shows the phone number passed in the 'phone' extra and
 * requests a verification code for the stored user id. Once the typed code matches the one
 * returned, it opens NewphonedActivity. The send click calls SendVertifyCodeByEditInfo and starts
 * a MyAsyncTask that holds the send button. The server callback stores verifycode on status 0 and
 * shows a toast for the listed error statuses. verifycode is the only state carried from the send
 * click to the submit click.
 */
package com.alvatix.dpstopetp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatix.util.http.HttpUtils;
import com.alvatix.util.http.ICallBackHttp;
import com.alvatix.util.thread.MyAsyncTask;
import com.alvatix.util.tools.Logs;
import com.alvatix.utill.Preferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类名称： XiuGaiPhoneActivity.java
 * @用途：（第一步）修改手机，通过原手机号码验证
 */
public class XiuGaiPhoneActivity extends Activity implements View.OnClickListener {
	private MyAsyncTask mytask;
	private TextView tv_phone;
	private EditText et_verifycode;
	private Button phone_back, send_yanzheng, phone_submit;
	/**
	 * phone is used only for display. verifycode stays null until a status-0 reply, so any submit
	 * before that is rejected.
	 */
	private String phone, verifycode;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiugaiphone);
		tv_phone = (TextView) findViewById(R.id.tv_phone);// 展示用户的手机号码
		et_verifycode = (EditText) findViewById(R.id.vify_phone);// 输入手机验证码
		send_yanzheng = (Button) findViewById(R.id.send_yanzheng);// 发送验证码
		send_yanzheng.setOnClickListener(this);
		phone_back = (Button) findViewById(R.id.phone_back);// 返回上页
		phone_back.setOnClickListener(this);
		phone_submit = (Button) findViewById(R.id.phone_submit);// 提交验证码
		phone_submit.setOnClickListener(this);
		intent = super.getIntent();
		// If the starting Intent has no 'phone' extra, getStringExtra returns null and the label
		// shows the text null after the prefix.
		phone = intent.getStringExtra("phone");//  获得从上页得到的用户手机号
		tv_phone.setText("已验证手机号：" + phone);// 将上页的手机号填写到这页展示
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phone_back:// 返回上页
			Intent intent = new Intent(getApplicationContext(),
					PersonalActivity.class);
			startActivity(intent);
			break;
		case R.id.send_yanzheng:// 发送验证码
			SendVertifyCodeByEditInfo();// 发送验证码信息
			// Each click creates a new task bound to send_yanzheng, and the field keeps only the
			// latest one.
			mytask = new MyAsyncTask(getApplicationContext());//  改变按钮点击之前的初始化
			mytask.setSendCodeButton(send_yanzheng);
			mytask.execute(1000);
			break;
		case R.id.phone_submit:// 提交验证码
			if (et_verifycode.getText().toString().length() == 0) {
				Toast.makeText(getApplicationContext(), "请输入验证码",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// A mismatch keeps the user here to retry. A match opens NewphonedActivity without
			// calling finish(), so this screen stays open behind it.
			if (!et_verifycode.getText().toString().equals(verifycode)) {// 输入的验证码错误(不匹配)则提示重新输入
				Toast.makeText(getApplicationContext(), "验证码输入错误，请重新输入",
						Toast.LENGTH_SHORT).show();
			} else {  // 页面跳转
				Intent intent1 = new Intent(getApplicationContext(),
						NewphonedActivity.class);
				startActivity(intent1);
			}
			break;
		}
	}

	/**
	 * 发送验证码接口
	 */
	private void SendVertifyCodeByEditInfo() {

		String method = "SendVertifyCodeByEditInfo";
		StringBuffer paramBuffer = new StringBuffer();
		// The query is '&userid=' plus the stored id; the displayed number is not sent.
		paramBuffer.append("&").append(//  参数为用户id
				"userid="
						+ Preferences.getInstance(getApplicationContext())
								.getUserid());

		String param = paramBuffer.toString();
		System.out.println(">>>>>>用户修改手机号传入参数为：" + param);
		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {
					@Override
					public void run(Object obj) {
						System.out.println(">>>>>用户修改手机号返回参数为："
								+ obj.toString());
						try {
							JSONObject jsonObject = new JSONObject(obj
									.toString());
							String status = jsonObject.getString("status");
							// Each status is tested separately, and only 0 stores a code. Any
							// other reply leaves the previous verifycode in place, so after a
							// later '-3' reply an earlier code still passes the submit check.
							if ("0".equals(status)) {
								JSONObject json = jsonObject
										.getJSONObject("result");
								verifycode = json.getString("verifycode");
							}
							if ("-1".equals(status)) {
								Toast.makeText(getApplicationContext(),
										"用户ID不存在", Toast.LENGTH_SHORT).show();
							}
							if ("-3".equals(status)) {
								Toast.makeText(getApplicationContext(),
										"半小时内最多发送5条", Toast.LENGTH_SHORT)
										.show();
							}
							if ("-4".equals(status)) {
								Toast.makeText(getApplicationContext(),
										"超过最大条数,一天最多发送10条",
										Toast.LENGTH_SHORT).show();
							}
							if ("-9".equals(status)) {
								Toast.makeText(getApplicationContext(), "发送失败",
										Toast.LENGTH_SHORT).show();
							}
							if ("-10".equals(status)) {
								Toast.makeText(getApplicationContext(),
										"必填信息不能为空", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// Bad JSON, or a missing status, result or verifycode key, ends here
							// and again leaves verifycode unchanged.
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "网络请求失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
