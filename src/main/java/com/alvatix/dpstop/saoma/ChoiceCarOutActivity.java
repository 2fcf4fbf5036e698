/*
 * Shows the user's cars so they can pick one to drive out. Tapping "是" then opens
 * OutErWeiMaActivity with that car's id. The car list is fetched from the "GetUserCarList"
 * interface one page at a time. Pulling down reloads from page 1, and pulling up appends the next
 * page. The screen also loads banner images from "GetImageList" into a rotating banner. A
 * background thread cycles three local images through an ImageSwitcher by posting a message to the
 * handler every 3 seconds. The banner timer and the thread are stopped or released as the activity
 * stops and is destroyed.
 */
package com.alvatix.dpstop.saoma;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.alvatix.bannerlib.MyBanner;
import com.alvatix.bannerlib.view.MyPagerGalleryView;
import com.alvatix.dpstop.adapter.ChoiceCarAdapter;
import com.alvatix.dpstop.adapter.MyGalleryAdapter;
import com.alvatix.dpstop.message.MessageActivity;
import com.alvatix.dpstop.util.PullToRefreshView;
import com.alvatix.dpstopetp.FindStopActivity;
import com.alvatix.dpstopetp.R;
import com.alvatix.util.http.HttpUtils;
import com.alvatix.util.http.ICallBackHttp;
import com.alvatix.util.tools.Logs;
import com.alvatix.utill.Preferences;
import com.fentavo.dpstop.adapter.HomePageAdapter;
import com.fentavo.dpstop.bean.GalleryBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 选择出场车辆
 */
