/*
 * Lets the user pick one of their cars from a paged server list and then opens RuErWeiMaActivity
 * with that car's id. onCreate wires the views, requests banner images, and starts a background
 * thread that ticks every 3 seconds to rotate an ImageSwitcher through three local drawables. It
 * then requests the first page of cars. Pull-down resets to page 1 and clears the held rows before
 * refetching; pull-up fetches the next page only when the last response set hasNext to "1". Each
 * car response appends to the shared data list and installs a new adapter over it.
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
import android.widget.GridView;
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
import com.alvatix.dpstop.message.MessageActivity;
import com.alvatix.dpstop.util.PullToRefreshView;
import com.alvatix.dpstopetp.FindStopActivity;
import com.alvatix.dpstopetp.R;
import com.alvatix.util.http.HttpUtils;
import com.alvatix.util.http.ICallBackHttp;
import com.alvatix.util.tools.Logs;
import com.alvatix.utill.DetailGallery;
import com.alvatix.utill.Preferences;
import com.fentavo.dpstop.adapter.HomePageAdapter;
import com.fentavo.dpstop.bean.GalleryBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceCarActivity extends Activity implements View.OnClickListener {
	private MyPagerGalleryView banner;
	/**
	 * Static, so it is shared by every instance; GetImageList replaces it with a new list on each
	 * successful response.
	 */
	public static ArrayList<GalleryBean> list = new ArrayList<GalleryBean>();
	private PullToRefreshView mPullToRefreshView;
	/**
	 * One-based page number sent as the page parameter; footer refresh increments it and header
	 * refresh resets it to 1.
	 */
	private int page = 1;
	private ImageSwitcher is_imgswitcher;
	private TextView tv_negative;
	private TextView tv_postive;
	private ListView lv_choicecar;
	private ChoiceCarAdapter adapter;
	private ArrayList<HashMap<String, Object>> data;
	private View v_center;
	/**
	 * Taken from the last successful car response; only the value "1" lets a footer refresh load
	 * another page.
	 */
	private String hasNext;
	/**
	 * Id of the selected car row, or null when nothing is selected; the positive button will not
	 * continue while it is null.
	 */
	private String carid;
	private String url;
	private LinearLayout ll_zcw;
	private LinearLayout ll_sys;
	private LinearLayout ll_message;
	private LinearLayout ll_my;
	private LinearLayout ll_bottom;
	private GridView grid;

	private HomePageAdapter adapter2;
	/**
	 * Local images cycled by the handler below, with foot as the index into this array.
	 */
	private int[] imgRes = { R.drawable.guanggao, R.drawable.img_mianfeitingchechang, R.drawable.img_tingchechang };

	private int foot = 0;
	private long downtime = 0L;
	private LinearLayout ll_front;
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choicecarin);
		tv_negative = (TextView) findViewById(R.id.tv_negative);
		tv_postive = (TextView) findViewById(R.id.tv_postive);
		lv_choicecar = (ListView) findViewById(R.id.lv_choicecar);
		ll_front = (LinearLayout) findViewById(R.id.ll_front);
		v_center = findViewById(R.id.v_center);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		ll_zcw = (LinearLayout) findViewById(R.id.ll_zcw);
		ll_sys = (LinearLayout) findViewById(R.id.ll_sys);
		ll_message = (LinearLayout) findViewById(R.id.ll_message);
		ll_zcw.setOnClickListener(this);
		ll_sys.setOnClickListener(this);
		if (ll_my != null) {
			ll_my.setOnClickListener(this);
		}
		ll_message.setOnClickListener(this);
		// The bottom bar stays disabled while the ll_front overlay is shown; tv_negative hides the
		// overlay and enables it.
		ll_bottom.setEnabled(false);

		GetImageList();

		is_imgswitcher = (ImageSwitcher) findViewById(R.id.is_imgswitcher);
		is_imgswitcher.setFactory(new ViewSwitcher.ViewFactory() {

			@Override
			public View makeView() {
				ImageView img = new ImageView(getApplicationContext());
				img.setScaleType(ImageView.ScaleType.CENTER);
				img.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT));
				return img;
			}
		});

		is_imgswitcher.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_right));
		is_imgswitcher.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_left));
		// This thread keeps running until setStop is called, either when moving on to the QR
		// screen or in onDestroy.
		thread = new MyThread();
		thread.start();

		lv_choicecar.setDividerHeight(0);
		// Created before the first request because the response callback appends rows to this
		// list.
		data = new ArrayList<HashMap<String, Object>>();
		GetUserCarList();

		grid = (GridView) findViewById(R.id.grid);
		adapter2 = new HomePageAdapter(getApplicationContext());
		grid.setAdapter(adapter2);

		lv_choicecar.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Tapping acts as a toggle: tapping row 2 selects it and stores its carid, and
				// tapping row 2 again resets the selection to -1 and clears carid.
				if (adapter.getSelectPostion() != position) {

					adapter.setselectposition(position);
					HashMap<String, String> map = (HashMap<String, String>) adapter.getItem(position);
					carid = map.get("carid");

				} else {
					adapter.setselectposition(-1);
					carid = null;
				}

			}
		});

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Refresh work runs after a 1000 ms delay on the view's thread.
				mPullToRefreshView.postDelayed(new Runnable() {
					@Override
					public void run() {
						mPullToRefreshView.onHeaderRefreshComplete();
						// Starts again from page 1 and empties the list so the refetched rows are
						// not appended after the old ones.
						page = 1;

						data.clear();

						GetUserCarList();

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
						// When the server reports no further page, the footer only completes and
						// no request is sent.
						if ("1".equals(hasNext)) {
							page++;

							GetUserCarList();

							adapter.notifyDataSetChanged();
						}

					}
				}, 1000);
			}
		});
		tv_negative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the overlay and the centre view, leaving the bottom bar usable.
				ll_front.setVisibility(View.GONE);

				v_center.setVisibility(View.GONE);
				ll_bottom.setEnabled(true);
			}
		});
		tv_postive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (carid == null) {
					Toast.makeText(getApplicationContext(), "请选择车辆", Toast.LENGTH_SHORT).show();
				} else {
					// Stops the image rotation thread before leaving for the QR screen.
					thread.setStop();
					Intent intent = new Intent(getApplicationContext(), RuErWeiMaActivity.class);
					intent.putExtra("carid", carid);
					startActivity(intent);
				}
			}
		});

		v_center.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("》》》》》》》》》》View被点击");
			}
		});
	}

	/**
	 * Back, pressed or released, finishes this screen before normal dispatch runs.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.dispatchKeyEvent(event);
	}

	/***
	 * 获取用户车俩数据
	 */
	private void GetUserCarList() {

		String method = "GetUserCarList";
		StringBuffer paramBuf = new StringBuffer();
		// Every pair is prefixed with "&"; for example, page 2 yields
		// "&userid=<id>&type=2&page=2", with the user id read from Preferences.
		paramBuf.append("&").append("userid=" + Preferences.getInstance(getApplicationContext()).getUserid());
		paramBuf.append("&").append("type=2");
		paramBuf.append("&").append("page=" + page);

		String param = paramBuf.toString();
		System.out.println(">>>>>>获取用户车辆传入参数为：" + param);
		HttpUtils.accessInterface(method, param, getApplicationContext(), new ICallBackHttp() {

			@Override
			public void run(Object obj) {
				System.out.println(">>>>>获取用户车辆返回参数为：" + obj.toString());
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(obj.toString());
					String status = jsonObject.getString("status");
					// Status "0" appends each returned car to data, so page 2 rows follow page 1
					// rows. A new adapter is then built over the whole list.
					if ("0".equals(status)) {

						hasNext = jsonObject.getString("hasNext");

						JSONArray jsonArray = jsonObject.getJSONArray("result");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json = jsonArray.getJSONObject(i);
							HashMap<String, Object> map = new HashMap<String, Object>();
							// Only the plate text and the id are kept for each row.
							map.put("carnumber", json.get("carnumber"));
							map.put("carid", json.get("carid"));
							data.add(map);

						}

						adapter = new ChoiceCarAdapter(getApplicationContext(), data);
						lv_choicecar.setAdapter(adapter);

						hasNext = jsonObject.getString("hasNext");

					}

					// Status "-1" still installs an adapter over whatever rows are already held,
					// then shows the missing-user toast.
					if ("-1".equals(status)) {

						adapter = new ChoiceCarAdapter(getApplicationContext(), data);
						lv_choicecar.setAdapter(adapter);
					}
					if ("-1".equals(status)) {
						Toast.makeText(getApplicationContext(), "用户ID不存在", Toast.LENGTH_SHORT).show();
					}
					if ("-10".equals(status)) {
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
		// banner stays null until an image response succeeds, so the timer is resumed only once a
		// banner exists.
		if (banner != null) {
			banner.startTimer();
		}
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the flag ends the rotation loop after its current sleep.
		thread.setStop();
		myBanner.release();
	}

	/**
	 * Stopping the banner timer and then finishing means this screen ends whenever it leaves the
	 * foreground.
	 */
	@Override
	protected void onStop() {
		if (banner != null) {
			banner.stopTimer();
		}
		super.onStop();
		finish();
	}

	/**
	 * Posts a what=0 message to handler, then sleeps 3000 ms, repeating until setStop clears flag.
	 */
	private class MyThread extends Thread {

		private boolean flag = true;

		@Override
		public void run() {

			while (flag) {
				try {
					// The message is sent before the sleep, so the first image appears right away.
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}

		public void setStop() {
			flag = false;
		}

	}

	private MyThread thread;
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// foot wraps modulo the three images: 0, 1, 2, then back to 0.
			if (msg.what == 0) {
				is_imgswitcher.setImageResource(imgRes[foot]);
				foot++;
				foot = foot % imgRes.length;
			}
		}

	};

	DetailGallery mGallery = null;
	MyBanner myBanner = new MyBanner();

	/**
	 * Requests type 0 images. On status "0" it builds a GalleryBean and a URL for each entry, in
	 * order, then creates the banner through MyBanner with a 3000 ms interval and the focused and
	 * normal dot drawables.
	 */
	void GetImageList() {
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append("type=0");

		String param = paramBuf.toString();

		HttpUtils.accessInterface("GetImageList", param, getApplicationContext(), new ICallBackHttp() {
			@Override
			public void run(Object obj) {
				try {

					JSONObject jsonObject = new JSONObject(obj.toString());

					String status = jsonObject.getString("status");

					if ("0".equals(status)) {

						list = new ArrayList<GalleryBean>();

						JSONArray jsonArray = jsonObject.getJSONArray("result");
						// Sized to the result count so that each index matches the entry at the
						// same position.
						String[] imageUrl = new String[jsonArray.length()];
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject1 = jsonArray.getJSONObject(i);
							GalleryBean ga = new GalleryBean(jsonObject1.getString("imagerrl"),
									jsonObject1.getString("ord"));
							list.add(ga);
							Log.i("GetImageList", ga.toString());
							imageUrl[i] = jsonObject1.getString("imagerrl");
						}
						banner = myBanner.getInstance(ChoiceCarActivity.this, null, imageUrl, 3000,
								R.drawable.dot_focused, R.drawable.dot_normal, null);

					} else {

						// Any status other than "0" is only logged, and list and banner keep their
						// earlier values.
						Log.d("", "获取数据失败！status = " + status);

					}

				} catch (Exception e) {
					Logs.p(e);
					Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	Timer timer;

	/**
	 * Each run reads the gallery's current position, adds one, and lets handler2 apply the
	 * selection on the main thread.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 2;
			index = mGallery.getSelectedItemPosition();
			index++;
			handler2.sendMessage(message);
		}
	};
	private int index = 0;
	/**
	 * Handles only what=2, moving the gallery to the index computed by the task.
	 */
	private Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				mGallery.setSelection(index);
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Handles the bottom bar tiles and stores each launched Intent in the intent field. ll_zcw
		// opens FindStopActivity with an empty stopname, ll_sys opens SaoMaCRActivity, and
		// ll_message opens MessageActivity.
		switch (v.getId()) {

		case R.id.ll_zcw:

			intent = new Intent(this, FindStopActivity.class);
			intent.putExtra("stopname", "");
			startActivity(intent);

			break;
		case R.id.ll_sys:

			intent = new Intent(this, SaoMaCRActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_message:

			intent = new Intent(this, MessageActivity.class);
			startActivity(intent);

			break;
		default:
			break;
		}

	}
}
