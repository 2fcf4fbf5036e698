/*
 * Runs the second password-change step: the user enters a new password twice. Once both are filled
 * and equal, EditUserPass sends it with the stored user id to the server's EditUserPass method.
 * The reply's status picks a toast, and only status 0 closes the screen. The back icon just
 * finishes the screen, and the main menu is inflated into the action bar.
 */
package com.alvatix.dpstopetp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alvatix.util.http.HttpUtils;
import com.alvatix.util.http.ICallBackHttp;
import com.alvatix.util.tools.Logs;
import com.alvatix.util.tools.StringUtil;
import com.alvatix.utill.Preferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类名称： XiuGaiNewMMActivity.java
 * @用途：（第二步）重新设置密码
 */
public class XiuGaiNewMMActivity extends Activity {
	private EditText et_pass, et_secpass;// 两次密码输入栏的EditText
	private Button b_tijiao;// 提交的按钮
	private Intent intent;
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_setmm);
		et_pass = (EditText) findViewById(R.id.et_pass);
		et_secpass = (EditText) findViewById(R.id.et_secpass);
		b_tijiao = (Button) findViewById(R.id.b_ok);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() { //实现返回键功能
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		b_tijiao.setOnClickListener(new View.OnClickListener() {//点击提交按钮,首先先判断两次输入是否为空,然后判断两次输入是否一致,然后进入下一步
			@Override
			public void onClick(View arg0) {
				// The checks run in order: empty first field, empty second field, then mismatch.
				// Only the first failing check shows a toast, and text of spaces counts as filled.
				if (et_pass.getText().toString().length() == 0) {
					Toast.makeText(getApplicationContext(), "请输入密码",
							Toast.LENGTH_SHORT).show();
				} else {
					if (et_secpass.getText().toString().length() == 0) {
						Toast.makeText(getApplicationContext(), "请输入确认密码",
								Toast.LENGTH_SHORT).show();
					} else {
						if (!et_pass.getText().toString().equals(
								et_secpass.getText().toString())) {
							Toast.makeText(getApplicationContext(),
									"两次密码输入不一致,请重新输入", Toast.LENGTH_SHORT)
									.show();
							return;
						}
						EditUserPass();
					}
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
	 * 编辑用户密码
	 */
	private void EditUserPass() {
		String method = "EditUserPass";
		StringBuffer paramBuffer = new StringBuffer();
		paramBuffer.append("&").append(
				"userid="
						+ Preferences
								.getInstance(XiuGaiNewMMActivity.this.getApplicationContext())
								.getUserid());
		// The confirmation field is the one sent. It equals et_pass here because the click handler
		// calls this only after the equality check.
		String pass = StringUtil.urlChanage(et_secpass.getText().toString());
		paramBuffer.append("&").append("pass=" + pass);
		// param is both sent and logged. The log masks it by replacing the exact appended 'pass='
		// text, so '&userid=7&pass=abc' prints as '&userid=7&pass=***' while the request keeps the
		// real value.
		String param = paramBuffer.toString();
		// 日志中隐藏密码
		System.out.println(">>>>>>添加车牌号传入参数为："
				+ param.replace("pass=" + pass, "pass=***"));
		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {

					@Override
					public void run(Object obj) {
						System.out.println(">>>>>添加车牌号返回参数为："
								+ obj.toString());
						try {
							JSONObject jsonObject = new JSONObject(obj
									.toString());
							String status = jsonObject.getString("status");
							// Only status 0 finishes the screen. For -1, -2 and -10 a toast is
							// shown and the entered passwords stay for another try, and any other
							// status does nothing visible.
							if ("0".equals(status)) {
								Toast.makeText(getApplicationContext(), "修改成功",
										Toast.LENGTH_SHORT).show();
								finish();
							}
							if ("-1".equals(status)) {
								Toast.makeText(getApplicationContext(),
										"用户ID不存在", Toast.LENGTH_SHORT).show();
							}
							if ("-2".equals(status)) {
								Toast.makeText(getApplicationContext(), "保存失败",
										Toast.LENGTH_SHORT).show();
							}
							if ("-10".equals(status)) {
								Toast.makeText(getApplicationContext(),
										"必填信息不能为空", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// An unparseable reply or a missing status key ends here with a
							// network-failure toast, and the screen stays open.
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "网络请求失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

}
