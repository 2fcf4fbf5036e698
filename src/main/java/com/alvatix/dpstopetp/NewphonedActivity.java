/*
 * Lets the user replace their account phone number in three steps: request a code, have the server
 * return it, then submit. Tapping the send button saves the typed number in phone, calls
 * SendVerifyCode and starts a countdown task on that button. A reply with status "0" stores the
 * server's code in verifycode. Submit compares the form against phone and verifycode and only then
 * calls EditUserPhone. A status "0" reply to that call saves the number in Preferences and opens
 * PersonalActivity.
 */
package com.alvatix.dpstopetp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alvatix.util.http.HttpUtils;
import com.alvatix.util.http.ICallBackHttp;
import com.alvatix.util.thread.MyAsyncTask;
import com.alvatix.util.tools.Logs;
import com.alvatix.utill.Preferences;

import org.json.JSONException;
import org.json.JSONObject;

public class NewphonedActivity extends Activity implements View.OnClickListener{
	
	private Intent intent;
	private EditText et_phone;
	private Button b_tijiao;
	private Button b_sendcode;
	private EditText et_verifycode;
	/**
	 * Number the last code was requested for; submit rejects a number that differs from it.
	 */
	private String phone;
	private MyAsyncTask mytask;
	/**
	 * Stays null until a SendVerifyCode reply has status "0"; until then the equals check at
	 * submit fails for any typed code.
	 */
	private String verifycode;
	private Button new_phone_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newphone);
		et_phone=(EditText)findViewById(R.id.findpassword_phone);
		b_tijiao=(Button)findViewById(R.id.phone_submit2);
		b_sendcode=(Button)findViewById(R.id.send_code);
		et_verifycode=(EditText)findViewById(R.id.vify_code);
		b_sendcode.setOnClickListener(this);
		b_tijiao.setOnClickListener(this);
		//返回键
		new_phone_back=(Button)findViewById(R.id.new_phone_back);
		new_phone_back.setOnClickListener(this);
		
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		//短信验证
		case R.id.send_code:
			// Captured before the request so that a later edit to the field can be detected at
			// submit time.
			phone=et_phone.getText().toString();

			System.out.println("输入的手机号为："+phone);
			SendVerifyCode();
			//倒记时器
			mytask=new MyAsyncTask(getApplicationContext());
			mytask.setSendCodeButton(b_sendcode);
			mytask.execute(1000);
			break;
		//返回
		case R.id.new_phone_back:
			Intent intent=new Intent(getApplicationContext(),XiuGaiPhoneActivity.class);
			startActivity(intent);
			
			break;	
		case R.id.phone_submit2:
			// Checks run in order and only the first failure shows a toast, e.g. with phone
			// "13800000000" requested and the field edited to "13900000000", the changed-number
			// toast appears even if the code is right.
			if(et_phone.getText().toString().length()==0){
				Toast.makeText(getApplicationContext(), "请输入新手机号", Toast.LENGTH_SHORT).show();
				
			}else if(et_verifycode.getText().toString().length()==0){
				Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
			}else if(!et_phone.getText().toString().equals(phone)){
				Toast.makeText(getApplicationContext(), "手机号改变，请重新获得验证码", Toast.LENGTH_SHORT).show();
			}else if(!et_verifycode.getText().toString().equals(verifycode)){
				Toast.makeText(getApplicationContext(), "验证码输入错误，请重新输入", Toast.LENGTH_SHORT).show();
			}else{
				EditUserPhone();}

			break;	
		default:
			break;
		}
	}
	
	
	
	private void EditUserPhone(){
		String method="EditUserPhone";
		StringBuffer paramBuffer=new StringBuffer();
		// Produces a query-style string with a leading ampersand, e.g. user id 42 and phone
		// 13800000000 give "&userid=42&phone=13800000000".
		paramBuffer.append("&").append("userid="+Preferences.getInstance(getApplicationContext()).getUserid());
		paramBuffer.append("&").append("phone="+et_phone.getText().toString());
		
		
		String param=paramBuffer.toString();
		System.out.println(">>>>>>添加车牌号传入参数为："+param);
		HttpUtils.accessInterface(method, param, getApplicationContext(), new ICallBackHttp() {

			@Override
			public void run(Object obj) {
				System.out.println(">>>>>添加车牌号返回参数为："+obj.toString());
					try {
						JSONObject jsonObject=new JSONObject(obj.toString());
						String status=jsonObject.getString("status");
						// Status checks are separate ifs, so a status other than "0", "-1", "-2"
						// or "-10" shows nothing.
						if("0".equals(status)){ 
							// Reads the field again at reply time rather than reusing the value
							// that was sent.
							Preferences.getInstance(getApplicationContext()).setPhone(et_phone.getText().toString());
							Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
							intent=new Intent(getApplicationContext(),PersonalActivity.class);
							startActivity(intent);
				            }
						 if("-1".equals(status)){
							Toast.makeText(getApplicationContext(), "用户ID不存在", Toast.LENGTH_SHORT).show();
				            }
						 if("-2".equals(status)){
								Toast.makeText(getApplicationContext(), "手机号已存在", Toast.LENGTH_SHORT).show();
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
	
	
	
	private void SendVerifyCode(){
		String method="SendVerifyCode";
		StringBuffer paramBuffer=new StringBuffer();
		// Only the phone field is sent; the reply carries the code that submit later compares
		// against.
		paramBuffer.append("&").append("phone="+et_phone.getText().toString());
		
		
		String param=paramBuffer.toString();
		System.out.println(">>>>>>获取验证码传入参数为："+param);
		HttpUtils.accessInterface(method, param, getApplicationContext(), new ICallBackHttp() {

			@Override
			public void run(Object obj) {
					try {
						JSONObject jsonObject=new JSONObject(obj.toString());
						String status=jsonObject.getString("status");
						if("0".equals(status)){ 
							// The code sits inside a nested "result" object and is read only when
							// status is "0".
							JSONObject json=jsonObject.getJSONObject("result");
							verifycode=json.getString("verifycode");
							
						}
						if("-1".equals(status)){
							Toast.makeText(getApplicationContext(), "手机号码已存在", Toast.LENGTH_SHORT).show();
						}
						
						if("-9".equals(status)){
							Toast.makeText(getApplicationContext(), "发送失败", Toast.LENGTH_SHORT).show();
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
}
