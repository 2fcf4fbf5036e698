/*
 * Lists the reviews of one parking lot, whose id arrives as the "stopid" extra, one server page at
 * a time with pull-to-refresh. GetStopComment requests the current page, appends its rows to the
 * shared data list, then installs a fresh adapter over that list. Pulling the header resets to
 * page 1 and clears the list before refetching. Pulling the footer asks for the next page only
 * while the last reply said hasNext is "1".
 */
package com.alvatix.dpstopetp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.alvatix.dpstop.util.PullToRefreshView;
import com.alvatix.util.http.HttpUtils;
import com.alvatix.util.http.ICallBackHttp;
import com.alvatix.util.tools.Logs;
import com.fentavo.dpstop.adapter.PingjiaAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PingJiaXiangQingActivity extends Activity {

	private ListView plistview;
	private PingjiaAdapter adapter;
	private ArrayList<HashMap<String, Object>> data;
	private ImageView pingjia_back;
	private Intent intent;
	private String stopid;
	/**
	 * 1-based page number sent with the next request.
	 */
	private int page=1;///请求第几页数据
	/**
	 * Null until the first successful reply, so a footer pull before then loads nothing.
	 */
	private String hasNext;//是否还有下一页数据
	
	
	private PullToRefreshView mPullToRefreshView;
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pingjiaxiangqing);
		plistview = (ListView) findViewById(R.id.list_pingjia);
		pingjia_back = (ImageView) findViewById(R.id.pingjia_back);
		plistview.setDividerHeight(0); 
		intent = super.getIntent();
		stopid = intent.getStringExtra("stopid");
		
		data = new ArrayList<HashMap<String, Object>>();
		
		pingjia_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back to the lot's details, which are still open below this screen.
				finish();
			}
		});
		
		
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Runs a second later on the UI thread; the refresh indicator is closed before the
				// request is sent, not after its reply.
				mPullToRefreshView.postDelayed(new Runnable() {

					@Override
					public void run() {
						mPullToRefreshView.onHeaderRefreshComplete();
						page = 1;
						data.clear();
						GetStopComment();
						// Null when no reply has arrived yet.
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}, 1000);
			}
		});
		mPullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				mPullToRefreshView.postDelayed(new Runnable() {

					@Override
					public void run() {
						mPullToRefreshView.onFooterRefreshComplete();
						// For example, on page 2 with hasNext "1", this requests page 3 and
						// appends its rows below those of the first two pages.
						if ("1".equals(hasNext)) {
							page++;
							GetStopComment();
							adapter.notifyDataSetChanged();
						}

					}
				}, 1000);
			}
		});
				
		
		GetStopComment();
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	
	/**
	 * 获取停车场评价
	 */
	private void GetStopComment() {
		String method = "GetStopComment";
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append("stopid="+stopid);//停车场ID
		paramBuf.append("&").append("page="+page);//页数
		String param = paramBuf.toString();
		System.out.println(">>>>>>获取停车场评价传入参数为："+param);
		HttpUtils.accessInterface(method, param, getApplicationContext(),new ICallBackHttp() {
			
			@Override
			public void run(Object obj) {
				System.out.println(">>>>>获取停车场评价返回参数为：" + obj.toString());
				try {
					JSONObject jsonObject = new JSONObject(obj.toString());
					String status = jsonObject.getString("status");
					// Rows are appended, never replaced here; only the header refresh clears the
					// list.
					if("0".equals(status)){
						hasNext = jsonObject.getString("hasNext");
						JSONArray jsonArray = jsonObject.getJSONArray("result");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json = jsonArray.getJSONObject(i);
							HashMap<String, Object> map = new HashMap<String, Object>();
							// Each review becomes a map of four keys, with the values kept as the
							// JSON returned them.
							map.put("username", json.get("username"));
							map.put("createtime", json.get("createtime"));
							map.put("content", json.get("content"));
							map.put("starlevel", json.get("starlevel"));
							data.add(map);
						}
								adapter = new PingjiaAdapter(getApplicationContext(), data);
								plistview.setAdapter(adapter);
					} 
					// -1 and -10 show toasts; any other non-zero status is ignored.
					if("-1".equals(status)){
						Toast.makeText(getApplicationContext(), "停车场ID不存在", Toast.LENGTH_SHORT).show();
					}
					if("-10".equals(status)){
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
