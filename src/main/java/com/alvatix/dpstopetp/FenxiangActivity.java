/*
 * Shows a screen with a back image and three share rows; the back image closes the screen, and
 * each row opens a share panel from the Umeng socialize library. Every row click builds its own
 * UMSocialService for the descriptor "com.umeng.share" and removes the same four platforms. It
 * then sets a single visible platform, attaches the launcher icon as the image, and registers the
 * WX and WX circle handlers with one app id and content URL. Last, it sets the text from
 * R.string.fenxiang and opens the panel. The three branches differ only in the platform passed to
 * setPlatforms: SINA, WEIXIN or WEIXIN_CIRCLE.
 */
package com.alvatix.dpstopetp;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMWXHandler;

public class FenxiangActivity extends Activity implements OnClickListener{

	private ImageView fenxiang_back;
	private RelativeLayout fenxiang_xinlang,
			fenxiang_weixin,fenxiang_pengyouquan;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fenxiang);
	
		fenxiang_back = (ImageView)findViewById(R.id.fenxiang_back);
		// The activity is the one listener for all four views, so onClick tells them apart by view
		// id.
		fenxiang_back.setOnClickListener(this);
		
		fenxiang_xinlang = (RelativeLayout)findViewById(R.id.fenxiang_xinlang);
		fenxiang_xinlang.setOnClickListener(this);
		
		fenxiang_weixin = (RelativeLayout)findViewById(R.id.fenxiang_weixin);
		fenxiang_weixin.setOnClickListener(this);
		
		fenxiang_pengyouquan = (RelativeLayout)findViewById(R.id.fenxiang_pengyouquan);
		fenxiang_pengyouquan.setOnClickListener(this);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		
		// Ids other than the four registered ones fall to default and do nothing.
		switch (v.getId()) {
		case R.id.fenxiang_back:
			finish();
			break;
		case R.id.fenxiang_xinlang:
			// A service is requested fresh on every click; no configuration is kept in fields
			// between clicks.
			UMSocialService mController1 = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
			//设置你想要删除的SHARE_MEDIA
			mController1.getConfig().removePlatform( SHARE_MEDIA.RENREN,  SHARE_MEDIA.DOUBAN, SHARE_MEDIA.SMS, SHARE_MEDIA.TENCENT);
			// setPlatforms narrows the panel to SINA in this branch, while the WX handlers below
			// are still registered.
			mController1.getConfig().setPlatforms(SHARE_MEDIA.SINA);
			
			// The image comes from the application context and the launcher drawable, the same in
			// all three branches.
			mController1.setShareMedia(new UMImage(getApplicationContext(), R.drawable.ic_launcher));
			String appID = "YOUR_WECHAT_APP_ID";
			String contentUrl = "http://www.parking.example/download/user/index.html";
			//添加微信平台
			UMWXHandler wxHandler1 = mController1.getConfig().supportWXPlatform(this, appID, contentUrl);
			wxHandler1.setWXTitle("大P停车");
			
			// 支持微信朋友圈
			UMWXHandler wxCircleHandler1 = mController1.getConfig().supportWXCirclePlatform(this, appID, contentUrl);
			wxCircleHandler1.setCircleTitle("大P停车");
			
			// All media, platforms and handlers must be configured before openShare, which is
			// called last so the panel uses them.
			mController1.setShareContent(getResources().getString(R.string.fenxiang));
			
			mController1.openShare(this, false);
			
			break;
		case R.id.fenxiang_weixin:
			
			UMSocialService mController2 = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
			//设置你想要删除的SHARE_MEDIA
			mController2.getConfig().removePlatform( SHARE_MEDIA.RENREN,  SHARE_MEDIA.DOUBAN, SHARE_MEDIA.SMS, SHARE_MEDIA.TENCENT);
			//设置只让微信好友使用
			mController2.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN);
			
			mController2.setShareMedia(new UMImage(getApplicationContext(), R.drawable.ic_launcher));
			String appID2 = "YOUR_WECHAT_APP_ID";
			String contentUrl2 = "http://www.parking.example/download/user/index.html";
			//添加微信平台
			UMWXHandler wxHandler2 = mController2.getConfig().supportWXPlatform(this, appID2, contentUrl2);
			wxHandler2.setWXTitle("大P停车");
			
			// 支持微信朋友圈
			UMWXHandler wxCircleHandler2 = mController2.getConfig().supportWXCirclePlatform(this, appID2, contentUrl2);
			wxCircleHandler2.setCircleTitle("大P停车");
			
			mController2.setShareContent(getResources().getString(R.string.fenxiang));
			
			mController2.openShare(this, false);
			
			break;
		case R.id.fenxiang_pengyouquan:
			
			UMSocialService mController3 = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
			//设置你想要删除的SHARE_MEDIA
			mController3.getConfig().removePlatform( SHARE_MEDIA.RENREN,  SHARE_MEDIA.DOUBAN, SHARE_MEDIA.SMS, SHARE_MEDIA.TENCENT);
			// WEIXIN_CIRCLE is the only difference from the two branches above.
			mController3.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN_CIRCLE);
			
			mController3.setShareMedia(new UMImage(getApplicationContext(), R.drawable.ic_launcher));
			String appID3 = "YOUR_WECHAT_APP_ID";
			String contentUrl3 = "http://www.parking.example/download/user/index.html";
			//添加微信平台
			UMWXHandler wxHandler3 = mController3.getConfig().supportWXPlatform(this, appID3, contentUrl3);
			wxHandler3.setWXTitle("大P停车");
			
			// 支持微信朋友圈
			UMWXHandler wxCircleHandler3 = mController3.getConfig().supportWXCirclePlatform(this, appID3, contentUrl3);
			wxCircleHandler3.setCircleTitle("大P停车");
			
			mController3.setShareContent(getResources().getString(R.string.fenxiang));
			
			mController3.openShare(this, false);
			
			break;
		default:
			break;
		}
		
	}

}
