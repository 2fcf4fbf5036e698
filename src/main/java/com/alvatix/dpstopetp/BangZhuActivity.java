/*
 * Loads a fixed web page into the WebView wb_help with JavaScript on, and the back icon finishes
 * the activity through the shared onClick switch. GetHelpInfo is a separate path. It asks the
 * server interface GetHelpInfo for one page of question and answer pairs, appends them to nodeList
 * as BangZhuInfo objects, shows them through a BangzhuAdapter on blistview, and keeps the reply's
 * hasNext flag.
 */
package com.alvatix.dpstopetp;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.alvatix.dpstop.util.PullToRefreshView;
import com.alvatix.util.http.HttpUtils;
import com.alvatix.util.http.ICallBackHttp;
import com.alvatix.util.tools.Logs;
import com.fentavo.dpstop.adapter.BangzhuAdapter;
import com.fentavo.dpstop.bean.BangZhuInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BangZhuActivity extends Activity implements View.OnClickListener {
	private ImageView banghzu_back; // 返回
	private BangzhuAdapter sAdapter;
	private PullToRefreshView mPullToRefreshView;
	private ListView blistview;
	private WebView wv_help;
	/**
	 * Sent as the page parameter and starts at 1.
	 */
	private int page = 1;
	private BangZhuInfo info;
	private String hasNext;
	/**
	 * Accumulates across GetHelpInfo calls: each successful reply appends its items and nothing
	 * here clears the list, so fetching the same page twice shows its items twice.
	 */
	private List<BangZhuInfo> nodeList = new ArrayList<BangZhuInfo>();
	private String question = "";
	private String answer = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bangzhu);
		banghzu_back = (ImageView) findViewById(R.id.banghzu_back);
		banghzu_back.setOnClickListener(this);
		wv_help = (WebView) findViewById(R.id.wb_help);
		String url = "http://www.carpark-service.example/wap/help.aspx";
		wv_help.loadUrl(url);
		wv_help.getSettings().setJavaScriptEnabled(true);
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
		case R.id.banghzu_back:
			finish();
			break;

		default:
			break;
		}

	}

	private void GetHelpInfo() {
		String method = "GetHelpInfo";
		StringBuffer paramBuf = new StringBuffer();
		// With page 1 the parameter string is "&page=1", which is passed to HttpUtils together
		// with the method name.
		paramBuf.append("&").append("page=" + page);
		String param = paramBuf.toString();
		System.out.println(">>>>>>获取帮助传入参数为：" + param);
		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {

					@Override
					public void run(Object obj) {
						System.out.println(">>>>>获取帮助返回参数为："
								+ obj.toString());
						try {
							JSONObject jsonObject = new JSONObject(obj
									.toString());
							String status = jsonObject.getString("status");
							// Only status "0" is handled; any other status leaves the list
							// untouched and shows no message.
							if ("0".equals(status)) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("result");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject json = jsonArray
											.getJSONObject(i);
									question = json.getString("question");
									Log.i("TAG", "-question--->" + question);
									answer = json.getString("answer");

									info = new BangZhuInfo(question, answer);
									Log.i("TAG", "-info--->" + info);
									nodeList.add(info);
								}
								// A new adapter is built over the whole nodeList on each reply
								// instead of updating the previous one.
								sAdapter = new BangzhuAdapter(
										getApplicationContext(), nodeList);
								Log.i("TAG", "-sAdapter--->" + nodeList);
								blistview.setAdapter(sAdapter);
								sAdapter.notifyDataSetChanged();
								// hasNext is read after the list is shown, so a reply without this
								// key still updates the list but then lands in the catch and shows
								// the failure toast.
								hasNext = jsonObject.getString("hasNext");
								
							}
						} catch (JSONException e) {
							// getString and getJSONArray throw JSONException for a missing key, so
							// malformed or incomplete replies all end here with a toast.
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "网络请求失败",
									Toast.LENGTH_SHORT).show();
						}
					}

					
				});
	}
}
