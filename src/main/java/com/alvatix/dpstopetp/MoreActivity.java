/*
 * A menu screen whose back image closes it and whose four rows each open one other screen.
 * onCreate finds each view and registers the activity itself as their click listener. onClick then
 * picks the target activity by the clicked view's id, and ids it does not know do nothing.
 */
package com.alvatix.dpstopetp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class MoreActivity extends Activity implements View.OnClickListener {
	private ImageView more_back;
	private RelativeLayout more_fenxiang, more_yijian, more_bangzhu,
			more_guanyu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		more_back = (ImageView) findViewById(R.id.more_back);
		more_back.setOnClickListener(this);
		more_fenxiang = (RelativeLayout) findViewById(R.id.more_fenxiang);
		more_fenxiang.setOnClickListener(this);
		more_yijian = (RelativeLayout) findViewById(R.id.more_yijian);
		more_yijian.setOnClickListener(this);
		more_bangzhu = (RelativeLayout) findViewById(R.id.more_bangzhu);
		more_bangzhu.setOnClickListener(this);
		more_guanyu = (RelativeLayout) findViewById(R.id.more_guanyu);
		more_guanyu.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		// Shared by the four row branches; each starts its activity without finishing this one, so
		// going back returns here.
		Intent intent;
		switch (v.getId()) {
		case R.id.more_back:
			finish();
			break;

		case R.id.more_fenxiang:
			intent = new Intent(getApplicationContext(), FenxiangActivity.class);
			startActivity(intent);
			break;
		case R.id.more_yijian:
			intent = new Intent(getApplicationContext(),
					YiJianFanKuiActivity.class);
			startActivity(intent);
			break;
		case R.id.more_bangzhu:
			intent = new Intent(getApplicationContext(),
					BangZhuActivity.class);
			startActivity(intent);
			break;
		case R.id.more_guanyu:
			intent = new Intent(getApplicationContext(), GuanyuActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
