/*
 * Lets the user bind a car plate to the stored user id. The next button posts userid from
 * Preferences and the entered plate to the server method AddCarNumber. On status "0" the callback
 * shows a toast and starts MainActivity. Statuses -1, -2 and -10 each show their own toast, and
 * JSON errors are logged with a network-failure toast. The back image also starts MainActivity and
 * then finishes this screen.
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

import com.alvatix.util.http.HttpUtils;
import com.alvatix.util.http.ICallBackHttp;
import com.alvatix.util.tools.Logs;
import com.alvatix.utill.Preferences;

import org.json.JSONException;
import org.json.JSONObject;

//首次登陆绑定车牌号
public class FirstLoginActivity extends Activity  {
	private EditText et_carnum;
	private Button next;
	private ImageView back;
	/**
	 * Set only in the success callback.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_login);
		et_carnum = (EditText) findViewById(R.id.et_carnum);
	
		back = (ImageView) findViewById(R.id.iv_back);
		// Back starts MainActivity explicitly and finishes, rather than only closing this screen.
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		next = (Button) findViewById(R.id.next);
		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			// There is no local check, so the plate text is sent even when empty.
			AddCarNumber();
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	private void AddCarNumber() {
		String method = "AddCarNumber";
		StringBuffer paramBuffer = new StringBuffer();
		// userid comes from Preferences, written for example by FindPasswordActivity. With userid
		// 7 and plate ABC the query is "&userid=7&carnumber=ABC".
		paramBuffer.append("&").append("userid=" + Preferences.getInstance(getApplicationContext()).getUserid());
		paramBuffer.append("&").append("carnumber=" + et_carnum.getText().toString());
		String param = paramBuffer.toString();
		System.out.println(">>>>>>添加车牌号传入参数为：" + param);

		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {
					@Override
					public void run(Object obj) {
						System.out.println(">>>>>添加车牌号返回参数为：" + obj.toString());
						try {
							JSONObject jsonObject = new JSONObject(
									obj.toString());
							String status = jsonObject.getString("status");
							// On success MainActivity is started, but this activity is not
							// finished.
							if ("0".equals(status)) {
								Toast.makeText(getApplicationContext(), "添加成功",
										Toast.LENGTH_SHORT).show();
								intent=new Intent(getApplicationContext(),MainActivity.class);
								startActivity(intent);
							}
							if("-1".equals(status)){
								Toast.makeText(getApplicationContext(), "用户ID不存在",
										Toast.LENGTH_SHORT).show();
							}
							if("-2".equals(status)){
								Toast.makeText(getApplicationContext(), "保存失败",
										Toast.LENGTH_SHORT).show();
							}
							if("-10".equals(status)){
								Toast.makeText(getApplicationContext(), "必填信息不能为空",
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

}
