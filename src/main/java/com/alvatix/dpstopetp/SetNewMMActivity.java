/*
 * Lets a signed-in user set a new login password. The confirm button first checks that both fields
 * hold text and match, then EditUserPass sends the stored user id and the URL-converted password
 * to the "EditUserPass" interface. The callback runs asynchronously, parses the JSON reply and
 * shows a toast for each known status code. On success it opens LoginActivity and closes this
 * screen.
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
import com.alvatix.util.tools.StringUtil;
import com.alvatix.utill.Preferences;

import org.json.JSONException;
import org.json.JSONObject;

public class SetNewMMActivity extends Activity {

	private ImageView back;
	private Button b_ok;
	private EditText et_input;
	private EditText et_pass;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_setmm);
		
		back=(ImageView) findViewById(R.id.back);
		b_ok=(Button) findViewById(R.id.b_ok);
		// The field names do not match the layout ids: et_input is bound to the et_pass view, and
		// et_pass is bound to the et_secpass view.
		et_input=(EditText) findViewById(R.id.et_pass);
		et_pass=(EditText) findViewById(R.id.et_secpass);
		
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		b_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The checks run in order and stop at the first failure, so an empty first field
				// is reported before an empty confirmation. The match test runs only when both
				// fields hold text, and the request is sent only when all three checks pass.
				if (et_input.getText().toString().length()==0) {
					Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
				}else if(et_pass.getText().toString().length()==0){
					Toast.makeText(getApplicationContext(), "请输入确认密码", Toast.LENGTH_SHORT).show();
				}else if (!et_input.getText().toString().equals(et_pass.getText().toString())) {
					Toast.makeText(getApplicationContext(), "两次密码输入不一致,请重新输入", Toast.LENGTH_SHORT).show();
				}else{
					EditUserPass(); //修改登录密码
				}
				
			}
		});
	}


	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	
	/**
	 * 修改登录密码
	 */
	private void EditUserPass() {
	     String method="EditUserPass";
	     StringBuffer params=new StringBuffer();
	     params.append("&").append("userid="+Preferences.getInstance(getApplicationContext()).getUserid());
	     // The confirmation text is what gets sent, and by this point it equals et_input. The
	     // urlChanage result is kept in pass so the log line below can replace exactly that
	     // substring.
	     String pass=StringUtil.urlChanage(et_pass.getText().toString());
	     params.append("&").append("pass="+pass);
	     String param=params.toString();
	     // The password value is masked in the log, so "&userid=7&pass=abc" prints as
	     // "&userid=7&pass=***".
	     System.out.println(">>>>>>修改密码传入参数为："+param.replace("pass="+pass, "pass=***"));
	     HttpUtils.accessInterface(method, param, getApplicationContext(),
					new ICallBackHttp() {
						@Override
						public void run(Object obj) {
							System.out.println(">>>>>修改密码返回参数为："+obj.toString());
							try {
								JSONObject j=new JSONObject(obj.toString());
								String status=j.getString("status");
								// Each status code is tested by its own if, so a status other than
								// 0, -1, -2 or -10 shows nothing. A reply that is not JSON, or
								// that has no "status" key, goes to the catch instead.
								if ("0".equals(status)) {
									Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
									// On success this returns to the login screen, and finish
									// removes the current screen from the back stack.
									intent=new Intent(getApplicationContext(),LoginActivity.class);
									startActivity(intent);
									finish();   //关闭本页面
								}
								if ("-1".equals(status)) {
									Toast.makeText(getApplicationContext(), "用户ID不存在", Toast.LENGTH_SHORT).show();
								}
								if ("-2".equals(status)) {
									Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
								}
								if ("-10".equals(status)) {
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
