/*
 * Sets up an image banner inside an activity's layout. getInstance looks up the gallery,
 * dot-indicator and title views by id, sizes the gallery from the first local image, fills in
 * default image and indicator resources, and registers a connectivity receiver. The banner is not
 * started there: each time a connectivity broadcast reports a connection, NetReceiver calls
 * doIsConnected, which hands every stored field to the gallery's start method. release unregisters
 * that receiver and clears the activity, so getInstance and release must be paired on the same
 * MyBanner.
 */
package com.alvatix.bannerlib;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatix.bannerlib.view.MyPagerGalleryView;

import net.tsz.afinal.FinalBitmap;

public class MyBanner{
	private MyPagerGalleryView gallery;//类似 android ViewPager 
	private LinearLayout ovalLayout; // 小圆点 
	private TextView adgallerytxt; //滚动标题 
	private int[] imageId;//图片 id 数组
	private String[] textBanner;//滚动标题
	private String[] imageUr;//图片 url 地址
	private int time;//滚动播放 滑动延时
	private int focusedImage;//小圆点 
	private int normalImage;//小圆点图标
	private Activity activity;
	
	 /**
	  * One receiver per MyBanner, so release unregisters exactly the instance that getInstance
	  * registered.
	  */
	 NetReceiver mReceiver = new NetReceiver(); 
	 IntentFilter mFilter = new IntentFilter();

	/**
	 * 获取实例化对象
	 * activity  为当前 activity
	 * imageId   为图片一张一张添加入 本地工程
	 * imageUr   为图片添加网络URL 地址
	 * time      为图片播放时间 滑动事件间隔
	 * focusedImage 为 小圆点 对应的图片
	 * normalImage  为 小圆点 对应的图片
	 * textBanner  为滚动标题  只能本地添加
	 **/
		public  MyPagerGalleryView getInstance(Activity activity,int[] imageId,String imageUr[],int time,int focusedImage,int normalImage,String[] textBanner) {			
			release();
			this.activity = activity;
			this.imageId = imageId;
			this.imageUr = imageUr;
			this.time = time;
			this.focusedImage = focusedImage;
			this.normalImage = normalImage;
			this.textBanner = textBanner;
			
			FinalBitmap.create(activity);	
			gallery = (MyPagerGalleryView) activity.findViewById(R.id.adgallery);
			ovalLayout = (LinearLayout) activity.findViewById(R.id.ovalLayout1); // 设置圆点 
			adgallerytxt= (TextView) activity.findViewById(R.id.adgallerytxt);

			// Only a null title array hides the title view; an empty array leaves it as it is.
			if(textBanner == null){
				adgallerytxt.setVisibility(View.GONE);
			}
			
			if(imageId!=null && imageId.length>0){
				Bitmap bitmap=BitmapFactory.decodeResource(activity.getResources(), imageId[0]);
				int width = getScreenWidth(activity);
				android.view.ViewGroup.LayoutParams lp1 = gallery.getLayoutParams();
				lp1.width = width;
				// Keeps the first image's aspect ratio at full screen width, e.g. a 720x300 image
				// on a 1080-pixel screen gives 1080*300/720.0 = 450 pixels high.
				int height=   (int) (width*bitmap.getHeight()/(bitmap.getWidth() * 1.0f)); 
				lp1.height = height;
				gallery.setLayoutParams(lp1);			
			}else{
				// Without local ids, one placeholder drawable is used per URL, so imageUr must be
				// non-null here.
				this.imageId = new int[imageUr.length];
				for (int i = 0; i < imageUr.length; i++) {
					this.imageId[i] = R.drawable.wirte;
				}
			}
			
			// Both indicator ids must be usable, meaning not 0 or -1. If either is missing, both
			// defaults are used, e.g. focused 5 with normal 0 falls back to the default pair.
			if (focusedImage != -1 && focusedImage != 0 && normalImage != -1 && normalImage != 0) {
				this.focusedImage = focusedImage;
				this.normalImage = normalImage;
			} else {
				this.focusedImage = R.drawable.image_indicator_focus;
				this.normalImage = R.drawable.image_indicator;
			}
			//注册网络状态监听
			   mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); 
			   // A repeated call first drops the earlier registration; release() drops the last.
			   activity.registerReceiver(mReceiver, mFilter); 
					
			return gallery;
		}

		/** Stops the network listening that getInstance started; the activity calls it at destroy. */
		public void release() {
			if (activity != null) {
				activity.unregisterReceiver(mReceiver);
				activity = null;
			}
		}
		
		// 网络连接成功
		private void doIsConnected() {
			gallery.start(activity, imageUr,imageId,time, ovalLayout, focusedImage, normalImage, adgallerytxt, textBanner);
		}

		// 获取屏幕宽度
		public int getScreenWidth(Context context) {
			// Returns the default display's width in pixels, through the older Display.getWidth
			// call.
			WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		    Display display = manager.getDefaultDisplay();
			return display.getWidth();
		}
		
		//网络状态监听
		public  class NetReceiver extends BroadcastReceiver { 
			public void onReceive(Context context, Intent intent) { 
			      String action = intent.getAction(); 
			      if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) { 
			           boolean connected = NetUtils.isNetworkConnected(context);
			           if(connected){ 
			            	doIsConnected();
			           }else{ 
			        	   Toast.makeText(context, "无网络连接", Toast.LENGTH_LONG).show(); 
			           }		 
			       } 
			 } 
		} 
		
		
}
