/*
 * Handles the screen shown after a successful payment, with three ways onward. It can restart
 * MainActivity as a fresh task, open the order list, or pop a dialog for navigating to the stored
 * region. The dialog either launches the Baidu Map app through an intent URI, when isAvilible
 * finds its package, or opens web navigation. Web navigation runs from the saved user position to
 * the coordinates in MyTempData. Because onStop calls finish, any screen that covers this one
 * removes it from the back stack.
 */
package com.alvatix.dpstopetp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.alvatix.dpstop.domain.MyTempData;
import com.alvatix.utill.Preferences;
import com.fentavo.dpstop.tools.CustomDialog2;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class PaySuccessActivity extends Activity implements View.OnClickListener{

	private ImageView success_back;
	private Button yijian;
	private Button chakan;
	private Button lianxi;
	/**
	 * Read once when the activity object is built, so later changes in MyTempData are not seen
	 * here.
	 */
	private String regionlist = MyTempData.getInstance().getRegionList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_success);
		
		success_back=(ImageView)findViewById(R.id.success_back);
		success_back.setOnClickListener(this);//返回
		
		yijian=(Button)findViewById(R.id.yijian);
		yijian.setOnClickListener(this);
		
		chakan=(Button)findViewById(R.id.chakan);
		chakan.setOnClickListener(this);
		
		lianxi=(Button)findViewById(R.id.lianxi);
		lianxi.setOnClickListener(this);
		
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
		//一键挪车
		case R.id.yijian:
			Intent intent=new Intent(getApplicationContext(),MainActivity.class);
			// The intent is started from the application context, which needs NEW_TASK; CLEAR_TASK
			// also drops every activity already in the task so MainActivity starts alone.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
			break;
		case R.id.success_back:
			  finish();
			break;
		//查看订单	  
		case R.id.chakan:
			Intent intent2=new Intent(getApplicationContext(),MyDingDanActivity.class);
			startActivity(intent2);
			finish();
			break;	 
		case R.id.lianxi:
			CustomDialog2.Builder builder2=new CustomDialog2.Builder(this);
			builder2.setTitle("选择操作");
			builder2.setPositiveButton("客户端导航", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The app is launched only when its package is installed; otherwise a toast
					// asks the user to download it.
					if (isAvilible(getApplicationContext(), "com.baidu.BaiduMap")) {
						//如果安装了百度地图，则调用百度地图的客户端方式
						 Intent intent = null;
						try {
							// Region, name and source all reuse regionlist, while zoom and
							// coordtype are left empty; if parsing throws, the exception is only
							// printed.
							intent = Intent.getIntent("intent://map/line?coordtype=&zoom="
									+""
									+"&region="+regionlist
									+"&name="+regionlist
									+"&src="+regionlist+"|大P停车#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
						} catch (URISyntaxException e) {
							e.printStackTrace();
						}
						startActivity(intent); 
					}else {
						Toast.makeText(getApplicationContext(), "请先下载百度地图客户端", Toast.LENGTH_SHORT).show();
					}
					dialog.dismiss();
				}
	});
			builder2.setNeutralButton("在线导航", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					startWebNavi();
					dialog.dismiss();
					
				}
			});
			builder2.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
				}
			});
			builder2.create().show();
			break;
		default:
			break;
		}
	}
	/**
	 * Ends the activity once it is no longer visible, e.g. after the map app or order list covers
	 * it.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		finish();
	}
	public void startWebNavi() {
		/*
		 * 设置起点 | 终点 ，其中起点支持传入 LatLng 类型的坐标点 、String
		 * 和 null （* null 表示当前位置作为起点）， 终点支持传入
		 * LatLng类型的坐 标点或 地址。
		 */
		System.out.println("RRRRRRRRRRRRRRRRRr"+Preferences.getInstance(getApplicationContext()).getLatitude());
		System.out.println("XXXXXXXXXXXXXXXXx"+Preferences.getInstance(getApplicationContext()).getLongitude());
		
		// Stored coordinates are strings parsed with Float.valueOf, so a non-numeric value throws
		// NumberFormatException; each float is widened to the double LatLng takes.
		LatLng pt1=new LatLng(Float.valueOf(Preferences.getInstance(getApplicationContext()).getLatitude()), Float.valueOf(Preferences.getInstance(getApplicationContext()).getLongitude()));
		// The destination comes from the shared MyTempData singleton rather than from this
		// activity's intent.
		LatLng pt2=new LatLng(Float.valueOf(MyTempData.getInstance().getLatitude()), Float.valueOf(MyTempData.getInstance().getLongitude()));
		 NaviPara para=new NaviPara();
		    para.startPoint=pt1;
		    para.endPoint=pt2;
		    BaiduMapNavigation.openWebBaiduMapNavi(para, this);
	}
	 /**
	  * Collects every installed package name, queried with flags 0, then tests membership. A null
	  * package list yields false.
	  */
	 public static boolean isAvilible(Context context, String packageName){  
		    final PackageManager packageManager = context.getPackageManager();//获取packagemanager  
		    List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息  
		    List<String> pName = new ArrayList<String>();//用于存储所有已安装程序的包名  
		    //从pinfo中将包名字逐一取出，压入pName list中  
		    if(pinfo != null){  
		        for(int i = 0; i < pinfo.size(); i++){  
		            String pn = pinfo.get(i).packageName;  
		            pName.add(pn);  
		        }  
		    }  
		    return pName.contains(packageName);//判断pName中是否有目标程序的包名，有TRUE，没有FALSE  
		}  
	
}
