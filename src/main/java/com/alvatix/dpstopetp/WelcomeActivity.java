/*
 * Splash screen. It registers for push with XGPushManager and stores the push token in Preferences
 * on every launch, overwriting any earlier value. After a 2000 ms delay it opens MainActivity when
 * a non-empty userid is stored, or LoginActivity otherwise, and finishes itself so Back does not
 * return to it.
 */
package com.alvatix.dpstopetp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.alvatix.utill.Preferences;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

public class WelcomeActivity extends Activity{

	Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, because the platform rejects window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);
		initAction();
		//通知注册客户端
				Context context = getApplicationContext();
				XGPushManager.registerPush(context);
				//获取客户端的信息推送的标识号
				String token=XGPushConfig.getToken(getApplicationContext()); 
				//每次都把推送的标识号拿出来，设置到Preferences的Token中，存储起来
				Preferences.getInstance(getApplicationContext()).setToken(token);
				
	}
	
	/**
	 * 初始化页面控件
	 */
	private void initView() {
	}
	
	/**
	 * 初始化事件
	 */
	private void initAction() {
		
		
		// The Handler is created on the main thread, so the delayed Runnable runs on the main
		// looper after 2000 ms.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Back during the splash has left the app: nothing opens.
				if (isFinishing()) {
					return;
				}
				// A null userid and an empty one both count as logged out and lead to the login
				// screen.
				if(Preferences.getInstance(getApplicationContext()).getUserid() != null && !Preferences.getInstance(getApplicationContext()).getUserid().equals("")){
					
					Intent intent = new Intent();
					intent.setClass(WelcomeActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				}else{
					
					Intent intent = new Intent();
					intent.setClass(WelcomeActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				}
			}
		}, 2000);
	}
	
}
