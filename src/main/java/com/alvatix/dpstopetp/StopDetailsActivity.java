/*
 * Shows one parking lot's name, address and distance, all read from the launching intent's extras,
 * and offers navigation from the user's stored position to that lot. Both the button and the image
 * icon open the same three-choice dialog: start the Baidu Map app with a driving-directions intent
 * URI, open web navigation through the Baidu map SDK, or cancel. The start point is the
 * latitude/longitude saved in Preferences. The end point is the "latitude" and "longitude" extras,
 * so both pairs must be present as strings. isAvilible gates the app choice by scanning the
 * installed package names.
 */
package com.alvatix.dpstopetp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.alvatix.utill.Preferences;
import com.fentavo.dpstop.tools.CustomDialog2;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * 大P停车ETP详情页
 */
public class StopDetailsActivity extends Activity{
	//返回键
	private ImageView iv_back;
	//停车场名称
	private TextView tv_stopname;
	//距离
	private TextView tv_distance;
	//车场地址
	private TextView tv_address;
	//车场图片
	private ImageView iv_stop;
	//导航按钮
	private Button b_daohang;
	//导航按钮
	private ImageView iv_daohang;
	//导航按钮
		private ImageView iv_daohang_01;
	//经纬度
	private String latitude;
	private String longitude;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set first, because the findViewById calls below search this content
		// view and return null without it.
		setContentView(R.layout.activity_stopdetail);
		
		//返回键
		iv_back = (ImageView) findViewById(R.id.stop_back);
		//距离
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		//停车场名称
		tv_stopname= (TextView) findViewById(R.id.tv_stopname);
		//车场地址
		tv_address= (TextView) findViewById(R.id.tv_address);
		//导航按钮
		b_daohang=(Button)findViewById(R.id.b_daohang);
		//车场图片
		iv_stop= (ImageView) findViewById(R.id.iv_stop);
		//导航按钮
		iv_daohang_01=(ImageView)findViewById(R.id.iv_daohang_01);
		//停车场名称
		tv_stopname.setText(getIntent().getExtras().getString("stopname"));
		//车场地址
		tv_address.setText(getIntent().getExtras().getString("address"));
		//距离
		tv_distance.setText(getIntent().getExtras().getString("distance"));
		
		// The back icon only finishes this activity, so the user returns to whatever screen
		// launched it.
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		//导航按钮
			iv_daohang_01.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			// This dialog is built the same way as the one on the b_daohang button below, so a
			// change to one choice has to be made in both listeners.
			CustomDialog2.Builder builder = new CustomDialog2.Builder(StopDetailsActivity.this);