public class ChoiceCarOutActivity extends Activity implements
		View.OnClickListener {
	// 初始变量
	private ListView lv_choicecar;// 选择出场车辆ListView
	/**
	 * Assigned only when GetImageList gets status "0", so onStop and onRestart check it for null
	 * before using its timer.
	 */
	private MyPagerGalleryView banner;// 广告图Banner
	private ImageSwitcher is_imgswitcher;
	private TextView tv_negative, tv_postive;// 否、是
	private LinearLayout ll_front;// 弹出框
	private View v_center;
	private LinearLayout ll_bottom;// 底部菜单栏
	private LinearLayout ll_zcw;// 找车位
	private LinearLayout ll_sys;// 扫一扫
	private LinearLayout ll_my;// 我的
	private LinearLayout ll_message;// 消息
	private ChoiceCarAdapter adapter;// 适配器
	private HomePageAdapter Adapter;// 广告图适配器
	/**
	 * Each row holds "carnumber" and "carid". The adapter shares this list, and it grows across
	 * pages until a header refresh clears it.
	 */
	private ArrayList<HashMap<String, Object>> data;// 当前显示适配器数据
	private String url;
	/**
	 * Paging flag from the server. Only the value "1" lets a footer pull request the next page.
	 */
	private String hasNext;
	/**
	 * Sent as the "page" parameter. A header pull resets it to 1 and a footer pull adds 1 before
	 * the next request.
	 */
	private int page = 1;// 页数
	private Intent intent;// 意图跳转
	/**
	 * Null means no car is selected, and the "是" button then only shows a toast. It is set and
	 * cleared by the list click handler.
	 */
	private String carid;// 出场车辆编号
	private PullToRefreshView mPullToRefreshView;// 上拉中控件
	// 原始图片资源
	private int[] imgRes = { R.drawable.guanggao, R.drawable.img_mianfeitingchechang,
			R.drawable.img_tingchechang, };
	/**
	 * Index into imgRes for the next image the handler shows. It wraps back to 0 after the last
	 * entry.
	 */
	private int foot = 0;
	/**
	 * Index into imgRes for the next image the handler shows. It wraps back to 0 after the last
	 * entry.
	 */
	private long downtime = 0;
	/**
	 * 自定义Banner重复轮播
	 */
	MyBanner myBanner = new MyBanner();
	/** 广告图list */
	public static ArrayList<GalleryBean> list = new ArrayList<GalleryBean>();
	MyGalleryAdapter mGalleryAdapter;
	/**
	 * 定时器
	 */
	Timer timer;
	private int index = 0;
	private long starttime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choicecarout);
		// 初始化
		tv_negative = (TextView) findViewById(R.id.tv_negative);// 取消
		tv_postive = (TextView) findViewById(R.id.tv_postive);// 是
		lv_choicecar = (ListView) findViewById(R.id.lv_choicecar);// 选择出场车辆ListView
		ll_front = (LinearLayout) findViewById(R.id.ll_front);// 弹出框
		v_center = findViewById(R.id.v_center);// 弹出框
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);// 底部菜单栏
		ll_zcw = (LinearLayout) findViewById(R.id.ll_zcw);// 找车位
		ll_sys = (LinearLayout) findViewById(R.id.ll_sys);// 扫一扫
		ll_message=(LinearLayout) findViewById(R.id.ll_message);
		ll_zcw.setOnClickListener(this);// 监听找车位
		ll_sys.setOnClickListener(this);// 监听扫一扫
		if (ll_my != null) {
			ll_my.setOnClickListener(this);// 监听我的
		}
		ll_message.setOnClickListener(this);
		// The bottom bar starts disabled while the popup is up. Only the "否" button enables it
		// again.
		ll_bottom.setEnabled(false);
		is_imgswitcher = (ImageSwitcher) findViewById(R.id.is_imgswitcher);
		// Starts the asynchronous banner request. The banner field stays null until its callback
		// succeeds.
		GetImageList();
		// 这里图片切换器变换方式是通过一个ViewFactory来实现的，而不是传统的ViewAdapter
		is_imgswitcher.setFactory(new ViewSwitcher.ViewFactory() {
			public View makeView() {
				ImageView img = new ImageView(getApplicationContext());
				// 图像居中
				img.setScaleType(ImageView.ScaleType.CENTER);
				// 设置长宽
				img.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
				return img;
			}
		});

		// 切换进入和离开的动画
		is_imgswitcher.setInAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.slide_in_right));
		is_imgswitcher.setOutAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.slide_out_left));
		// Must run after the ImageSwitcher has its factory, because every handler message calls
		// setImageResource on it. onDestroy stops the thread.
		thread = new MyThread();
		thread.start();
		// 初始化出场车辆列表
		lv_choicecar.setDividerHeight(0);
		data = new ArrayList<HashMap<String, Object>>();
		// The adapter wraps the shared data list but is only attached to the ListView inside the
		// GetUserCarList callback.
		adapter = new ChoiceCarAdapter(getApplicationContext(), data);
		GetUserCarList();
		Adapter = new HomePageAdapter(getApplicationContext());
		// 监听选择出场车辆选择项
		lv_choicecar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 判断是否重复选中
				if (ChoiceCarOutActivity.this.adapter.getSelectPostion() != position) {
					ChoiceCarOutActivity.this.adapter
							.setselectposition(position);
					@SuppressWarnings("unchecked")
					HashMap<String, String> map = (HashMap<String, String>) ChoiceCarOutActivity.this.adapter
							.getItem(position);
					carid = map.get("carid");
				} else {
					ChoiceCarOutActivity.this.adapter.setselectposition(-1);
					carid = null;
				}
			}
		});
		// 监听否
		tv_negative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the popup and its overlay together and makes the bottom menu usable.
				ll_front.setVisibility(View.GONE);
				v_center.setVisibility(View.GONE);
				ll_bottom.setEnabled(true);
			}
		});
		// 监听是
		tv_postive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (carid == null) {
					Toast.makeText(getApplicationContext(), "请选择出场车辆",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(getApplicationContext(),
							OutErWeiMaActivity.class);
					intent.putExtra("carid", carid);
					startActivity(intent);
					// Finishing here means going back from the QR screen does not return to this
					// chooser.
					finish();
				}
			}
		});
		// 初始化上拉控件
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		// 上拉控件刷新监听
		mPullToRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(final PullToRefreshView view) {
						// Runs 1000 ms after the pull. It clears the indicator first, then reloads
						// from page 1.
						mPullToRefreshView.postDelayed(new Runnable() {
							@Override
							public void run() {
								mPullToRefreshView.onHeaderRefreshComplete();
								page = 1;
								// Clears the old rows before the request, because the callback
								// appends to data instead of replacing it.
								data.clear();
								GetUserCarList();
								adapter.notifyDataSetChanged();
							}
						}, 1000);
					}
				});
		mPullToRefreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(final PullToRefreshView view) {
						mPullToRefreshView.postDelayed(new Runnable() {
							@Override
							public void run() {
								mPullToRefreshView.onFooterRefreshComplete();
								// With hasNext other than "1", for example "0" or null before any
								// reply, the pull only closes the indicator.
								if ("1".equals(hasNext)) {
									page++;
									GetUserCarList();
									adapter.notifyDataSetChanged();
								}
							}
						}, 1000);
					}
				});
		
		// 拦截点击，不向下传递
		v_center.setOnClickListener(new View.OnClickListener() {
			
			// This listener is empty on purpose. It consumes taps on the overlay so they don't
			// reach the views beneath the popup.
			@Override
			public void onClick(View v) {
			}
		});
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Finishes on any back-key event, both press and release, and still passes the event on to
		// super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.dispatchKeyEvent(event);
	}


	/**
	 * 获取用户出场车辆
	 */
	private void GetUserCarList() {
		// Builds the query "&userid=<id>&type=3&page=<page>". For example, on page 2 the string
		// ends with "&page=2".
		String method = "GetUserCarList";
		StringBuffer sb = new StringBuffer();
		sb.append("&").append(
				"userid="
						+ Preferences.getInstance(getApplicationContext())
								.getUserid());
		sb.append("&").append("type=3");
		sb.append("&").append("page=" + page);
		String param = sb.toString();
		System.out.println(">>>>>>获取用户出场车辆传入参数为：" + param);
		HttpUtils.accessInterface(method, param, getApplicationContext(), new ICallBackHttp() {
			
			public void run(Object obj) {

				System.out.println(">>>>>获取用户出场车辆返回参数为："
						+ obj.toString());
				try {
					JSONObject jsonObject = new JSONObject(obj.toString());
					String status = jsonObject.getString("status");
					// Only status "0" adds rows. Status "-1" and "-10" show their own toasts, and
					// any other status is silently ignored.
					if ("0".equals(status)) {
						hasNext = jsonObject.getString("hasNext");
						JSONArray jsonArray = jsonObject.getJSONArray("result");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json = jsonArray.getJSONObject(i);
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("carnumber", json.get("carnumber"));
							map.put("carid", json.get("carid"));
							// Appended after any rows from earlier pages, so page 2 results show
							// below page 1.
							data.add(map);
						}
						// Setting the adapter again after appending makes the ListView redraw from
						// the updated data.
						lv_choicecar.setAdapter(adapter);
						hasNext = jsonObject.getString("hasNext");
					}
					if ("-1".equals(status)) {
						Toast.makeText(getApplicationContext(), "用户ID不存在",
								Toast.LENGTH_SHORT).show();
					}
					if ("-10".equals(status)) {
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the image-cycling loop and frees the banner created by MyBanner.
		thread.setStop();
		myBanner.release();
	}

	@Override
	protected void onStop() {
		if (banner != null) {
			banner.stopTimer();
		}
		super.onStop();
		
		// Finishes after the banner timer is stopped, so the activity is closed whenever it stops
		// being visible.
		finish();
	}

	@Override
	protected void onRestart() {
		if (banner != null) {
			banner.startTimer();
		}
		
		super.onRestart();
	}

	/**
	 * 获取Banner图片
	 */
	void GetImageList() {

		StringBuffer sb = new StringBuffer();
		// The banner request sends only "&type=0".
		sb.append("&").append("type=0");
		String param = sb.toString();

		HttpUtils.accessInterface("GetImageList", param, getApplicationContext(), new ICallBackHttp() {

			public void run(Object obj) {

				try {
					JSONObject jsonObject = new JSONObject(obj.toString());
					String status = jsonObject.getString("status");
					if ("0".equals(status)) {
						// Replaces the static list with a new list on each successful reply,
						// instead of clearing the old one.
						list = new ArrayList<GalleryBean>();
						JSONArray jsonArray = jsonObject.getJSONArray("result");

						String[] imageUrl = new String[jsonArray.length()];

						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject1 = jsonArray.getJSONObject(i);
							GalleryBean ga = new GalleryBean(jsonObject1
									.getString("imagerrl"), jsonObject1
									.getString("ord"));
							
							list.add(ga);

							Log.i("GetImageList", ga.toString());

							// Each image URL is read from the "imagerrl" key, the same key used
							// for the GalleryBean, and stored at the same index as its bean.
							imageUrl[i] = jsonObject1.getString("imagerrl");
						}

						// 新包重复轮播
						banner = myBanner.getInstance(ChoiceCarOutActivity.this, null, imageUrl, 3000,
								R.drawable.dot_focused, R.drawable.dot_normal, null);
					} else {

						Log.d("", "获取数据失败！status = " + status);

					}
				} catch (Exception e) {
					Logs.p(e);
					Toast.makeText(getApplicationContext(), "网络请求失败",
								Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * 单击事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_zcw:
			intent = new Intent(getApplicationContext(), FindStopActivity.class);
			intent.putExtra("stopname", "");
			startActivity(intent);
			break;
		case R.id.ll_sys:
			intent = new Intent(getApplicationContext(), SaoMaCRActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_message:
			intent = new Intent(getApplicationContext(), MessageActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private MyThread thread;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Only messages with what 0 advance the image, and MyThread sends only those.
			if (msg.what == 0) {
				is_imgswitcher.setImageResource(imgRes[foot]);
				foot++;
				// The index wraps with the array length. With 3 images it goes 0, 1, 2, 0, and so
				// on.
				foot = foot % imgRes.length;
			}
		};
	};

	// 初始化线程
	private class MyThread extends Thread {
		private boolean flag;

		public MyThread() {
			flag = true;
		}

		public void run() {
			// Each pass sends one message and then sleeps 3 s. An interrupt only prints the trace
			// and the loop goes on while flag is true.
			while (flag) {
				try {
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
					sleep(3000);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		public void setStop() {
			// Lets the loop end after its current sleep. The thread is not interrupted.
			flag = false;
		}
	}
}
