/*
 * Lets the user change a nickname. The submit button calls EditUserNickName, which stores the new
 * nickname in Preferences straight away and sends it with the user id to the "EditUserNickName"
 * interface. The activity then finishes without waiting for the reply. The callback only parses
 * the JSON status and shows a toast, and the back icon starts PersonalActivity rather than
 * finishing this screen.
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

public class SetNiChengActivity extends Activity {

	private Button nc_submit;
	private ImageView nc_back;
	private Intent intent;
	private String phone;
	private EditText et_pass;            //昵称EditText

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setnicheng);
		nc_back=(ImageView) findViewById(R.id.nc_back);
		et_pass=(EditText) findViewById(R.id.input_nc);
		nc_submit=(Button) findViewById(R.id.nc_submit);
		
		nc_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This opens a new PersonalActivity on top without calling finish, so this screen
				// stays in the back stack.
				intent=new Intent(getApplicationContext(),PersonalActivity.class);
				startActivity(intent);
			}
		});
		
		nc_submit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The request is asynchronous, so finish runs before any reply arrives. The result
				// toasts use the application context, so they do not depend on this activity still
				// being open.
				EditUserNickName(); //修改用户昵称接口
				finish();
			}
		});
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	
	/**
	 * 修改用户昵称接口
	 */
	private void EditUserNickName() {
      String method="EditUserNickName";
      StringBuffer params=new StringBuffer();
      params.append("&").append("userid="+Preferences.getInstance(getApplicationContext()).getUserid());
      params.append("&").append("nickname="+StringUtil.urlChanage(et_pass.getText().toString()));
      // The nickname is saved locally before the server answers, so it stays changed even if the
      // reply is -1, -9 or -10, or cannot be parsed.
      Preferences.getInstance(getApplicationContext()).setNickname(et_pass.getText().toString());
      String param=params.toString();
      System.out.println(">>>>>>用户昵称传入参数为："+param);
      HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {
					@Override
					public void run(Object obj) {
						System.out.println(">>>>>用户昵称返回参数为："+obj.toString());
						try {
							JSONObject j=new JSONObject(obj.toString());
							String status=j.getString("status");
							// Each code gets its own if, so an unlisted status produces no toast.
							// A missing "status" key throws and lands in the catch.
							if ("0".equals(status)) {
								Toast.makeText(getApplicationContext(), "昵称设置成功", Toast.LENGTH_SHORT).show();
							}
							if ("-1".equals(status)) {
								Toast.makeText(getApplicationContext(), "用户ID不存在", Toast.LENGTH_SHORT).show();
							}
							if ("-9".equals(status)) {
								Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
							}
							if ("-10".equals(status)) {
								Toast.makeText(getApplicationContext(), "必填信息不能为空 ", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
						}
					}
		});
	}
	
	
	
	
	
	
	
	
	
	
	
	
}
