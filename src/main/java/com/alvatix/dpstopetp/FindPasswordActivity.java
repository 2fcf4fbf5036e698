/*
 * Runs a two-step check before a password reset. The send-code click reads the phone number and
 * posts it to the server method SendVertifyCodeByGetPass. It also starts a MyAsyncTask that holds
 * the send button. The response callback stores the returned verifycode and userid in fields, or
 * stops and drops the task on any non-zero status. The next click accepts only a code equal to the
 * stored one and an unchanged phone. It then stops the task, saves userid in Preferences and opens
 * SetNewMMActivity with the phone as an extra. The click handler and the callback share
 * verifycode, userid, phone and mytask.
 */
package com.alvatix.dpstopetp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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

public class FindPasswordActivity extends Activity implements OnClickListener {

	private ImageView back1;
	private EditText et_phone;
	private Button next,b_sendcode;
	private EditText et_verifycode;
	/**
	 * phone holds the number read at the last send-code click, and verifycode and userid hold the
	 * last successful server reply.
	 */
	private String verifycode,phone,userid;
	private Intent intent;
	private MyAsyncTask mytask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpassword);
		
		back1=(ImageView)findViewById(R.id.back1);
		et_phone=(EditText)findViewById(R.id.findpassword_phone);
		b_sendcode=(Button)findViewById(R.id.send_code);
		et_verifycode=(EditText)findViewById(R.id.vify_code);
		back1.setOnClickListener(this);
		next=(Button)findViewById(R.id.mm_next);
		next.setOnClickListener(this);
		b_sendcode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.back1:
			finish();
			break;		
		case R.id.send_code:
			
			// phone is assigned before the empty check, so an empty send click still overwrites it
			// with "".
			phone = et_phone.getText().toString();		
			if(phone.length()==0){
				Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
				break;
			}			
			SendVertifyCodeByGetPass();		
			// The callback's non-zero branch reads mytask, which is assigned here just after the
			// request is issued.
			mytask = new MyAsyncTask(getApplicationContext());
			mytask.setSendCodeButton(b_sendcode);
			mytask.execute(1000);
			break;
		case R.id.mm_next:
			
			if(et_phone.getText().toString().length()==0){
				Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
				break;
			}
			if(et_verifycode.getText().toString().length()==0){
				Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
				break;
			}
			// verifycode stays null until the server has sent one
			if(!et_verifycode.getText().toString().equals(verifycode)){
				Toast.makeText(getApplicationContext(), "验证码输入错误，请重新输入", Toast.LENGTH_SHORT).show();
				break;
			}
			// This keeps a code from being used for a different number. Example: a code sent for
			// 12345 is refused if the field now reads 12346.
			if(!phone.equals(et_phone.getText().toString())){
				Toast.makeText(getApplicationContext(), "手机号改变，请重新获得验证码", Toast.LENGTH_SHORT).show();
				break;
			}
			// The task is stopped and dropped before the screen is left.
			if (mytask != null) {
				mytask.setZhongZhi();
			}
			mytask = null;
			
			phone = et_phone.getText().toString();
			// The phone's user is taken on only once the code has been checked.
			Preferences.getInstance(getApplicationContext()).setUserid(userid);
			intent = new Intent(getApplicationContext(),SetNewMMActivity.class);
			intent.putExtra("phone", phone);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}

	}
	/**
	 * Reads the field directly, not the phone field, and builds the query "&phone=<text>". For
	 * example, 12345 gives "&phone=12345".
	 */
	private void SendVertifyCodeByGetPass() {
		String method = "SendVertifyCodeByGetPass";
		StringBuffer paramBuffer = new StringBuffer();
		paramBuffer.append("&").append("phone=" + et_phone.getText().toString());
		String param = paramBuffer.toString();
		System.out.println(">>>>>>忘记密码传入参数为：" + param);

		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {
					@Override
					public void run(Object obj) {
						System.out.println(">>>>>忘记密码返回参数为：" + obj.toString());
						try {
							JSONObject jsonObject = new JSONObject(obj.toString());
							String status = jsonObject.getString("status");
							// Only status "0" stores a code and user id. Any other status leaves
							// the earlier values in place.
							if ("0".equals(status)) {
								JSONObject json = jsonObject.getJSONObject("result");
								verifycode = json.getString("verifycode");
								userid = json.getString("userid");
							}else{
								mytask.setZhongZhi();
								mytask = null;
							}
							// Statuses -1, -9 and -10 each add a toast. Other non-zero statuses
							// stop the task with no message.
							if("-1".equals(status)){
								Toast.makeText(getApplicationContext(), "手机号不存在", Toast.LENGTH_SHORT).show();
							}
							if("-9".equals(status)){
								Toast.makeText(getApplicationContext(), "发送失败", Toast.LENGTH_SHORT).show();
							}
							if("-10".equals(status)){
								Toast.makeText(getApplicationContext(), "必填信息不能为空", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {

							// Unparsable JSON or a missing key lands here. Only a toast is shown,
							// and mytask is left running.
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "网络请求失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
