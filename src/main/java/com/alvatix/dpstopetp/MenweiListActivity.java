/*
 * Shows a paged, pull-to-refresh list of members for the stop id kept in Preferences, and offers
 * to call a member when a row is tapped. GetStopMember sends the current page and appends the
 * returned rows to data, the one list the adapter reads. The header gesture resets to page 1 and
 * clears that list first. The footer gesture asks for the next page only while the last response
 * said hasNext was "1". Tapping a row stores its phone in a field and opens a confirm dialog that
 * places the call.
 */
package com.alvatix.dpstopetp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.alvatix.dpstop.util.PullToRefreshView;
import com.alvatix.util.dialog.Custom;
import com.alvatix.util.http.HttpUtils;
import com.alvatix.util.http.ICallBackHttp;
import com.alvatix.util.tools.Logs;
import com.alvatix.utill.Preferences;
import com.fentavo.dpstop.adapter.MenweiListAdapter;
import com.fentavo.dpstop.tools.CallDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenweiListActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ImageView menwei_back;
	private ListView mlistview;
	/**
	 * One-based page number sent with each request; reset to 1 by a header refresh and raised by
	 * one per footer refresh.
	 */
	private int page = 1;
	/**
	 * Rows shared with the adapter, which is built over this same list, so rows appended here
	 * appear after notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, Object>> data;
	private MenweiListAdapter adapter;
	private PullToRefreshView mPullToRefreshView;
	/**
	 * The hasNext string from the last successful response, null before one arrives; it is
	 * assigned only after the adapter exists, so "1" here also means adapter is not null.
	 */
	private String hasNext;
	private CallDialog cDialog;
	/**
	 * Phone of the last tapped row, set by onItemClick and read later by the dialog's confirm
	 * button.
	 */
	private String phone;
	private String stopid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menwei_list);
		menwei_back = (ImageView) findViewById(R.id.menwei_back);
		menwei_back.setOnClickListener(this);
		mlistview = (ListView) findViewById(R.id.list_menwei);
		data = new ArrayList<HashMap<String, Object>>();
		mlistview.setOnItemClickListener(this);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// The reload runs one second after the gesture; clearing data and resetting page
				// first makes the new page 1 replace the old rows instead of being appended to
				// them.
				mPullToRefreshView.postDelayed(new Runnable() {

					@Override
					public void run() {
						mPullToRefreshView.onHeaderRefreshComplete();
						page = 1;
						data.clear();
						GetStopMember();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}, 1000);
			}
		});
		mPullToRefreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						mPullToRefreshView.postDelayed(new Runnable() {

							@Override
							public void run() {
								mPullToRefreshView.onFooterRefreshComplete();
								// Without "1", including while hasNext is still null, the footer
								// just closes and no page is requested.
								if ("1".equals(hasNext)) {
									page++;
									GetStopMember();
									adapter.notifyDataSetChanged();
								}
							}
						}, 1000);
					}
				});
		GetStopMember();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menwei_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Reads the "phone" value that GetStopMember stored for this row; a JSON null value
		// becomes the text "null".
		phone = ((HashMap<String, Object>) adapter.getItem(position)).get(
				"phone").toString();
		telDialog();
	}

	protected void telDialog() {
		Custom.Builder builder = new Custom.Builder(MenweiListActivity.this);
		builder.setMessage("是否拨打此电话" + phone);
		builder.setTitle("温馨提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// ACTION_CALL dials at once rather than opening the dialer, and this screen closes
				// once the call is started.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ phone));
				startActivity(intent);
				finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 获取门卫电话
	 */
	private void GetStopMember() {
		String method = "GetStopMember";
		StringBuffer paramBuf = new StringBuffer();
		// Builds "&stopid=<stored stop id>&page=<page>", for example "&stopid=7&page=2" when
		// loading the second page.
		paramBuf.append("&").append(
				"stopid="
						+ Preferences.getInstance(getApplicationContext())
								.getStopid());
		paramBuf.append("&").append("page=" + page);
		String param = paramBuf.toString();
		System.out.println(">>>>>>获取门卫联系电话传入参数为：" + param);
		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {

					@Override
					public void run(Object obj) {
						System.out.println(">>>>>获取门卫联系电话返回参数为："
								+ obj.toString());
						try {
							JSONObject jsonObject = new JSONObject(obj
									.toString());
							String status = jsonObject.getString("status");
							// Each result object adds one row of four keys to data, so pages build
							// up in order until a header refresh clears them.
							if ("0".equals(status)) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("result");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject json = jsonArray
											.getJSONObject(i);
									HashMap<String, Object> map = new HashMap<String, Object>();
									map.put("logo", json.get("logo"));
									map.put("membername",
											json.get("membername"));
									map.put("phone", json.get("phone"));
									map.put("memberid", json.get("memberid"));
									data.add(map);
								}
								System.out.println("门卫列表》》》》"
										+ data.toString());
								// One adapter over data, so a further page keeps the scroll place.
								if (adapter == null) {
									adapter = new MenweiListAdapter(getApplication(),
											data);
									mlistview.setAdapter(adapter);
								} else {
									adapter.notifyDataSetChanged();
								}
								// Read after the rows are added, so if the key is absent the
								// JSONException path shows the failure toast while the new rows
								// stay in data.
								hasNext = jsonObject.getString("hasNext");
							}
							// Statuses other than 0, -1 and -10 add nothing and show no message.
							if ("-1".equals(status)) {
								Toast.makeText(getApplicationContext(),
										"停车场ID不存在", Toast.LENGTH_SHORT)
										.show();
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
