/*
 * Searches parking stops by name near the user and returns the one the user picks. onCreate reads
 * the user's coordinates from string extras and wires the search icon. If the "flag" extra is
 * non-empty, it fills the box with it and searches at once. GetSearchStop posts the name and
 * coordinates while showing a wait dialog. On status "0" it appends each result to the shared list
 * and binds a fresh SearchAdapter to it. Tapping a row copies that stop's fields into an intent,
 * sets it as RESULT_OK and finishes.
 */
package com.alvatix.dpstopetp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatix.util.dialog.HuanChongDialog;
import com.alvatix.util.http.HttpUtils;
import com.alvatix.util.http.ICallBackHttp;
import com.alvatix.util.tools.Logs;
import com.alvatix.util.tools.StringUtil;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.fentavo.dpstop.adapter.SearchAdapter;
import com.fentavo.dpstop.bean.SearchBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends Activity implements OnClickListener {

	private static String TAG = SearchActivity.class.getSimpleName();
	private Button search_back;

	EditText mResultText;
	ListView listview;
	private SpeechRecognizer mIat;
	private RecognizerDialog iatDialog;
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
	private int SELECTPOOR = -1;
	private String mEngineType = "cloud";
	private SharedPreferences mSharedPreferences;
	private Toast mToast;
	private RecognizerDialog mIatDialog;
	ApkInstaller mInstaller;
	int ret = 0;
	private HuanChongDialog huanchong;
	ImageView iv_search;
	/**
	 * Shared by the search callback, which appends to it, and the row handler, which reads it by
	 * position. It is cleared only by the search icon.
	 */
	public ArrayList<SearchBean> list = new ArrayList<SearchBean>();
	Button search;
	String stopid;
	String fee;
	String canstopnum;
	String stopname;
	String address;
	TextView text;
	private SearchAdapter adapter;
	private double userlatitude;
	private double userlongitude;
	private double longitude;
	private double latitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		search_back = (Button) findViewById(R.id.search_back);
		mResultText = (EditText) findViewById(R.id.etn_search);
		listview = (ListView) findViewById(R.id.search_history_list);
		search = (Button) findViewById(R.id.search);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		// If either extra is missing or not numeric, the exception is only printed. The
		// coordinates keep their default 0.0 and are sent to the server as such.
		try {
			userlatitude = Double.parseDouble(getIntent().getExtras()
					.getString("userlatitude"));
			userlongitude = Double.parseDouble(getIntent().getExtras()
					.getString("userlongitude"));
			System.out.println("当前用户位置的经纬度:" + userlatitude + "," + userlongitude);
		} catch (Exception e) {
			e.printStackTrace();
		}
		iv_search.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				// Results are appended, not replaced, so the list is cleared first. Without this,
				// a second search would list the first search's stops again.
				list.clear();
				if (mResultText.getText().toString().length() != 0) {

					GetSearchStop();
				} else {
					listview.setVisibility(View.INVISIBLE);
				}

			}
		});
		// The launching intent must carry extras with a "flag" string. A non-empty value is shown
		// in the box and searched immediately, on an empty list.
		if (!getIntent().getExtras().getString("flag").equals("")) {
			mResultText.setText(getIntent().getExtras().getString("flag"));
			GetSearchStop();
		}
		SpeechUtility.createUtility(SearchActivity.this, "appid=YOUR_APP_ID");

		listview.setDividerHeight(0);
		listview.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows whose longitude or latitude is an empty string ignore the tap.
				if (list.size()>0&&!list.get(position).getLongitude().equals("")&&!list.get(position).getLatitude().equals("")) {
					longitude = Double.valueOf(list.get(position)
							.getLongitude());
					latitude = Double
							.valueOf(list.get(position).getLatitude());
					stopid = list.get(position).getStopid();
					stopname = list.get(position).getStopname();
					fee = list.get(position).getFee();
					address = list.get(position).getAddress();
					canstopnum = list.get(position).getCanstopnum();
					Bundle bundle = new Bundle();
					Intent intent = new Intent(getApplicationContext(),
							FindStopActivity.class);
					bundle.putString("stopid", stopid);
					bundle.putString("stopname", stopname);
					bundle.putString("address", address);
					System.out.println("<<<<<<<<" + stopid);
					System.out.println("<<<<<<<<" + stopname);
					System.out.println("<<<<<<<<" + fee);
					System.out.println("<<<<<<<<" + canstopnum);
					bundle.putString("fee", fee);
					bundle.putString("canstopnum", canstopnum);
					// The coordinates are parsed and then turned back into text, so a server value
					// of "31.20" reaches the caller as "31.2". Distance is passed on as the raw
					// string.
					bundle.putString("latitude", String.valueOf(latitude));
					bundle.putString("longitude", String.valueOf(longitude));
					bundle.putString("distance",list.get(position).getDistance());
					intent.putExtras(bundle);
					// The chosen stop goes back through the activity result rather than by
					// starting FindStopActivity. The intent only names that class.
					setResult(Activity.RESULT_OK, intent); 
					finish();
				}
			}
		});
		search_back.setOnClickListener(this);

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_back:
			finish();
			break;
		}
	}

	/**
	 * Builds "&stopname=...&latitude=...&longitude=...". The typed text goes through
	 * StringUtil.urlChanage, and the coordinates are appended as plain double text, for example
	 * "latitude=0.0" when the extras failed to parse.
	 */
	void GetSearchStop() {

		String method = "GetSearchStop";
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append("stopname=" + StringUtil.urlChanage(mResultText.getText()));
		paramBuf.append("&").append("latitude=" + userlatitude);
		paramBuf.append("&").append("longitude=" + userlongitude);
		String param = paramBuf.toString();
		// A new dialog is created on each search. The callback dismisses it before parsing, so it
		// closes even when parsing fails.
		huanchong = new HuanChongDialog(this);
		huanchong.show();
		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {
					public void run(Object obj) {
						huanchong.dismiss();
						try {

							System.out.println(">>" + obj.toString());
							JSONObject jsonObject = new JSONObject(
									obj.toString());
							String status = jsonObject.getString("status");

							if ("-10".equals(status)) {
								Toast.makeText(getApplicationContext(),
										"必填信息不能为空", Toast.LENGTH_SHORT).show();
							}
							// Only "0" fills the list; "-10" shows a message, and any other status
							// leaves the list as it was.
							if ("0".equals(status)) {

								JSONArray jsonArray = jsonObject
										.getJSONArray("result");

								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject resultObject = jsonArray
											.getJSONObject(i);

									// Every one of the eight keys is required. If a result lacks
									// one, getString throws and the catch shows the failure toast.
									// Rows added before that point stay in the list, but no new
									// adapter is bound.
									list.add(new SearchBean(resultObject
											.getString("stopid"),
											resultObject.getString("fee"),
											resultObject.getString("canstopnum"),
											resultObject.getString("stopname"),
											resultObject.getString("address"),
											resultObject.getString("longitude"),
											resultObject.getString("latitude"),
											resultObject.getString("distance")));
								
								}
								// Each successful search binds a new adapter over the same list
								// instance.
								adapter = new SearchAdapter(
										getApplicationContext(), list, listview);
								listview.setAdapter(adapter);
								listview.setVisibility(View.VISIBLE);

							}
						} catch (Exception e) {
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "网络请求失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

}
