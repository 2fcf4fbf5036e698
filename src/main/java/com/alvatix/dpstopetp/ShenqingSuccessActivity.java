/*
 * Success screen with three buttons that all use this activity's onClick. That handler switches on
 * the clicked view id and starts the matching activity.
 */
package com.alvatix.dpstopetp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

public class ShenqingSuccessActivity extends Activity implements OnClickListener {

	private Button shenqing_back;
	private Button fanhuishouye2;
	private Button chakanxiangqing2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shengqing_success);
		shenqing_back=(Button) findViewById(R.id.shenqing_back);
		shenqing_back.setOnClickListener(this);
		
		fanhuishouye2=(Button) findViewById(R.id.fanhuishouye2);
		fanhuishouye2.setOnClickListener(this);
		
		chakanxiangqing2=(Button) findViewById(R.id.chakanxiangqing2);
		chakanxiangqing2.setOnClickListener(this);
	}

	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}



	@Override
	public void onClick(View v) {
		// The back button and the view-details button both start DingdanXiangQingActivity. No case
		// calls finish, so this screen stays beneath whichever activity is opened, and an unknown
		// id does nothing.
		switch (v.getId()) {
		case R.id.shenqing_back: //返回按钮
			Intent intent=new Intent(getApplicationContext(),DingdanXiangQingActivity.class);
			startActivity(intent);
			break;
		case R.id.fanhuishouye2: //返回首页
			Intent intent2=new Intent(getApplicationContext(),MainActivity.class);
			startActivity(intent2);
			break;
		
		case R.id.chakanxiangqing2: //查看订单详情
			Intent intent3=new Intent(getApplicationContext(),DingdanXiangQingActivity.class);
			startActivity(intent3);
			break;

		default:
			break;
		}
	}
	
	
}
