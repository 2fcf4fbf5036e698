/*
 * Runs the first password-change step: the user types a phone number, requests a verification
 * code, and may go on only by retyping the code the server returned. The send click calls
 * SendVertifyCodeByEditInfo and starts a MyAsyncTask that holds the send button. The server
 * callback later stores verifycode, or on failure calls setZhongZhi on that task. The next click
 * compares the inputs with the stored phone and verifycode before opening XiuGaiNewMMActivity.
 */
package com.alvatix.dpstopetp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alvatix.util.http.HttpUtils;
import com.alvatix.util.http.ICallBackHttp;
import com.alvatix.util.thread.MyAsyncTask;
import com.alvatix.util.tools.Logs;
import com.alvatix.utill.Preferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类名称： XiuGaiMiMaActivity.java
 * @用途： 修改密码:第一步通过原手机号修改密码
 * 
 */
public class XiuGaiMiMaActivity extends Activity implements View.OnClickListener {
	private MyAsyncTask mytask;
	private EditText et_verifycode, et_phone;
	private Button b_sendcode, next_xiugai;
	/**
	 * phone is saved at send time, and verifycode only on a status-0 reply. While either is null,
	 * the matching check in the next step fails.
	 */
	private String verifycode, phone;
	private ImageView mm_back;// 修改密码返回键

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiugaimima);
		et_verifycode = (EditText) findViewById(R.id.vify_code);// 验证码EditText
		et_phone = (EditText) findViewById(R.id.findpassword_phone);// 手机号EditText
		b_sendcode = (Button) findViewById(R.id.send_code2);// 发送验证码button
		b_sendcode.setOnClickListener(this);
		mm_back = (ImageView) findViewById(R.id.mm_back);
		mm_back.setOnClickListener(this);
		next_xiugai = (Button) findViewById(R.id.next_xiugai);
		next_xiugai.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mm_back:// 返回键
			Intent intent = new Intent(getApplicationContext(),
					PersonalActivity.class);
			startActivity(intent);
			break;
		case R.id.send_code2:// 发送验证码
			phone = et_phone.getText().toString();// 获取输入的手机号
			// Only an empty field is refused, so a value of spaces passes. The number is kept for
			// the later comparison, but the request below carries only the user id.
			if (phone.length() == 0) {// 检测输入的手机号是否为空
				Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT)
						.show();

				return;
			}
			SendVertifyCodeByEditInfo();// 发送验证码
			mytask = new MyAsyncTask(getApplicationContext());
			mytask.setSendCodeButton(b_sendcode);
			mytask.execute(1000);
			break;
		case R.id.next_xiugai:// 下一步按钮:点击判断手机号和验证码全部输入则进入下一页,否则,有一项输入出错则提示相应错误
			if (et_phone.getText().toString().length() == 0) {
				Toast.makeText(getApplicationContext(), "请输入新手机号",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (et_verifycode.getText().toString().length() == 0) {
				Toast.makeText(getApplicationContext(), "请输入验证码",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// If the field was edited after sending, the earlier code no longer counts and a new
			// one must be requested.
			if (!et_phone.getText().toString().equals(phone)) {
				Toast.makeText(getApplicationContext(), "手机号改变，请重新获得验证码",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (!et_verifycode.getText().toString().equals(verifycode)) {
				Toast.makeText(getApplicationContext(), "验证码输入错误，请重新输入",
						Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent1 = new Intent(getApplicationContext(),
					XiuGaiNewMMActivity.class);
			startActivity(intent1);
			// finish() drops this step, so Back from the new-password page skips it.
			finish();
			break;
		}
	}

	/**
	 * 发送验证码
	 */
	private void SendVertifyCodeByEditInfo() {
		String method = "SendVertifyCodeByEditInfo";
		StringBuffer paramBuffer = new StringBuffer();
		paramBuffer.append("&").append(
				"userid="
						+ Preferences.getInstance(this.getApplicationContext())
								.getUserid());

		String param = paramBuffer.toString();
		System.out.println(">>>>>>用户修改密码传入参数为：" + param);
		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {
					@Override
					public void run(Object obj) {
						System.out.println(">>>>>用户修改密码返回参数为：" + obj.toString());
						try {
							JSONObject jsonObject = new JSONObject(obj
									.toString());
							String status = jsonObject.getString("status");
							// Status 0 carries result.verifycode. Every other status stops the
							// task and clears mytask, and then the separate checks below choose a
							// toast. So '-3' both stops the task and shows the 30-minute limit,
							// while an unlisted status stops it with no message.
							if ("0".equals(status)) {
								JSONObject json = jsonObject
										.getJSONObject("result");
								verifycode = json.getString("verifycode");
							} else {
								mytask.setZhongZhi();
								mytask = null;
							}
							if ("-1".equals(status)) {
								Toast.makeText(getApplicationContext(),
										"用户ID不存在", Toast.LENGTH_SHORT).show();
							}
							if ("-3".equals(status)) {
								Toast.makeText(getApplicationContext(),
										"30分钟内最多只能发送5条",
										Toast.LENGTH_SHORT).show();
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
							// Malformed JSON, or a missing status, result or verifycode key, lands
							// here and leaves verifycode unchanged.
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "网络请求失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
