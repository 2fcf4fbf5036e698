/*
 * Shows the tracking history of one order. onCreate binds the views and an empty list, then calls
 * GetOrderDetail. GetOrderDetail sends the user id and order id held in Preferences to the
 * "GetOrderDetail" interface. On status "0" the callback fills the order-number label and turns
 * each entry of the response's "result" array into a map that GenZongAdapter shows in the list
 * view; other handled statuses and unparseable responses only produce a toast.
 */
package com.alvatix.dpstopetp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatix.dpstop.adapter.GenZongAdapter;
import com.alvatix.util.http.HttpUtils;
import com.alvatix.util.http.ICallBackHttp;
import com.alvatix.util.tools.Logs;
import com.alvatix.utill.Preferences;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DingDanGenZongActivity extends Activity implements View.OnClickListener {
	
	private String orderstatus;
	private Button line_dai1;
	private Button line_dai2;
	private Button line_dai3;
	private Button line_dai4;
	private ImageView genzong_back;
	private TextView dingdanhao2;
	private String orderno;
	private ListView lv_orderstatus;
	private GenZongAdapter adapter;
	/**
	 * Rows for the adapter, each holding the keys orderstatusname, memo and createtime; rows are
	 * only ever appended, never cleared.
	 */
	private ArrayList<HashMap<String, Object>> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dd_genzong);
		genzong_back = (ImageView) findViewById(R.id.genzong_back);
		genzong_back.setOnClickListener(this);
		dingdanhao2 = (TextView) findViewById(R.id.dingdanhao2);
		lv_orderstatus = (ListView) findViewById(R.id.lv_orderstatus);
		list = new ArrayList<HashMap<String, Object>>();
		GetOrderDetail();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.genzong_back:
			// Starts a new details screen instead of calling finish(), so that screen runs its own
			// onCreate and loads its order again.
			Intent intent = new Intent(getApplicationContext(), DingdanXiangQingActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	private void GetOrderDetail() {
		String method = "GetOrderDetail";
		StringBuffer paramBuf = new StringBuffer();
		// Each pair is prefixed with "&", e.g. "&userid=7&orderid=12"; the order id is the one the
		// details screen saves to Preferences after a successful load.
		paramBuf.append("&").append(
				"userid=" + Preferences.getInstance(getApplicationContext()).getUserid());
		paramBuf.append("&").append(
				"orderid=" + Preferences.getInstance(getApplicationContext()).getOrderid());
		String param = paramBuf.toString();
		System.out.println(">>>>>>获取订单跟踪列表传入参数为：" + param);
		HttpUtils.accessInterface(method, param, getApplicationContext(), new ICallBackHttp() {
			
			@Override
			public void run(Object obj) {
				System.out.println(">>>>>获取订单跟踪列表返回参数为：" + obj.toString());
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(obj.toString());
					String status = jsonObject.getString("status");
					// Statuses are tested with separate ifs, so a status other than 0, -1, -2 and
					// -10 gives no feedback at all.
					if ("0".equals(status)) {
						orderno = jsonObject.getString("orderno");
						dingdanhao2.setText("订单号：" + orderno);
						JSONArray jsonArray = jsonObject.getJSONArray("result");
						for (int i = 0; i < jsonArray.length(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							JSONObject json = jsonArray.getJSONObject(i);
							map.put("orderstatusname", json.getString("orderstatusname"));
							map.put("memo", json.getString("memo"));
							map.put("createtime", json.getString("createtime"));
							list.add(map);							
						}
						// The adapter is built once every row is added; a zero-length result array
						// still installs it, with an empty list.
						adapter = new GenZongAdapter(getApplicationContext(), list);
						lv_orderstatus.setAdapter(adapter);
					}
					if ("-2".equals(status)) {
						Toast.makeText(getApplicationContext(), "订单流程不存在", Toast.LENGTH_SHORT).show();
					}
					if ("-1".equals(status)) {
						Toast.makeText(getApplicationContext(), "用户不存在", Toast.LENGTH_SHORT).show();
					}
					if ("-10".equals(status)) {
						Toast.makeText(getApplicationContext(), "必填信息不能为空", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Logs.p(e);
					Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		
	}


}
