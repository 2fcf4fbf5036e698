/*
 * Shows the user's orders as a paged list, filtered by an order type kept in Preferences. Every
 * load goes through GetOrderUser. It sends userid, ordertype and the current page to the
 * GetOrderUser interface and appends the returned rows to nodeList, which is the list the adapter
 * wraps. Tab clicks, pull-down refresh, returning to the screen and a successful delete each reset
 * page to 1 and clear nodeList before reloading. Pull-up loading advances page only while the last
 * response reported hasNext as "1". Tapping a row opens DingdanXiangQingActivity, and a long press
 * asks for confirmation before UserOrderDel removes that order.
 */
package com.alvatix.dpstopetp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatix.dpstop.domain.MyTempData;
import com.alvatix.dpstop.util.PullToRefreshView;
import com.alvatix.util.dialog.HuanChongDialog;
import com.alvatix.util.dialog.MyAlertDialog;
import com.alvatix.util.http.HttpUtils;
import com.alvatix.util.http.ICallBackHttp;
import com.alvatix.util.tools.Logs;
import com.alvatix.utill.MyApplication;
import com.alvatix.utill.Preferences;
import com.fentavo.dpstop.adapter.DingdanAdapter;
import com.fentavo.dpstop.bean.DingDanInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDingDanActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private ImageView order_back;
	private PullToRefreshView mPullToRefreshView;
	 /**
	  * One-based page sent to the server; every reload path sets it back to 1, and only the footer
	  * refresh increments it.
	  */
	 private int page=1;
	 /**
	  * The hasNext string from the last status "0" response; it is null until one arrives, so a
	  * pull-up before then loads nothing more.
	  */
	 private String hasNext;
	private TextView tv_qunbu,tv_jinxing,tv_yiquxiao,tv_daipingjia,tv_yiwancheng;
	/**
	 * Rows shown by the adapter. GetOrderUser only appends, so callers clear the list first when
	 * starting again from page 1; otherwise earlier rows would repeat.
	 */
	private List<DingDanInfo> nodeList = new ArrayList<DingDanInfo>();
	private ListView dlistview;
	private View line_t1,line_t2,line_t3,line_t4,line_t5; 
	private DingdanAdapter dAdapter;
	/**
	 * Scratch fields filled row by row while parsing. orderid also carries the long-pressed order
	 * into UserOrderDel, so it holds whichever value was written last, by a long press or by the
	 * last parsed row.
	 */
	private String orderid,orderno,carid,carnum,totalfee,ordertime,outtime,orderstatus,orderstatusname,stopname,details;
	private DingDanInfo info;
	private HuanChongDialog huanchong;
	private MyTempData tempdata;
	MyApplication mAPPlication;
	private MyAlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydingdan);
		mAPPlication = (MyApplication) getApplication();

		order_back = (ImageView)findViewById(R.id.order_back);
		tempdata = new MyTempData();
		order_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyDingDanActivity.this.finish();
				
			}
		});
		tv_qunbu = (TextView) findViewById(R.id.tv_qunbu);
		tv_qunbu.setOnClickListener(this);
		tv_jinxing = (TextView) findViewById(R.id.tv_jinxing);
		tv_jinxing.setOnClickListener(this);
		tv_yiquxiao = (TextView) findViewById(R.id.tv_yiquxiao);
		tv_yiquxiao.setOnClickListener(this);
		tv_daipingjia = (TextView) findViewById(R.id.tv_daipingjia);
		tv_daipingjia.setOnClickListener(this);
		tv_yiwancheng = (TextView) findViewById(R.id.tv_yiwancheng);
		tv_yiwancheng.setOnClickListener(this);
		line_t1 = findViewById(R.id.line_t1);
		line_t2 = findViewById(R.id.line_t2);
		line_t3 = findViewById(R.id.line_t3);
		line_t4 = findViewById(R.id.line_t4);
		line_t5 = findViewById(R.id.line_t5);
		
		/*订单列表*/
		dlistview = (ListView) this.findViewById(R.id.order_list);
		dlistview.setOnItemClickListener(this);
		// The adapter is built over nodeList itself, so edits to the list appear after
		// notifyDataSetChanged.
		dAdapter = new DingdanAdapter(getApplication(),nodeList);
			dlistview.setAdapter(dAdapter);
			dlistview.setOnItemClickListener(this);
		//订单类型默认为全部
		Preferences.getInstance(getApplicationContext()).setordertype("");
		dlistview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// 长按进行订单删除操作
				DingDanInfo dingdan = (DingDanInfo) dAdapter.getItem(arg2);
				System.out.println(">>>>>>>orderid="+dingdan.getOrderid());
				// Stored in the field because the confirm callback runs later and UserOrderDel
				// reads the field, not the row.
				orderid = dingdan.getOrderid();
				MyDingDanActivity.this.dialog = new MyAlertDialog(MyDingDanActivity.this, "是否确定删除该订单？", new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						MyDingDanActivity.this.dialog.dismiss();
						UserOrderDel();
					}
				});
				MyDingDanActivity.this.dialog.show();
				// Returning true consumes the long press, so no item click follows.
				return true;
			}
		});
		
		//下拉刷新和上拉加载
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
		    @Override
		    public void onHeaderRefresh(PullToRefreshView view) {
		        // The one-second delay runs on the UI thread; the header spinner closes before the
		        // reload, which then shows its own HuanChongDialog.
		        mPullToRefreshView.postDelayed(new Runnable() {
		            @Override
		            public void run() {
		                // 结束下拉刷新
		                mPullToRefreshView.onHeaderRefreshComplete();
		                page = 1;
		                // 刷新数据
		                nodeList.clear();
		                // The request is asynchronous, so the notify below only shows the emptied
		                // list; the new rows appear when the response handler installs a fresh
		                // adapter.
		                GetOrderUser();
		                dAdapter.notifyDataSetChanged();
		                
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
		                // 结束上拉刷新
		                mPullToRefreshView.onFooterRefreshComplete();
		                // For example, if page 1 returned hasNext "1", this asks for page 2 and
		                // appends its rows after page 1's. Any other value leaves page unchanged
		                // and only closes the spinner.
		                if ("1".equals(hasNext)) {
		                    page++;
		                    // 加载更多数据
		                    GetOrderUser();
		                    dAdapter.notifyDataSetChanged();
						}
		            }
		        }, 1000);
		    }
		});
		
		GetOrderUser();
	
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Coming back to this screen reloads the list from page 1.
		page = 1;
		// Clearing before the reload keeps rows from being appended twice; the ordertype in
		// Preferences keeps the last tab chosen.
		nodeList.clear();
		GetOrderUser();
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public void onClick(View v) {
		// All five tabs are first drawn grey with transparent underlines, then the switch turns
		// only the clicked one green, so after a tab click exactly one tab is highlighted.
		tv_qunbu.setTextColor(this.getResources().getColor(R.color.darkgrey));
		tv_jinxing.setTextColor(this.getResources().getColor(R.color.darkgrey));
		tv_yiquxiao.setTextColor(this.getResources().getColor(R.color.darkgrey));
		tv_daipingjia.setTextColor(this.getResources().getColor(R.color.darkgrey));
		tv_yiwancheng.setTextColor(this.getResources().getColor(R.color.darkgrey));
		
		line_t1.setBackgroundColor(this.getResources().getColor(R.color.touming));
		line_t2.setBackgroundColor(this.getResources().getColor(R.color.touming));
		line_t3.setBackgroundColor(this.getResources().getColor(R.color.touming));
		line_t4.setBackgroundColor(this.getResources().getColor(R.color.touming));
		line_t5.setBackgroundColor(this.getResources().getColor(R.color.touming));
		
		// Each tab stores its ordertype in Preferences before reloading, because GetOrderUser
		// reads the filter from there rather than from an argument.
		switch (v.getId()) {
		case R.id.tv_qunbu:
			//重新查询
			tv_qunbu.setTextColor(this.getResources().getColor(R.color.green));
			line_t1.setBackgroundColor(this.getResources().getColor(R.color.green));		
			//设置ordertype值
			Preferences.getInstance(getApplicationContext()).setordertype("");
			nodeList.clear();
			page = 1;
			GetOrderUser();
			dAdapter.notifyDataSetChanged();
			break;
		case R.id.tv_jinxing:
			tv_jinxing.setTextColor(this.getResources().getColor(R.color.green));
			line_t2.setBackgroundColor(this.getResources().getColor(R.color.green));
			//设置ordertype值
			Preferences.getInstance(getApplicationContext()).setordertype("0");
			nodeList.clear();
			page = 1;
			GetOrderUser();
			dAdapter.notifyDataSetChanged();
			break;
		case R.id.tv_yiquxiao:
			tv_yiquxiao.setTextColor(this.getResources().getColor(R.color.green));
			line_t3.setBackgroundColor(this.getResources().getColor(R.color.green));
			//设置ordertype值
			Preferences.getInstance(getApplicationContext()).setordertype("1");
			nodeList.clear();
			page = 1;
			GetOrderUser();
			dAdapter.notifyDataSetChanged();
			break;
		case R.id.tv_daipingjia:
			tv_daipingjia.setTextColor(this.getResources().getColor(R.color.green));
			line_t4.setBackgroundColor(this.getResources().getColor(R.color.green));
			//设置ordertype值
			Preferences.getInstance(getApplicationContext()).setordertype("2");
			nodeList.clear();
			page = 1;
			GetOrderUser();
			dAdapter.notifyDataSetChanged();
			break;
		case R.id.tv_yiwancheng:
			tv_yiwancheng.setTextColor(this.getResources().getColor(R.color.green));
			line_t5.setBackgroundColor(this.getResources().getColor(R.color.green));
			//设置ordertype值
			Preferences.getInstance(getApplicationContext()).setordertype("3");
			nodeList.clear();
			page = 1;
			GetOrderUser();
			dAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		
	}

 @Override
 public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
 	Intent intent = new Intent(this, DingdanXiangQingActivity.class);
	// The position is stored as a string; it indexes nodeList, which was also handed to the
	// application object through setNodeList.
	Preferences.getInstance(getApplicationContext()).setPositon(position+"");
	tempdata.setOrderno(nodeList.get(position).getOrderno());
	startActivity(intent);

 }
 /*获取订单列表，更新nodeList数据*/
 private void GetOrderUser(){
		// Builds a fragment of the form "&userid=<id>&ordertype=<type>&page=<n>", where every
		// parameter begins with "&", and passes it to HttpUtils with the method name.
		String method = "GetOrderUser";
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append("userid="+Preferences.getInstance(getApplicationContext()).getUserid());
		paramBuf.append("&").append("ordertype="+Preferences.getInstance(getApplicationContext()).getOrdertype());
		paramBuf.append("&").append("page="+page);
		String param = paramBuf.toString();
		System.out.println(">>>>>>获取用户获取订单列表传入参数为："+param);
		// A new wait dialog is made per call and dismissed first in the callback, before parsing,
		// so a JSON error still closes it.
		huanchong = new HuanChongDialog(this);
		huanchong.show();
		HttpUtils.accessInterface(method,param, getApplicationContext(), new ICallBackHttp() {
			
			
			@Override
			public void run(Object obj) {
				System.out.println(">>>>>获取用户获取订单列表返回参数为："+obj.toString());
				huanchong.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(obj.toString());
					String status = jsonObject.getString("status");
					// Only status "0" changes the list; "-1" and "-10" show a toast, and any other
					// status leaves the list as it was.
					if ("0".equals(status)) {
						
						//是否有下一页
						hasNext = jsonObject.getString("hasNext");
						
						JSONArray jsonArray = jsonObject.getJSONArray("result");
						
						// Each element becomes one DingDanInfo appended to nodeList. getString
						// throws JSONException on a missing key, which ends the loop but keeps the
						// rows already added.
						for(int i=0;i<jsonArray.length();i++)
						{
							JSONObject json = jsonArray.getJSONObject(i);
							
							orderid = json.getString("orderid");
							orderno = json.getString("orderno");
							System.out.println(">>>>>>获取orderno传入参数为："+orderno);
							mAPPlication.setNodeList(nodeList);
							// These Preferences writes run once per row, so afterwards they hold
							// the last values written on this page.
							Preferences.getInstance(getApplicationContext()).setOrderno(orderno);
							carid = json.getString("carid");
							carnum = json.getString("carnum");
							Preferences.getInstance(getApplicationContext()).setOrderno(carnum);
							totalfee = json.getString("totalfee");
							ordertime = json.getString("ordertime");
							outtime = json.getString("outtime");
							orderstatus = json.getString("orderstatus");
							details = json.getString("details");
							Preferences.getInstance(getApplicationContext()).setOrderstatus(orderstatus);
							orderstatusname = json.getString("orderstatusname");
							System.out.println(">>>>>>获取orderstatusname传入参数为："+orderstatusname);
							stopname = json.getString("stopname");
							
							info = new DingDanInfo(orderid, orderno, carid, carnum,totalfee, ordertime, outtime, orderstatus,orderstatusname,stopname,details);
							nodeList.add(info);
							mAPPlication.setNodeList(nodeList);
						}
				//初始化适配器			
						dAdapter = new DingdanAdapter(getApplicationContext(), nodeList);
						Log.i("TAG", "-sAdapter--->"+String.valueOf(nodeList));
						dlistview.setAdapter(dAdapter);
						dAdapter.notifyDataSetChanged();
											
						hasNext = jsonObject.getString("hasNext");

					}
					if ("-1".equals(status)) {
						Toast.makeText(getApplicationContext(), "用户ID不存在", Toast.LENGTH_SHORT).show();
					}
					if ("-10".equals(status)) {
						Toast.makeText(getApplicationContext(), "必填信息不能为空", Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					Logs.p(e);					
					// Any parse failure, including one missing field in a single row, is reported
					// with the same network-failure toast.
					Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
 	/*删除已完成订单*/
	private void UserOrderDel(){
		String method = "UserOrderDel";
		StringBuffer paramBuf = new StringBuffer();
		// Sends the orderid field, set by the latest long press or overwritten by any GetOrderUser
		// response parsed since then.
		paramBuf.append("&").append("orderid="+orderid);
		String param = paramBuf.toString();
		System.out.println(">>>>>>删除已完成订单传入参数为："+param);
		HttpUtils.accessInterface(method,param, getApplicationContext(), new ICallBackHttp() {
			@Override
			public void run(Object obj) {
				System.out.println(">>>>>删除已完成订单返回参数为："+obj.toString());
				try {
					String status  = new JSONObject(obj.toString()).getString("status");
					// On success the list reloads from page 1 with the current ordertype; the
					// deleted row disappears only when that response arrives.
					if ("0".equals(status)) {
						
						Toast.makeText(getApplicationContext(), "订单成功删除", Toast.LENGTH_SHORT).show();
						page = 1;
						nodeList.clear();
						GetOrderUser();
						dAdapter.notifyDataSetChanged();
					}
					// On "-1" the list is left unchanged, and other non-zero statuses give no
					// feedback.
					if ("-1".equals(status)) {
						Toast.makeText(getApplicationContext(), "订单不能删除", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Logs.p(e);					
					Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}

}
