/*
 * Shows a title-less screen whose WebView loads one fixed web page with JavaScript turned on, and
 * the back icon closes the screen with finish().
 */
package com.alvatix.dpstopetp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;

public class BBUpdateActivity extends Activity {
	ImageView iv_fanhui;		//返回
	private WebView web;
	private String url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bbupdate);
		iv_fanhui = (ImageView) findViewById(R.id.iv_fanhui);
		iv_fanhui.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initView();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		web = (WebView) findViewById(R.id.web);
		// The page address is fixed in code, so changing what this screen shows means changing
		// this string.
		url= "http://www.carpark-service.example/wap/usergreement.aspx";
		web.loadUrl(url);
		web.getSettings().setJavaScriptEnabled(true);
	}
}
