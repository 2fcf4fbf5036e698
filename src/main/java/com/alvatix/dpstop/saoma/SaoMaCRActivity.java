/*
 * Offers two panels, entry (type 2) and exit (type 3). Each tap requests page 1 of the user's car
 * list for that type. With status "0", a totalcount of "0" shows a toast. A count of "1" opens the
 * matching QR screen, RuErWeiMaActivity or OutErWeiMaActivity. Any other count opens the matching
 * picker, ChoiceCarActivity or ChoiceCarOutActivity. Every screen opened gets the first listed
 * car's carid.
 */
package com.alvatix.dpstop.saoma;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alvatix.dpstopetp.R;
import com.alvatix.util.http.HttpUtils;
import com.alvatix.util.http.ICallBackHttp;
import com.alvatix.util.tools.Logs;
import com.alvatix.utill.Preferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaoMaCRActivity extends Activity {
	private LinearLayout ll_01,ll_02;
	private ImageView iv_fanhui;
	/**
	 * Set by the panel tap just before the request and read only while building it.
	 */
	private int type;
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saosao);
		ll_01 = (LinearLayout) findViewById(R.id.ll_ruchang);
		ll_02 = (LinearLayout) findViewById(R.id.ll_chuchang);
		iv_fanhui = (ImageView) findViewById(R.id.iv_fanhui);
		ll_01.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				type = 2;
				GetUserCarList();
			}
		});
		ll_02.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				type = 3;
				GetUserCarList();
			}
		});
		iv_fanhui.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void GetUserCarList(){
		final String method = "GetUserCarList";
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append(
				"userid="
						+ Preferences.getInstance(getApplicationContext())
								.getUserid());
		// Parameters look like "&userid=7&type=2&page=1". Only the first page is requested.
		paramBuf.append("&").append("type="+type);
		final int asked = type;
		paramBuf.append("&").append("page=1");
		String param = paramBuf.toString();
		System.out.println(">>>>>>获取用户车辆传入参数为：" + param);
		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {
					@Override
					public void run(Object obj) {
						System.out.println(">>>>>获取用户车辆返回参数为："
								+ obj.toString());
						try {
							JSONObject jsonObject = new JSONObject(
									obj.toString());
							String status = jsonObject.getString("status");
							// totalcount is read before status is checked. A response without it
							// throws JSONException, even for an error status, and ends in the
							// network-failure toast.
							String totalcount = jsonObject.getString("totalcount");
							if ("0".equals(status)) {
								// The callback uses the type this request asked for, whatever
								// panel was tapped since.
								if(asked==2){
									// Counts are compared as strings. For example, totalcount "3"
									// on entry opens ChoiceCarActivity with the carid of
									// result[0].
									if("0".equals(totalcount)){
										Toast.makeText(getApplicationContext(), "没有待入场车辆",
												Toast.LENGTH_SHORT).show();
										// Returning here only skips the error-status checks, which
										// cannot match because status is "0".
										return;
									}else{
								JSONArray jsonArray = jsonObject.getJSONArray("result");
								// One waiting car opens its QR code; with more, the picker
								// lets the user choose.
								JSONObject json = jsonArray.getJSONObject(0);
								intent = new Intent(getApplicationContext(),"1".equals(totalcount)?RuErWeiMaActivity.class:ChoiceCarActivity.class);
								intent.putExtra("carid", json.getString("carid"));
								startActivity(intent);
									}
								}
								if(asked==3){
									if("0".equals(totalcount)){
										Toast.makeText(getApplicationContext(), "没有待出场车辆",
												Toast.LENGTH_SHORT).show();
										return;
									}else{
								JSONArray jsonArray = jsonObject.getJSONArray("result");
								JSONObject json = jsonArray.getJSONObject(0);
								// Same choice for exit: "1" opens OutErWeiMaActivity directly, and
								// any other non-zero count opens ChoiceCarOutActivity.
								intent = new Intent(getApplicationContext(),"1".equals(totalcount)?OutErWeiMaActivity.class:ChoiceCarOutActivity.class);
								intent.putExtra("carid", json.getString("carid"));
								startActivity(intent);
									}
								}
							}
							// The status checks are separate ifs; an unlisted status does nothing
							// at all.
							if ("-1".equals(status)) {
								Toast.makeText(getApplicationContext(),
										"用户ID不存在", Toast.LENGTH_SHORT).show();
							}
							if ("-10".equals(status)) {
								Toast.makeText(getApplicationContext(),
										"必填信息不能为空", Toast.LENGTH_SHORT)
										.show();
							}
						} catch (JSONException e) {
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "网络请求失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
