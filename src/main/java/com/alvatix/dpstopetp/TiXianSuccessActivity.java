/*
 * Confirmation screen shown after a withdrawal request succeeds. The back button simply finishes
 * it, while the other button opens MyActivity and then finishes this screen so it is not left on
 * the back stack.
 */
package com.alvatix.dpstopetp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

/**
 * 
 * 转账成功页面
 *
 */
public class TiXianSuccessActivity extends Activity implements View.OnClickListener {

	//返回按钮
	private Button chsuccess_back;
	//返回我的
	private Button fanhuiwode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tixiansuccess);
		
		//返回按钮
		chsuccess_back = (Button) findViewById(R.id.chsuccess_back);
		chsuccess_back.setOnClickListener(this);
		//返回我的
		fanhuiwode= (Button) findViewById(R.id.fanhuiwode);
		fanhuiwode.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chsuccess_back:
			finish();
			break;
		case R.id.fanhuiwode:
			// The new activity is started before finish(), so the user lands on MyActivity instead
			// of the withdrawal form.
			Intent intent1 = new Intent(getApplicationContext(), MyActivity.class);
			startActivity(intent1);
			finish();
			break;

		default:
			break;
		}
	}

}
