/*
 * Shows the details of one parking lot whose id arrives as the "stopid" Intent extra, and from
 * that screen offers ordering, navigation, calling and saving the lot as a favourite. onCreate
 * binds the views, records the id, and sends a GetStopDetail request. Its callback fills the views
 * and stores the coordinates and region list in the MyTempData singleton. Only then does it attach
 * the navigation and phone listeners, so those controls do nothing until the response arrives.
 * Each server call returns JSON whose "status" string picks either a toast or, on "0", the success
 * path.
 */
package com.alvatix.dpstopetp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.alvatix.dpstop.domain.MyTempData;
import com.alvatix.util.dialog.HuanChongDialog;
import com.alvatix.util.http.HttpUtils;
import com.alvatix.util.http.ICallBackHttp;
import com.alvatix.util.tools.Logs;
import com.alvatix.utill.MyApplication;
import com.alvatix.utill.Preferences;
import com.alvatix.utill.Tools;
import com.fentavo.dpstop.tools.CustomDialog2;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @功能:停车场详情页面
 * 
 */
public class StopXiangQingActivity extends Activity implements OnClickListener {

	/**
	 * Text views that the GetStopDetail callback fills, apart from tv_distance, which shows the
	 * "distance" extra passed in by the caller.
	 */
	private TextView tv_canstopnum, tv_stopnum, tv_fee, tv_jifei, tv_time,
			tv_stopname, tv_address, tv_stoptype, tv_shuoming, tv_distance,
			tv_phone;
	private RatingBar rb_startlevel;
	private ImageView iv_shoucang, iv_daohang,iv_daohang_01, iv_xiadan, stop_back,iv_stop;
	private Button b_daohang, b_xiadan;
	private RelativeLayout rl_daohang, rl_xiadan,pingjia_line;
	/**
	 * stopid, phone, latitude and longitude are null until the detail response is parsed; distance
	 * comes from the Intent. The rating screen and the order screen receive this stopid, not the
	 * Intent extra.
	 */
	private String stopid, distance, ispay, isnowpay, phone,longitude,latitude,regionlist,address;
	private Intent intent;
	/**
	 * Mirrors the favourite state: set true when the response's isfavorite is "1", and flipped by
	 * each tap on the favourite icon.
	 */
	private boolean isShouCang = false;
	private TextView youjiantou;
	/**
	 * Loading dialog shown just before the detail request and dismissed at the start of its
	 * callback.
	 */
	private HuanChongDialog huanchong;
	MyApplication application;
	/**
	 * Receives only the stop id in onCreate and is not read again in this class; the shared values
	 * go through MyTempData.getInstance() instead.
	 */
	private MyTempData tempdata;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stop_xiangqingn);
		this.tv_canstopnum = (TextView) this.findViewById(R.id.tv_canstopnum);
		this.tv_stopnum = (TextView) this.findViewById(R.id.tv_stopnum);
		this.tv_fee = (TextView) this.findViewById(R.id.tv_fee);
		this.tv_jifei = (TextView) this.findViewById(R.id.tv_jifei);
		this.tv_time = (TextView) this.findViewById(R.id.tv_time);
		this.tv_phone = (TextView) this.findViewById(R.id.tv_phone);
		this.tv_stopname = (TextView) this.findViewById(R.id.tv_stopname);
		this.tv_address = (TextView) this.findViewById(R.id.tv_address);
		this.tv_stoptype = (TextView) this.findViewById(R.id.tv_stoptype);
		this.tv_shuoming = (TextView) this.findViewById(R.id.tv_shuoming);
		this.rb_startlevel = (RatingBar) this.findViewById(R.id.rb_starlevel);
		this.iv_shoucang = (ImageView) this.findViewById(R.id.iv_shoucang);
		this.rl_daohang = (RelativeLayout) this.findViewById(R.id.rl_daohang);
		this.rl_xiadan = (RelativeLayout) this.findViewById(R.id.rl_xiadan);
		this.iv_daohang_01 = (ImageView) this.findViewById(R.id.iv_daohang_01);
		this.iv_xiadan = (ImageView) this.findViewById(R.id.iv_xiadan);
		this.tv_distance = (TextView) this.findViewById(R.id.tv_distance);
		this.iv_stop = (ImageView) this.findViewById(R.id.iv_stop);

		//点击下单
		iv_xiadan.setOnClickListener(this);
		// Both the order image and its enclosing layout are routed to this activity's onClick.
		rl_xiadan.setOnClickListener(this);

		tempdata = new MyTempData();
		// The same "stopid" extra is stored here and in Preferences, and the three request
		// builders read it again from the Intent.
		tempdata.setStopid(getIntent().getStringExtra("stopid"));
		Preferences.getInstance(this.getApplicationContext()).setStopid(getIntent().getStringExtra("stopid"));
		
		// The rating bar only displays the server's starlevel; this takes it out of focus
		// handling.
		this.rb_startlevel.setFocusable(false);
		this.rb_startlevel.setFocusableInTouchMode(false);
		this.stop_back = (ImageView) this.findViewById(R.id.stop_back);
		this.stop_back.setOnClickListener(this);
		this.youjiantou = (TextView) this.findViewById(R.id.youjiantou);
		this.youjiantou.setOnClickListener(this);
		this.b_xiadan = (Button) this.findViewById(R.id.b_xiadan);
		this.b_daohang = (Button) this.findViewById(R.id.b_daohang);
		this.b_xiadan.setOnClickListener(this);
		this.pingjia_line = (RelativeLayout) this.findViewById(R.id.pingjia_line);
		this.pingjia_line.setOnClickListener(this);
		// getExtras() must be non-null, so the launching Intent has to carry extras, and
		// "distance" is shown exactly as passed.
		this.distance = this.getIntent().getExtras().getString("distance");
		this.tv_distance.setText(distance);

		
		// Called after every view is bound, because the callback writes into those views and
		// attaches listeners to them.
		GetStopDetail();
		
		// 收藏
		iv_shoucang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The icon and flag change at once, before the server answers. The add or delete
				// callback only reports the outcome with a toast.
				if (isShouCang) {
					iv_shoucang.setImageResource(R.drawable.btn_naormal_shoucang);
					isShouCang = false;
					UserFavoriteStopDel();
				} else {
					iv_shoucang.setImageResource(R.drawable.btn_pressed_shoucang);
					isShouCang = true;
					AddUserFavoriteStop();
				}

			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		// Routes clicks by view id for the views registered with this listener; ids with no case
		// fall to default and do nothing.
		switch (v.getId()) {
		case R.id.stop_back:
			this.finish();
			break;

		case R.id.tv_phone:
			// Builds a tel: URI from the phone parsed out of the detail response. ACTION_CALL
			// dials straight away rather than opening the dialer.
			Uri uri = Uri.parse("tel:" + phone);
			intent = new Intent();
			intent.setAction(android.content.Intent.ACTION_CALL);
			intent.setData(uri);
			startActivity(intent);
			System.out.println("拨打电话");
			break;
		case R.id.pingjia_line:
			// Opens the ratings screen for this lot, using the stopid taken from the detail
			// response.
			Intent intent = new Intent(getApplicationContext(),PingJiaXiangQingActivity.class);
			intent.putExtra("stopid",stopid);
			System.out.println("<<<<<<<<<<<"+stopid);
			startActivity(intent);
			break;
		case R.id.b_xiadan:
			// Reads the free-space count back from the text that the detail response wrote. For
			// example, canstopnum "0" shows the no-space toast and sends nothing, while "3" goes
			// on to ask the server through IsBusiness.
			if (Integer.parseInt(tv_canstopnum.getText().toString()) <= 0) {
				Toast.makeText(getApplicationContext(), "该停车场已无空车位", Toast.LENGTH_SHORT).show();
			} else {
			IsBusiness();
			}
			break;
			// The order image applies the same free-space check as the order button.
			case R.id.iv_xiadan:
				if (Integer.parseInt(tv_canstopnum.getText().toString()) <= 0) {
					Toast.makeText(getApplicationContext(), "该停车场已无空车位", Toast.LENGTH_SHORT).show();
				} else {
					IsBusiness();
				}
				break;
		default:
			break;
		}

	}

	/**
	 * @功能:停车场详情
	 */
	private void GetStopDetail() {
		// Sends the stop id from the Intent and the user id from Preferences. The user id matters
		// because the response's isfavorite field decides the favourite icon's first state.
		String method = "GetStopDetail";
		// 拼接传入参数
		StringBuffer paramBuffer = new StringBuffer();
		// Parameters are joined with a leading "&", e.g. stopid 12 and userid 5 give
		// "&stopid=12&userid=5".
		paramBuffer.append("&").append("stopid="+this.getIntent().getExtras().getString("stopid"));
		paramBuffer.append("&").append("userid="+Preferences.getInstance(this.getApplicationContext()).getUserid());
		String param = paramBuffer.toString();
		System.out.println(">>>>>>停车场详情传入参数为："+param);

		huanchong = new HuanChongDialog(StopXiangQingActivity.this);
		huanchong.show();
		
		// 回调接口
		HttpUtils.accessInterface(method, param, this.getApplicationContext(),
				new ICallBackHttp() {
					@Override
					public void run(Object obj) {
						System.out.println(">>>>>停车场详情返回参数为："+obj.toString());
						// Dismissed before parsing, so the dialog closes whether or not the JSON
						// parses.
						huanchong.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(obj
									.toString());
							String stauts = jsonObject.getString("status");
							
							// Only status "0" fills the screen; "-1", "-2" and "-10" show toasts,
							// and any other status leaves the screen unchanged without a message.
							if ("0".equals(stauts)) {
								JSONObject json = jsonObject
										.getJSONObject("result");
								tv_shuoming.setText(""+ json.getString("memo"));
								longitude = json.getString("longitude");
								latitude = json.getString("latitude");
								regionlist = json.getString("regionlist");

								// These go to the shared singleton. IsBusiness later overwrites
								// the latitude and longitude there with the Intent's own extras
								// before it opens the order screen.
								MyTempData.getInstance().setRegionList(regionlist);
								MyTempData.getInstance().setLatitude(latitude);
								MyTempData.getInstance().setLongitude(longitude);

								tv_canstopnum.setText(""+ json.getString("canstopnum"));
								tv_stopnum.setText(""+ json.getString("stopnum"));
								tv_jifei.setText(""+ json.getString("content"));
								// Combines the hourly fee and the daily cap, e.g. fee "5" and
								// maxfee "30" give "5元/小时    封顶30元/天".
								tv_fee.setText(json.getString("fee")+"元/小时    封顶"+json.getString("maxfee")+"元/天");
									tv_time.setText(""+ json.getString("time"));
								tv_stopname.setText(""+ json.getString("stopname"));
								// Kept in a final local so both navigation dialogs can put it into
								// the src part of the map URL.
								final String addresst = json.getString("address");
								tv_address.setText(""+ json.getString("address"));

								// starlevel is parsed as a float, e.g. "3.5" shows three and a
								// half stars.
								rb_startlevel.setRating(Float.parseFloat(json
										.getString("starlevel")));
								tv_stoptype.setText(""+ json.getString("stoptype"));
								isnowpay = json.getString("isnowpay");
								ispay = json.getString("ispay");

                                // A non-empty logo URL is loaded into iv_stop through ImageLoader;
                                // an empty one shows the bundled parking-lot image.
                                if (!json.getString("logo").isEmpty()) {
                                    ImageLoader.getInstance().displayImage(json.getString("logo"), iv_stop);
                                } else {
                                    iv_stop.setImageResource(R.drawable.img_tingchechang);
                                }

								// The order bar is hidden when isnowpay is "0", or when fee is "0"
								// or empty, e.g. isnowpay "1" with fee "" still hides it. Nothing
								// here makes it visible again.
								if ("0".equals(isnowpay)||"0".equals(json.getString("fee"))||json.getString("fee").length()==0) {
									rl_xiadan.setVisibility(View.GONE);
								}
								// Registered inside the callback so the listener captures the
								// parsed coordinates and the address.
								iv_daohang_01.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View arg0) {

										// Builds a three-way choice: in-app navigation in Baidu
										// Map, web navigation, or cancel.
										CustomDialog2.Builder builder2 = new CustomDialog2.Builder(
												StopXiangQingActivity.this);
										builder2.setTitle("选择操作");
										builder2.setPositiveButton(
												"客户端导航",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// The Baidu Map app is used only if isAvilible finds
														// its package installed; otherwise a toast asks the
														// user to download it.
														if (isAvilible(StopXiangQingActivity.this.getApplicationContext(),"com.baidu.BaiduMap")){
															Intent intent =null;
															try {
																// The route starts at the latitude/longitude saved
																// in Preferences and ends at the lot's coordinates
																// from the response, in driving mode.
																// Intent.getIntent parses this intent: URI into an
																// Intent aimed at the bdapp scheme and that package.
																String url = "intent://map/direction?origin=latlng:"+Preferences.getInstance(StopXiangQingActivity.this.getApplicationContext()).getLatitude()+","+Preferences.getInstance(StopXiangQingActivity.this.getApplicationContext()).getLongitude()+"|name:我的位置&destination="+latitude+","+longitude+"&mode=driving&src="+addresst+"|大P停车#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
																System.out.println("导航uri="+url);
																intent = Intent.getIntent(url);
															} catch (URISyntaxException e) {
																e.printStackTrace();
															}
															startActivity(intent);
														} else {
															Toast.makeText(StopXiangQingActivity.this.getApplicationContext(),"请先下载百度地图客户端",Toast.LENGTH_SHORT).show();
														}
														dialog.dismiss();
													}
												});
										builder2.setNeutralButton("在线导航",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog,
																int which) {

														// Passes on the tapped view; startWebNavi does not
														// use its argument.
														startWebNavi(arg0);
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

									}

								});
								
								// The navigation button opens the same dialog as the navigation
								// image, built the same way.
								b_daohang.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View arg0) {
									
										CustomDialog2.Builder builder2 = new CustomDialog2.Builder(
												StopXiangQingActivity.this);
										builder2.setTitle("选择操作");
										builder2.setPositiveButton(
												"客户端导航",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														if (isAvilible(StopXiangQingActivity.this.getApplicationContext(),"com.baidu.BaiduMap")){

														Intent intent =null;
														try {
															String url = "intent://map/direction?origin=latlng:"+Preferences.getInstance(StopXiangQingActivity.this.getApplicationContext()).getLatitude()+","+Preferences.getInstance(StopXiangQingActivity.this.getApplicationContext()).getLongitude()+"|name:我的位置&destination="+latitude+","+longitude+"&mode=driving&src="+addresst+"|大P停车#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
															System.out.println("导航uri="+url);
															intent = Intent.getIntent(url);
														} catch (URISyntaxException e) {
															e.printStackTrace();
														}  
														   startActivity(intent);  
														} else {  
															Toast.makeText(StopXiangQingActivity.this.getApplicationContext(),"请先下载百度地图客户端",Toast.LENGTH_SHORT).show();
														}
														dialog.dismiss();
													}
												});
										builder2.setNeutralButton("在线导航",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog,
																int which) {

														startWebNavi(arg0);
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
										
									
									}
								});
								
								// Only "1" marks the lot as a favourite. Any other value leaves
								// the flag false and the icon in its normal state.
								String shoucang = json.getString("isfavorite");

								if ("1".equals(shoucang)) {
									isShouCang = true;
									iv_shoucang.setImageResource(R.drawable.btn_pressed_shoucang);
								}

								stopid = json.getString("stopid");
								phone = json.getString("phone");
								// An empty phone number disables the phone view; otherwise a tap
								// hands the number to Tools.call.
								if(phone.length() == 0){
									tv_phone.setEnabled(false);
								}
								tv_phone.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										Tools.call(phone,StopXiangQingActivity.this);
									}
								});

							}

							// Stop id unknown to the server.
							if ("-1".equals(stauts)) {
								Toast.makeText(getApplicationContext(), "停车场ID不存在",
										Toast.LENGTH_SHORT).show();
							}

							// User id unknown to the server.
							if ("-2".equals(stauts)) {
								Toast.makeText(getApplicationContext(), "用户ID不存在",
										Toast.LENGTH_SHORT).show();
							}

							// A required parameter was empty.
							if ("-10".equals(stauts)) {
								Toast.makeText(getApplicationContext(), "必填信息不能为空",
										Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "网络请求失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});

	}

	/**
	 * @功能:取消停车场到收藏表
	 */
	private void UserFavoriteStopDel() {
		// Sends the same stopid/userid parameters as the detail request and only reports the
		// result; the icon was already switched by the tap.
		String method = "UserFavoriteStopDel";
		// 拼接传入参数
		StringBuffer paramBuffer = new StringBuffer();
		paramBuffer.append("&").append("stopid="+this.getIntent().getExtras().getString("stopid"));
		paramBuffer.append("&").append("userid="+Preferences.getInstance(this.getApplicationContext()).getUserid());
		String param = paramBuffer.toString();
		System.out.println(">>>>>>取消停车场到收藏表传入参数为："+param);

		// 回调接口
		HttpUtils.accessInterface(method, param, this.getApplicationContext(),
				new ICallBackHttp() {
					@Override
					public void run(Object obj) {
						System.out.println(">>>>>取消停车场到收藏表返回参数为："+obj.toString());

						try {
							JSONObject jsonObject = new JSONObject(obj
									.toString());
							String status = jsonObject.getString("status");
							// In the favourite calls "-1" means the user is missing and "-2" means
							// the lot is missing, the reverse of GetStopDetail's codes.
							if ("0".equals(status)) {
								Toast.makeText(getApplicationContext(), "已取消收藏",
										Toast.LENGTH_SHORT).show();
							}
							if ("-1".equals(status)) {
								Toast.makeText(getApplicationContext(),
										"用户不存在", Toast.LENGTH_SHORT).show();
							}
							if ("-2".equals(status)) {
								Toast.makeText(getApplicationContext(),
										"停车场ID不存在", Toast.LENGTH_SHORT).show();
							}
							if ("-9".equals(status)) {
								Toast.makeText(getApplicationContext(), "保存失败",
										Toast.LENGTH_SHORT).show();
							}
							if ("-10".equals(status)) {
								Toast.makeText(getApplicationContext(),
										"必填信息不能为空", Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "网络请求失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});

	}
	
	/**
	 * @功能:添加停车场到收藏表
	 */
	private void AddUserFavoriteStop() {
		// Mirror of UserFavoriteStopDel for adding; status "0" confirms the lot was saved.
		String method = "AddUserFavoriteStop";
		// 拼接传入参数
		StringBuffer paramBuffer = new StringBuffer();
		paramBuffer.append("&").append("stopid="+this.getIntent().getExtras().getString("stopid"));
		paramBuffer.append("&").append("userid="+Preferences.getInstance(this.getApplicationContext()).getUserid());
		String param = paramBuffer.toString();
		System.out.println(">>>>>>添加停车场到收藏表传入参数为："+param);

		// 回调接口
		HttpUtils.accessInterface(method, param, this.getApplicationContext(),
				new ICallBackHttp() {
					@Override
					public void run(Object obj) {
						System.out.println(">>>>>添加停车场到收藏表返回参数为："+obj.toString());

						try {
							JSONObject jsonObject = new JSONObject(obj
									.toString());
							String status = jsonObject.getString("status");
							if ("0".equals(status)) {
								Toast.makeText(getApplicationContext(), "已成功收藏",
										Toast.LENGTH_SHORT).show();
							}
							if ("-1".equals(status)) {
								Toast.makeText(getApplicationContext(),
										"用户不存在", Toast.LENGTH_SHORT).show();
							}
							if ("-2".equals(status)) {
								Toast.makeText(getApplicationContext(),
										"停车场ID不存在", Toast.LENGTH_SHORT).show();
							}
							if ("-9".equals(status)) {
								Toast.makeText(getApplicationContext(), "保存失败",
										Toast.LENGTH_SHORT).show();
							}
							if ("-10".equals(status)) {
								Toast.makeText(getApplicationContext(),
										"必填信息不能为空", Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "网络请求失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});

	}
	
	/**
	 * @功能:是否在营业时间
	 */
	private void IsBusiness() {
		// Asks only with the stop id whether the lot is open now. The server can still refuse,
		// even when the screen shows free spaces.
		String method = "IsBusiness";
		// 拼接传入参数
		StringBuffer paramBuffer = new StringBuffer();
		paramBuffer.append("&").append("stopid="+this.getIntent().getExtras().getString("stopid"));
		String param = paramBuffer.toString();
		System.out.println(">>>>>>是否在营业时间传入参数为："+param);
		
		HttpUtils.accessInterface(method, param, this.getApplicationContext(), new ICallBackHttp() {
			
			@Override
			public void run(Object obj) {
				System.out.println(">>>>>是否在营业时间返回参数为："+obj.toString());
				
				try {
					JSONObject jsonObject = new JSONObject(obj.toString());
					String status = jsonObject.getString("status");
					if("0".equals(status)){
						// On "0" it opens the order screen with the response's stopid, copies the
						// Intent's latitude and longitude extras into the singleton, and finishes
						// this activity, so Back skips past it.
						Intent intent = new Intent(getApplicationContext(), SubmitOrderActivity.class);
						intent.putExtra("stopid", stopid);
						MyTempData.getInstance().setLatitude(StopXiangQingActivity.this.getIntent().getExtras().getString("latitude"));
						MyTempData.getInstance().setLongitude(StopXiangQingActivity.this.getIntent().getExtras().getString("longitude"));
						startActivity(intent);
						finish();
					}
					if("-1".equals(status)){
						Toast.makeText(getApplicationContext(), "停车场不存在", Toast.LENGTH_SHORT).show();
					}
					if("-2".equals(status)){
						// "-2" means outside business hours and "-3" means not enough spaces,
						// judged by the server at the time of the request.
						Toast.makeText(getApplicationContext(), "不在营业时间", Toast.LENGTH_SHORT).show();
					}
					if("-3".equals(status)){
						Toast.makeText(getApplicationContext(), "车位不足", Toast.LENGTH_SHORT).show();
					}
					if("-10".equals(status)){
						Toast.makeText(getApplicationContext(), "必填信息不能为空", Toast.LENGTH_SHORT).show();
					}
					
					
				} catch (JSONException e) {
					Logs.p(e);
					Toast.makeText(getApplicationContext(), "网络请求失败",Toast.LENGTH_SHORT).show();
				}
				
			}
		});

	}

	//baiduNavi
	public void startWebNavi(View view) {
		// Web navigation from the location saved in Preferences to the lot's coordinates from the
		// detail response.
		System.out.println("RRRRRRRRRRRRRRRRRr"+Preferences.getInstance(StopXiangQingActivity.this.getApplicationContext()).getLatitude());
		System.out.println("XXXXXXXXXXXXXXXXx"+Preferences.getInstance(StopXiangQingActivity.this.getApplicationContext()).getLongitude());



		// The coordinate strings pass through Float, which keeps about seven significant digits,
		// so "116.4039812" becomes roughly 116.40398 before it widens to double.
		LatLng pt1 = new LatLng(Float.valueOf(Preferences.getInstance(StopXiangQingActivity.this.getApplicationContext()).getLatitude()), Float.valueOf(Preferences.getInstance(StopXiangQingActivity.this.getApplicationContext()).getLongitude()));
        LatLng pt2 = new LatLng(Float.valueOf(latitude), Float.valueOf(longitude));
        // 构建 导航参数
        NaviPara para = new NaviPara();
        para.startPoint = pt1;
        para.endPoint = pt2;
     
        // Hands both points to the Baidu SDK, which opens its web-based route page.
        BaiduMapNavigation.openWebBaiduMapNavi(para, this);
	}

	/**
	 * Lists every installed package with flags 0, collects their names and tests for an exact
	 * match. For example, "com.baidu.BaiduMap" returns true only if that exact name appears, and a
	 * null package list gives false.
	 */
	public static boolean isAvilible(Context context, String packageName){
		//获取packagemanager  
		final PackageManager packageManager = context.getPackageManager();//获取packagemanager      
		//获取所有已安装程序的包信息  
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);      
		//用于存储所有已安装程序的包名  
		List<String> pName = new ArrayList<String>();  
		//从pinfo中将包名字逐一取出，压入pName list中  
		if(pinfo != null){                 
			for(int i = 0; i < pinfo.size(); i++){                   
				String pn = pinfo.get(i).packageName;  
				pName.add(pn);    
			}  
		} 
		//判断pName中是否有目标程序的包名，有TRUE，没有FALSE  
		return pName.contains(packageName); 

	}

}
