/*
 * Shown after an order completes, holding the "orderid" extra. The rating button opens
 * PingJiaActivity with that order id. The detail button opens DingdanXiangQingActivity. Both
 * finish this screen.
 */
package com.alvatix.dpstop.saoma;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.alvatix.dpstopetp.DingdanXiangQingActivity;
import com.alvatix.dpstop.domain.MyTempData;
import com.alvatix.dpstopetp.R;

public class SucceedActivity extends Activity {
	private Button b_pingjia,b_detail;
	private ImageView iv_fanhui;
	private Intent intent;
	private String orderid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_succeed);
		b_pingjia = (Button) findViewById(R.id.b_pingjia);
		b_detail = (Button) findViewById(R.id.b_detail);
		iv_fanhui = (ImageView) findViewById(R.id.iv_fanhui);
		
		intent = super.getIntent();
		// orderid is null if the extra is missing, and it is passed on as is.
		orderid = intent.getStringExtra("orderid");
		b_pingjia.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent = new Intent(getApplicationContext(),PingJiaActivity.class);
				intent.putExtra("orderid", orderid);
				// The order id is handed over twice: as an intent extra and through the MyTempData
				// singleton.
				MyTempData.getInstance().setOrderid(orderid);
				System.out.println("orderid="+orderid);
				startActivity(intent);
				finish();
			}
		});
		b_detail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// No extras are attached, unlike the rating path.
				intent = new Intent(getApplicationContext(),DingdanXiangQingActivity.class);
				startActivity(intent);
				finish();
			}
		});
		iv_fanhui.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
