/*
 * Shows a result screen with two exits: the back icon just finishes it, while the fanhuiwode
 * button opens MyActivity and then finishes this screen.
 */
package com.alvatix.dpstopetp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class ChongZhiSuccessActivity extends Activity implements
View.OnClickListener {
	private Button fanhuiwode;
	private ImageView chsuccess_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chongzhi_success);
		chsuccess_back = (ImageView) findViewById(R.id.chsuccess_back);
		chsuccess_back.setOnClickListener(this);
		fanhuiwode = (Button) findViewById(R.id.fanhuiwode);
		fanhuiwode.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chsuccess_back:
			finish();
			break;
		case R.id.fanhuiwode:
			Intent intent = new Intent(getApplicationContext(),
					MyActivity.class);
			// Calling finish after startActivity removes this screen from the back stack, so
			// pressing back in MyActivity does not return here.
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}

	}

}