			builder.setTitle("选择操作");
			builder.setPositiveButton("客户端导航", 
					new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
						// The map app is launched only if its package is installed. Otherwise a
						// toast asks the user to download it and nothing starts.
						if(isAvilible(getApplicationContext(), "com.baidu.BaiduMap")){
					Intent intent = null;
					try {
						// Prints the same URI string that the next statement parses, for logging.
						System.out.println(">>>>>>导航uri="+"intent://map/direction?origin=latlng:"+Preferences.getInstance(getApplicationContext()).getLatitude()+","+Preferences.getInstance(getApplicationContext()).getLongitude()+"|name:我的位置"+"&destination="+getIntent().getExtras().getString("latitude")+","+getIntent().getExtras().getString("longitude")+"&mode=driving&src=" +		getIntent().getStringExtra("address")+"|大P停车"+"#Intent;"+"scheme=bdapp;"+"package=com.baidu.BaiduMap;"+"end");
						// Intent.getIntent parses an "intent:" URI. The part before "#Intent;"
						// becomes the data URI with origin "latlng:lat,lng|name:label", the
						// destination from the extras, driving mode and a src value. The tail sets
						// scheme bdapp and the target package. For example, a stored 31.2,121.5
						// and extras 31.3,121.6 give
						// "origin=latlng:31.2,121.5|name:...&destination=31.3,121.6".
						intent = Intent.getIntent("intent://map/direction?"+
				                 "origin=latlng:"+Preferences.getInstance(getApplicationContext()).getLatitude()+","+Preferences.getInstance(getApplicationContext()).getLongitude()+"|name:我的位置"+
				                 "&destination="+getIntent().getExtras().getString("latitude")+","+getIntent().getExtras().getString("longitude")+
				                 "&mode=driving"+          //导航路线方式
				                 "&src=" +		getIntent().getStringExtra("address")+"|大P停车"+
				                 "#Intent;"+
				                 "scheme=bdapp;"+
				                 "package=com.baidu.BaiduMap;"+
				                 "end"); 
				    } catch (URISyntaxException e) {
				    	e.printStackTrace();
				    }
					startActivity(intent); //启动调用
						}
						else{
							Toast.makeText(getApplicationContext(), "请先下载百度地图客户端", Toast.LENGTH_SHORT).show();
						}
					// The dialog is dismissed whether the app was launched or the toast was shown.
					dialog.dismiss();
				}
			});
			builder.setNeutralButton("在线导航",
					new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Online navigation uses the same two coordinate pairs as the app choice, but
					// hands them to the SDK's web navigation instead of building a URI.
					startWebNavi(v);
					dialog.dismiss();
				}
			});

			builder.setNegativeButton("取消",
				    new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
								 //关闭Dialog 
								 dialog.dismiss();
								 }
							 });
									builder.create().show();
			}
		}); 
			b_daohang.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				// Same three-choice dialog as the icon's handler above, attached to the navigation
				// button.
				CustomDialog2.Builder builder = new CustomDialog2.Builder(StopDetailsActivity.this);

				builder.setTitle("选择操作");
				builder.setPositiveButton("客户端导航", 
						new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
							if(isAvilible(getApplicationContext(), "com.baidu.BaiduMap")){
						Intent intent = null;
						try {
							intent = Intent.getIntent("intent://map/direction?"+
					                 "origin=latlng:"+Preferences.getInstance(getApplicationContext()).getLatitude()+","+Preferences.getInstance(getApplicationContext()).getLongitude()+"|name:我的位置"+
					                 "&destination="+getIntent().getExtras().getString("latitude")+","+getIntent().getExtras().getString("longitude")+
					                 "&mode=driving"+          //导航路线方式
					                 "&src=" +		getIntent().getStringExtra("address")+"|大P停车"+
					                 "#Intent;"+
					                 "scheme=bdapp;"+
					                 "package=com.baidu.BaiduMap;"+
					                 "end"); 
						    } catch (URISyntaxException e) {
						    	e.printStackTrace();
						    }
							startActivity(intent); //启动调用
							}
							else{
								Toast.makeText(getApplicationContext(), "请先下载百度地图客户端", Toast.LENGTH_SHORT).show();
							}
						dialog.dismiss();
					}
				});
				builder.setNeutralButton("在线导航",
						new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						startWebNavi(v);
						dialog.dismiss();
					}
				});

				builder.setNegativeButton("取消",
					    new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
									 //关闭Dialog 
									 dialog.dismiss();
									 }
								 });
										builder.create().show();
				}
			});
	}
	//在线导航
	public void startWebNavi(View view) {
		 // Float.valueOf parses the coordinate strings, so a non-numeric value throws
		 // NumberFormatException. The result is rounded to float before LatLng widens it to
		 // double, and near 121 degrees a float's spacing is about 7.6e-6 degrees.
		 LatLng pt1 = new LatLng(Float.valueOf(Preferences.getInstance(getApplicationContext()).getLatitude()),Float.valueOf(Preferences.getInstance(getApplicationContext()).getLongitude() ));
		    LatLng pt2 = new LatLng(Float.valueOf(getIntent().getExtras().getString("latitude")),Float.valueOf(getIntent().getExtras().getString("longitude") ));
		    // 构建 导航参数
		    NaviPara para = new NaviPara();
		    para.startPoint = pt1;
		    para.endPoint = pt2;
		    // The SDK opens web navigation between the two points, using this activity as the
		    // context.
		    BaiduMapNavigation.openWebBaiduMapNavi(para, this);
	}
	/**
	 * Builds a list of every installed package name, then tests whether it contains the given
	 * name. The flag 0 requests no extra package details. A null package list leaves the list
	 * empty, so the result is false.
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
	    // The match is an exact, case-sensitive string comparison through List.contains.
	    return pName.contains(packageName);//判断pName中是否有目标程序的包名，有TRUE，没有FALSE
	}
	}
