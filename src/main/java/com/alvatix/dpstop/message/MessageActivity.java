/*
 * Shows a paged list of user notices or system notices from the server, with two tabs, pull-down
 * refresh and pull-up loading. The flag field picks the tab and so which request runs. page holds
 * the page to request, and hasNext from the last successful reply decides whether a pull-up asks
 * for more. Each reply callback parses the JSON into maps in the shared data list, clearing it
 * first when page is 1, then sets a fresh MessageAdapter over it. Tapping a row opens
 * MessageDetailActivity with that notice's fields and the current tab.
 */
package com.alvatix.dpstop.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatix.dpstop.adapter.MessageAdapter;
import com.alvatix.dpstop.util.PullToRefreshView;
import com.alvatix.dpstopetp.R;
import com.alvatix.util.http.HttpUtils;
import com.alvatix.util.http.ICallBackHttp;
import com.alvatix.util.tools.Logs;
import com.alvatix.utill.Preferences;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends Activity {
	private ImageView iv_fanhui;
	private PullToRefreshView mPullToRefreshView;//下拉刷新的自定义view
	private TextView tv_clientmessage;//客户消息
	private TextView tv_systemmessage;//系统消息
	private ListView lv_message;//listview
	private View v_01;//下划线
	private View v_02;//下划线
	private LinearLayout ll_01;
	private LinearLayout ll_02;
	private MessageAdapter adapter;//适配器
	/**
	 * Both tabs use this one list, so a tab's items replace the other's only when its page-1 reply
	 * clears it.
	 */
	private ArrayList<HashMap<String, Object>> data;//数据集
	/**
	 * Page number sent with the next request. It starts at 1 and is set back to 1 by tab switches,
	 * pull-down refresh and onRestart.
	 */
	private int page=1;
	private int flag=0;//0：用户消息 1：系统消息
	/**
	 * Set only from a successful reply and null before one arrives, so a pull-up before any reply
	 * loads nothing; only "1" lets another page load.
	 */
	private String hasNext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		iv_fanhui=(ImageView) findViewById(R.id.iv_fanhui);
		lv_message=(ListView) findViewById(R.id.lv_message);
		tv_clientmessage=(TextView) findViewById(R.id.tv_clientmessage);
		tv_systemmessage=(TextView) findViewById(R.id.tv_systemmessage);
		v_01=findViewById(R.id.v_01);
		v_02=findViewById(R.id.v_02);
		ll_01=(LinearLayout) findViewById(R.id.ll_01);
		ll_02=(LinearLayout) findViewById(R.id.ll_02);
		lv_message.setDividerHeight(0);//去掉listview间隔线
		data=new ArrayList<HashMap<String,Object>>();
		// Loads the user-notice tab first, which matches flag's starting value 0.
		GetUserNotice();
		iv_fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//点击进入消息详情界面
		lv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Both request methods put noticeid and noticetype in every map, so those are read
				// without a null check. sourceid is stored only for user notices and is passed on
				// only when present.
				HashMap<String, Object> map=(HashMap<String, Object>) adapter.getItem(position);
				Intent intent=new Intent(getApplicationContext(),MessageDetailActivity.class);
				intent.putExtra("noticeid", map.get("noticeid").toString());
				if(map.get("sourceid")!=null){
					intent.putExtra("sourceid", map.get("sourceid").toString());
				}
				intent.putExtra("noticetype", map.get("noticetype").toString());
				// Tells the detail screen which tab the notice came from, as "0" or "1".
				intent.putExtra("flag", flag+"");
				startActivity(intent);
			}
		});
		
		ll_01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flag=0;
				tv_clientmessage.setTextColor(getResources().getColor(R.color.green));
				v_01.setBackgroundColor(getResources().getColor(R.color.green));
				tv_systemmessage.setTextColor(getResources().getColor(R.color.darkgrey));
				v_02.setBackgroundColor(getResources().getColor(R.color.touming));
				// Switching tabs starts the tab from page 1.
				page=1;
				GetUserNotice();
			}
		});
		
		ll_02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flag=1;
				tv_clientmessage.setTextColor(getResources().getColor(R.color.darkgrey));
				v_01.setBackgroundColor(getResources().getColor(R.color.touming));
				tv_systemmessage.setTextColor(getResources().getColor(R.color.green));
				v_02.setBackgroundColor(getResources().getColor(R.color.green));
				page=1;
				GetSysNotice();
			}
		});
		
		mPullToRefreshView = (PullToRefreshView)findViewById(R.id.main_pull_refresh_view);
		//下拉刷新
		mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// The reload runs 1000 ms after the pull, and the header is closed before the
				// request is sent, not when the reply arrives.
				mPullToRefreshView.postDelayed(new Runnable() {
					@Override
					public void run() {
						mPullToRefreshView.onHeaderRefreshComplete();
						page=1;
						// Clearing here and notifying the adapter empties the list on screen while
						// the request runs. The adapter is still null if no reply has arrived yet,
						// hence the check.
						data.clear();
						if(flag==0){
							GetUserNotice();
						}else{
							GetSysNotice();
						}
						if(adapter!=null){
							adapter.notifyDataSetChanged();
						}
					}
				}, 1000);
			}
		});
		//上拉加载
		mPullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				mPullToRefreshView.postDelayed(new Runnable() {
					@Override
					public void run() {
						mPullToRefreshView.onFooterRefreshComplete();
						// The page is raised before the request. For example, after page 2 came
						// back with hasNext "1", this asks for page 3.
						if("1".equals(hasNext)){
							page=page+1;
							if(flag==0){
								GetUserNotice();
							}else{
								GetSysNotice();
							}
							// This runs before the reply comes back; the reply then sets a new
							// adapter over the grown list.
							adapter.notifyDataSetChanged();
						}
					}
				}, 1000);
			}
		});
	}
	
	//获取用户消息
	private void GetUserNotice(){
		String method="GetUserNotice";//要调用的接口名称
		StringBuffer paramBuf = new StringBuffer();//要传入的参数
        // Each parameter is written as "&key=value" with a leading &. With page 2, for example,
        // the string ends in "&page=2".
        paramBuf.append("&").append("userid="+Preferences.getInstance(getApplicationContext()).getUserid());
        paramBuf.append("&").append("page="+page);
        String param=paramBuf.toString();
        System.out.println(">>>>>>获取用户消息列表传入参数为："+param);
		HttpUtils.accessInterface(method, param, getApplicationContext(), new ICallBackHttp() {
			
			@Override
			public void run(Object response) {
				System.out.println(">>>>>获取用户消息列表返回参数为："+response.toString());
				try {
					JSONObject jsonObject = new JSONObject(response.toString());
					// Status "0" is success, and "-1" and "-10" show the messages below; any other
					// status leaves the list as it is.
					String status=jsonObject.getString("status");
					if("0".equals(status)){
						// getString and getJSONArray throw JSONException when a key is missing,
						// which goes to the catch below.
						hasNext=jsonObject.getString("hasNext");
						JSONArray jsonArray = jsonObject.getJSONArray("result");//消息数组
						// Page 1 replaces the shown items; a later page is added to them.
						if(page==1){
							data.clear();
						}
						// json.get throws if a key is absent, which ends the loop early. Maps
						// already added stay in data, but no adapter is set for them.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json = jsonArray.getJSONObject(i);
							//map存放键值对
							HashMap<String, Object> map=new HashMap<String, Object>();
							map.put("noticeid", json.get("noticeid"));//消息编号
							map.put("sourceid", json.get("sourceid"));//消息来源的单据编号
							map.put("title", json.get("title"));//标题
							map.put("content", json.get("content"));//内容
							map.put("noticetype", json.get("noticetype"));//消息类型
							map.put("createtime",json.get("createtime"));//创建时间
							data.add(map);
						}
						// A new adapter is built after every successful reply, so this also covers
						// the first load, when adapter is still null.
						adapter=new MessageAdapter(getApplication(), data);
						lv_message.setAdapter(adapter);
					}
					if("-1".equals(status)){
						//用户id不存在
						Toast.makeText(getApplicationContext(), "用户ID不存在", Toast.LENGTH_SHORT).show();
					}
					if("-10".equals(status)){
						//必填信息不能为空
						Toast.makeText(getApplicationContext(), "必填信息不能为空", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Logs.p(e);
					Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	//获取系统消息
		private void GetSysNotice(){
			String method="GetSysNotice";//要调用的接口名称
			StringBuffer paramBuf = new StringBuffer();//要传入的参数
	        paramBuf.append("&").append("userid="+Preferences.getInstance(getApplicationContext()).getUserid());
	        paramBuf.append("&").append("page="+page);
	        String param=paramBuf.toString();
	        System.out.println(">>>>>>获取系统消息列表传入参数为："+param);
			HttpUtils.accessInterface(method, param, getApplicationContext(), new ICallBackHttp() {
				
				@Override
				public void run(Object response) {
					System.out.println(">>>>>获取系统消息列表返回参数为："+response.toString());
					try {
						JSONObject jsonObject = new JSONObject(response.toString());
						String status=jsonObject.getString("status");
						if("0".equals(status)){
							//0为成功
							hasNext=jsonObject.getString("hasNext");//是否有下一页 1：有
							JSONArray jsonArray = jsonObject.getJSONArray("result");//消息数组
							// Page 1 replaces the shown items, and a later page is added to them,
							// as for user notices.
							if(page==1){
								data.clear();
							}
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject json = jsonArray.getJSONObject(i);
								//map存放键值对
								HashMap<String, Object> map=new HashMap<String, Object>();
								map.put("noticeid", json.get("noticeid"));//消息编号
								map.put("title", json.get("title"));//标题
								map.put("content", json.get("content"));//内容
								map.put("createtime",json.get("createtime"));//创建时间
								// The reply's items carry no type or source, so noticetype is
								// fixed to "0" and no sourceid is stored.
								map.put("noticetype", "0");//消息类型
								data.add(map);
							}
							adapter=new MessageAdapter(getApplication(), data);
							lv_message.setAdapter(adapter);
						}
						if("-1".equals(status)){
							//用户id不存在
							Toast.makeText(getApplicationContext(), "用户ID不存在", Toast.LENGTH_SHORT).show();
						}
						if("-10".equals(status)){
							//必填信息不能为空
							Toast.makeText(getApplicationContext(), "必填信息不能为空", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						Logs.p(e);
						Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
		
		@Override
		protected void onRestart() {
			super.onRestart();
			// Returning to this screen reloads the current tab from page 1.
			page=1;
			// Cleared before the request, so the old items are gone even if the reply fails.
			data.clear();
			// flag is only ever 0 or 1, so exactly one of the two requests runs.
			if(flag==0){
				GetUserNotice();
			}
			if(flag==1){
				GetSysNotice();
			}
		}
}
