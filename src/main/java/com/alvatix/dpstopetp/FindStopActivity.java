/*
 * onCreate builds the list over the list and distances fields and starts a high-accuracy
 * LocationClient. The first fix stops the client, stores latitude and longitude in Preferences and
 * calls GetNearStop, which refills both lists from the server and refreshes the adapter. Tapping a
 * row, or a lot returned by SearchActivity, goes through openStop to StopXiangQingActivity. A
 * voice result replaces stopname and reopens SearchActivity with it, so both kinds of search end
 * in the same onActivityResult branch.
 */
package com.alvatix.dpstopetp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatix.util.http.HttpUtils;
import com.alvatix.util.http.ICallBackHttp;
import com.alvatix.util.tools.Logs;
import com.alvatix.utill.Preferences;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fentavo.dpstop.adapter.StopAdapter;
import com.fentavo.dpstop.bean.StopBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 找车位: the lots around the user's position. The position is stored in Preferences, where the
 * navigation reads it; a lot, or a lot found by name in SearchActivity (typed, or heard in
 * VoiceSearchActivity), opens its details.
 */
public class FindStopActivity extends Activity implements OnClickListener {
	/**
	 * Request codes that tell the search and voice results apart in onActivityResult.
	 */
	private static final int SEARCH = 1;
	private static final int VOICE = 2;
	private ImageView iv_fanhui, iv_voice;
	private LinearLayout ll_search;
	private TextView search_text, count_stop;
	private ListView listview;
	private StopAdapter adapter;
	private ArrayList<StopBean> list = new ArrayList<StopBean>();
	/**
	 * Kept in step with list by index: row i's distance is distances.get(i).
	 */
	private ArrayList<String> distances = new ArrayList<String>();
	private LocationClient location;
	private String stopname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findstop);
		iv_fanhui = (ImageView) findViewById(R.id.iv_fanhui);
		iv_voice = (ImageView) findViewById(R.id.iv_01);
		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		search_text = (TextView) findViewById(R.id.search_text);
		count_stop = (TextView) findViewById(R.id.count_stop);
		listview = (ListView) findViewById(R.id.search_listView);
		iv_fanhui.setOnClickListener(this);
		iv_voice.setOnClickListener(this);
		ll_search.setOnClickListener(this);
		stopname = getIntent().getStringExtra("stopname");
		if (stopname == null) {
			stopname = "";
		}
		search_text.setText("".equals(stopname) ? "输入停车场名称" : stopname);
		adapter = new StopAdapter(this, list, listview);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				StopBean bean = list.get(position);
				// The click position indexes both lists, which GetNearStop fills together.
				openStop(bean.getStopid(), distances.get(position), bean.getLatitude(),
						bean.getLongitude());
			}
		});

		// The client is started only at the end of onCreate, once its listener and options are
		// set.
		location = new LocationClient(getApplicationContext());
		location.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation fix) {
				// One fix is enough for the list; the position is kept for navigation.
				location.stop();
				Preferences prefs = Preferences.getInstance(getApplicationContext());
				// Stored as text, the form in which GetNearStop and the search click read it back.
				prefs.setLatitude(String.valueOf(fix.getLatitude()));
				prefs.setLongitude(String.valueOf(fix.getLongitude()));
				// The lot list is fetched only after a fix, so without one the list stays empty.
				GetNearStop();
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		location.setLocOption(option);
		location.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_fanhui:
			finish();
			break;
		case R.id.ll_search:
			Preferences prefs = Preferences.getInstance(getApplicationContext());
			Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
			// The search opens with the current name and the position stored in Preferences, which
			// is whatever was stored before if no fix has come yet.
			intent.putExtra("flag", stopname);
			intent.putExtra("userlatitude", prefs.getLatitude());
			intent.putExtra("userlongitude", prefs.getLongitude());
			startActivityForResult(intent, SEARCH);
			break;
		case R.id.iv_01:
			startActivityForResult(new Intent(getApplicationContext(), VoiceSearchActivity.class), VOICE);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled search, or one with no data, opens nothing.
		if (requestCode == SEARCH && resultCode == RESULT_OK && data != null) {
			// The search result carries stopid, distance, latitude and longitude as strings,
			// passed on unchanged.
			Bundle b = data.getExtras();
			openStop(b.getString("stopid"), b.getString("distance"), b.getString("latitude"),
					b.getString("longitude"));
		}
		// Words heard are searched for as a typed name is.
		if (requestCode == VOICE && resultCode == RESULT_OK && data != null) {
			stopname = data.getStringExtra("stopname");
			search_text.setText(stopname);
			// Reuses the search click, so the heard name goes to SearchActivity as its flag extra.
			onClick(ll_search);
		}
	}

	private void openStop(String stopid, String distance, String latitude, String longitude) {
		Intent intent = new Intent(getApplicationContext(), StopXiangQingActivity.class);
		intent.putExtra("stopid", stopid);
		intent.putExtra("distance", distance);
		intent.putExtra("latitude", latitude);
		intent.putExtra("longitude", longitude);
		startActivity(intent);
	}

	private void GetNearStop() {
		Preferences prefs = Preferences.getInstance(getApplicationContext());
		// Both values come from Preferences, just written by the location callback.
		String param = "&latitude=" + prefs.getLatitude() + "&longitude=" + prefs.getLongitude();
		HttpUtils.accessInterface("GetNearStop", param, getApplicationContext(),
				new ICallBackHttp() {
					@Override
					public void run(Object obj) {
						try {
							JSONObject jsonObject = new JSONObject(obj.toString());
							String status = jsonObject.getString("status");
							if ("0".equals(status)) {
								JSONArray array = jsonObject.getJSONArray("result");
								// Clearing both first makes each answer replace the rows instead
								// of adding to them.
								list.clear();
								distances.clear();
								for (int i = 0; i < array.length(); i++) {
									JSONObject o = array.getJSONObject(i);
									list.add(new StopBean(o.getString("stopid"),
											o.getString("stopname"), o.getString("fee"),
											o.getString("canstopnum"), o.getString("longitude"),
											o.getString("latitude"), o.getString("isfree"),
											o.getString("isindoor"), o.getString("stoptype")));
									distances.add(o.getString("distance"));
								}
								count_stop.setText("附近共有" + list.size() + "个停车场");
								// The adapter only learns of the new rows here, after both lists
								// are complete.
								adapter.notifyDataSetChanged();
							}
							// Only "0" and "-10" are handled; other statuses leave the list as it
							// was.
							if ("-10".equals(status)) {
								Toast.makeText(getApplicationContext(), "必填信息不能为空",
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "网络请求失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops location updates in case the screen closes before the first fix.
		location.stop();
	}
}
