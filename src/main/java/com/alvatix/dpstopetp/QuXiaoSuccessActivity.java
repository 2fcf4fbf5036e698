/*
 * Confirmation screen with two buttons: one closes it, returning to the activity beneath, and the
 * other opens MainActivity and then closes this one.
 */
package com.alvatix.dpstopetp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

public class QuXiaoSuccessActivity extends Activity implements View.OnClickListener {

	private Button quxiao_back,fanhuishouye;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quxiao_success);
		quxiao_back =(Button) findViewById(R.id.quxiao_back);
		quxiao_back.setOnClickListener(this);
		fanhuishouye =(Button) findViewById(R.id.fanhuishouye);
		fanhuishouye.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.quxiao_back:
			finish();
			break;
		// finish() after starting MainActivity keeps this screen off the back stack behind it.
		case R.id.fanhuishouye:
			Intent intent1 = new Intent(getApplicationContext(),MainActivity.class);
			startActivity(intent1);
			finish();
			break;
		}
	}

}
