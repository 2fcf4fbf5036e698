/*
 * Runs the home screen: four tiles open other screens, a background thread rotates local images in
 * an ImageSwitcher, and a server-fed banner is built once "GetImageList" answers. MyThread posts a
 * message every 3000 ms, and the handler, running on the main thread, shows the next image from
 * imgRes. GetImageList fills the static list and the imageid array, then creates the banner. The
 * lifecycle methods start or stop the banner timer only once the banner exists. A companion app is
 * launched when it is installed and otherwise its download page is opened. Pressing Back twice
 * within two seconds exits the process.
 */
package com.alvatix.dpstopetp;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.alvatix.bannerlib.MyBanner;
import com.alvatix.bannerlib.view.MyPagerGalleryView;
import com.alvatix.dpstop.adapter.MyGalleryAdapter;
import com.alvatix.dpstop.message.MessageActivity;
import com.alvatix.dpstop.saoma.SaoMaCRActivity;
import com.alvatix.util.http.HttpUtils;
import com.alvatix.util.http.ICallBackHttp;
import com.alvatix.util.tools.Logs;
import com.alvatix.utill.Preferences;
import com.fentavo.dpstop.adapter.HomePageAdapter;
import com.fentavo.dpstop.bean.GalleryBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener {
	LinearLayout ll_zcw, ll_sys, ll_message,ll_shangjiaduan;
	Intent intent;
	private TextView tv_my;
	private LinearLayout ll_guanggao;
	private GridView grid;
	private ImageSwitcher is_imgswitcher;
	/**
	 * Local drawables cycled by the ImageSwitcher. They are separate from the server images shown
	 * in the banner.
	 */
	private int[] imgRes = { R.drawable.guanggao, R.drawable.img_mianfeitingchechang, R.drawable.img_tingchechang};
	private MyPagerGalleryView banner;
	private ImageView iv_message;
	private String url;
	/**
	 * Static, so it outlives this activity. Each successful GetImageList replaces it with a new
	 * list.
	 */
	public static ArrayList<GalleryBean> list=new ArrayList<GalleryBean>();
	MyBanner myBanner = new MyBanner();	
	private HomePageAdapter adapter;
	private MyThread thread;
	MyGalleryAdapter mGalleryAdapter;
	Timer timer ;
	/**
	 * Parallel to the banner's image URL array, so the banner position i maps to imageid[i].
	 */
	private String[] imageid;
	/**
	 * Created as a field on the main thread, so handleMessage runs there and may touch views. With
	 * three images, foot goes 0, 1, 2, 0, because it wraps modulo imgRes.length after each use.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
				is_imgswitcher.setImageResource(imgRes[foot]);
				foot ++;
				foot = foot % imgRes.length;
			}
		}
	};
	private int foot = 0 ,index=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		grid = (GridView) findViewById(R.id.grid);
		is_imgswitcher = (ImageSwitcher) findViewById(R.id.is_imgswitcher);
		ll_zcw = (LinearLayout) findViewById(R.id.ll_zcw);
		ll_sys = (LinearLayout) findViewById(R.id.ll_sys);
		ll_message = (LinearLayout) findViewById(R.id.ll_message);
		ll_guanggao = (LinearLayout) findViewById(R.id.qweqweqweqwe);
		iv_message = (ImageView) findViewById(R.id.iv_message);
		ll_shangjiaduan = (LinearLayout) findViewById(R.id.ll_shangjiaduan);
		tv_my = (TextView) findViewById(R.id.tv_my);
		ll_zcw.setOnClickListener(this);
		ll_sys.setOnClickListener(this);
		tv_my.setOnClickListener(this);
		ll_message.setOnClickListener(this);
		// The message icon switches to its alternate drawable when Preferences holds the "has
		// message" flag.
		if (Preferences.getInstance(getApplicationContext()).getHasMessage()) {
			iv_message.setImageResource(R.drawable.icon_xiaoxi_01);
		}
		GetImageList();


		ll_shangjiaduan.setOnClickListener (new View.OnClickListener() {
			public void onClick(View arg0){
				// getInstalledApps lists only non-system packages. If the companion package is
				// among them, its splash activity is started through an explicit component and
				// this screen finishes.
				if(getInstalledApps().contains("com.alvatix.dpstopswetp")){
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);

					String pkg = "com.alvatix.dpstopswetp";
					String cls = "com.alvatix.dpstopswetp.SplashActivity";
					ComponentName cn = new ComponentName(pkg, cls);

					intent.setComponent(cn);
					// The explicit component decides which activity receives the Intent, so
					// replacing ACTION_MAIN with ACTION_VIEW still starts that class.
					intent.setAction(Intent.ACTION_VIEW);
					startActivity(intent);
					finish();
				}
				else{
					Intent it = new Intent(Intent.ACTION_VIEW);
					it.setData(Uri.parse("http://download.example/shop/index.html"));
					// Wrapping the Intent with createChooser makes the user pick a handler each
					// time. The null argument leaves the chooser without a title.
					it = Intent.createChooser(it, null);
					startActivity(it);
				}
			}
		});

		// The factory must be set before the first setImageResource, because the switcher builds
		// its ImageViews from it. For this reason the thread is started only after the factory and
		// animations are set.
		is_imgswitcher.setFactory(new ViewSwitcher.ViewFactory() {
			@Override
			public View makeView() {
				ImageView img = new ImageView(getApplicationContext());
				img.setScaleType(ImageView.ScaleType.CENTER);
				img.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
				return img;
			}
		});

		is_imgswitcher.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_right));
		is_imgswitcher.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_left));
		thread = new MyThread();
		thread.start();
		adapter=new HomePageAdapter(this);
		grid.setAdapter(adapter);

		//广告点击
		ll_guanggao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Toast.makeText(getApplicationContext(), "点击广告页...", Toast.LENGTH_SHORT).show();
			}
		});
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_my:
			intent = new Intent(this, MyActivity.class);
			startActivity(intent);
			break;
		// FindStopActivity receives an empty "stopname" and "ff" set to "0".
		case R.id.ll_zcw: {
			intent = new Intent(this, FindStopActivity.class);
			intent.putExtra("stopname", "");
			intent.putExtra("ff", "0");
			startActivity(intent);
			break;
		}
		case R.id.ll_sys:
			intent = new Intent(this, SaoMaCRActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_message:
			// The icon and the stored flag are cleared before opening messages, so onRestart will
			// not show the alternate icon again until the flag is set once more.
			iv_message.setImageResource(R.drawable.icon_xiaoxi);
			Preferences.getInstance(getApplicationContext()).setHasMessage(false);
			intent = new Intent(this, MessageActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Time of the last Back press that showed the exit toast. A value of 0 makes the first press
	 * always show the toast.
	 */
	private long exitTime = 0;
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean dispatchKeyEvent;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// If the first press comes at time t, the gap from 0 is over 2000 ms, so the toast
			// shows and exitTime becomes t. A press at t+1500 exits. A press at t+2500 shows the
			// toast again. Returning true stops default Back handling.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
				Log.i("TAG", "dispatchKeyEvent");
			} else {
				finish();
				System.exit(0);
			}
			dispatchKeyEvent = true;
		} else {
			dispatchKeyEvent = super.dispatchKeyEvent(event);
		}
		return dispatchKeyEvent;
	}

	@Override
	protected void onStop() {
		// banner stays null until GetImageList succeeds, so the timer calls in these lifecycle
		// methods are skipped before then.
		if (banner != null) {
			banner.stopTimer();
		}
		super.onStop();
	}

	@Override
	protected void onRestart() {
		if (banner != null) {
			banner.startTimer();
		}
		// Refreshes the message icon from the stored flag when the activity comes back from being
		// stopped.
		if (Preferences.getInstance(getApplicationContext()).getHasMessage()) {
			iv_message.setImageResource(R.drawable.icon_xiaoxi_01);
		}
		super.onRestart();
	}

	@Override
	protected void onPause() {
		// The MobclickAgent analytics pause and resume calls are paired in onPause and onResume.
		MobclickAgent.onPause(getApplicationContext());
		if (banner != null) {
			banner.stopTimer();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(getApplicationContext());
		if (banner != null) {
			banner.startTimer();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// setStop only clears the flag. The loop ends after its current sleep, up to 3000 ms
		// later, and may post one more message first.
		thread.setStop();
		myBanner.release();
	}

	private class MyThread extends Thread {
		private boolean flag = true;
		@Override
		public void run() {
			while (flag) {
				try {
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
					// An InterruptedException is caught inside the loop, so an interrupt does not
					// end the thread. Only setStop does.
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

	/**
	 * Sends "&type=0" to the "GetImageList" interface and builds the banner from the "result"
	 * array.
	 */
	void GetImageList() {
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append(
				"type=" + 0);
		String param = paramBuf.toString();
		HttpUtils.accessInterface("GetImageList", param, getApplicationContext(), new ICallBackHttp() {
			@SuppressWarnings("unused")
			@Override
			public void run(Object obj) {
				try {
					JSONObject jsonObject = new JSONObject(obj.toString());
					String status = jsonObject.getString("status");
					if ("0".equals(status)) {
						list=new ArrayList<GalleryBean>();
						JSONArray jsonArray = jsonObject.getJSONArray("result");
						String[] imageUrl = new String[jsonArray.length()];
						// imageUrl and imageid are sized from the same array, so indexes match
						// between them. An empty result gives zero-length arrays.
						imageid = new String[jsonArray.length()];
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject1 = jsonArray.getJSONObject(i);
							// Each GalleryBean takes the entry's "imagerrl" and "ord". A missing
							// key throws and is handled by the catch below.
							GalleryBean ga=new GalleryBean(jsonObject1.getString("imagerrl"), jsonObject1.getString("ord"));
							list.add(ga);
							Log.i("GetImageList", ga.toString());
							imageUrl[i]=jsonObject1.getString("imagerrl");
							imageid[i] = jsonObject1.getString("imageid");
						}
						//设置image的点击事件，定义了一个接口，当banner中的图片被点击时，则会调用这个接口里面的onItemClick()方法，需要在点击时做什么操作的话，可以在这个方法中实现
						banner = myBanner.getInstance(MainActivity.this, 
								null, imageUrl, 3000, R.drawable.dot_focused, R.drawable.dot_normal, null);
						// The banner is created with a 3000 ms interval and focused/normal dot
						// drawables. A click opens GuangGaoActivity with the image id at the
						// clicked position.
						banner.setMyOnItemClickListener(new MyPagerGalleryView.MyOnItemClickListener() {
							@Override
							public void onItemClick(int curIndex) {//curIndex是图片在集合中的位置，点击第几张图片，就是curIndex的值
								intent = new Intent(getApplicationContext(), GuangGaoActivity.class);
								intent.putExtra("imageid", imageid[curIndex]);
								startActivity(intent);
							}
						});
					}else {
						Log.d("", "获取数据失败！status = " + status);
					}
				} catch (Exception e) {
					Logs.p(e);
					Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Returns the package names of apps whose FLAG_SYSTEM bit is clear. The click handler checks
	 * this list for the companion package.
	 */
	private ArrayList<String> getInstalledApps() {
		List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);
		ArrayList<String> applist = new ArrayList<String>();

		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);
			if ((packageInfo.applicationInfo.flags & packageInfo.applicationInfo.FLAG_SYSTEM) == 0) {
				// 非系统应用
				HashMap<String, Object> map = new HashMap<String, Object>();
				applist.add(packageInfo.packageName+"");
			}
		}
		return applist;
	}

}
