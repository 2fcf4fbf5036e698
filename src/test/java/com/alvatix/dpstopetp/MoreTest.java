/*
 * Checks the screens of the More section. Each row opens its page, the help page loads into its
 * WebView, and the about page shows the version and builds dial and mail intents after a confirm
 * dialog. Feedback is checked on the device and then stored on the test server. Sharing hands
 * text, image and link to the share service, and the test reads the last share from static fields.
 */
package com.alvatix.dpstopetp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MoreTest extends AppTestBase {

	@Test
	public void moreOpensEachPage() {
		MoreActivity more = open(MoreActivity.class);
		// rows and pages are parallel arrays, so the entry at index i in one must match the entry
		// at index i in the other.
		int[] rows = { R.id.more_bangzhu, R.id.more_guanyu, R.id.more_yijian, R.id.more_fenxiang };
		Class<?>[] pages = { BangZhuActivity.class, GuanyuActivity.class, YiJianFanKuiActivity.class,
				FenxiangActivity.class };
		for (int i = 0; i < rows.length; i++) {
			click(more, rows[i]);
			assertEquals(pages[i].getName(), next(more).getComponent().getClassName());
		}
	}

	@Test
	public void helpLoadsTheHelpPage() {
		BangZhuActivity help = open(BangZhuActivity.class);
		assertTrue(shadowOf((WebView) help.findViewById(R.id.wb_help)).getLastLoadedUrl().endsWith("/wap/help.aspx"));
	}

	@Test
	public void aboutShowsVersionThenDialsAndWrites() {
		GuanyuActivity about = open(GuanyuActivity.class);
		assertEquals("大P停车 1.0", text(about, R.id.tv_banben));
		// The phone number arrives from the server asynchronously, so the dial row is tapped only
		// after service_tel is set.
		waitFor(() -> field(about, "service_tel") != null);
		click(about, R.id.re_tel);
		ShadowDialog.getLatestDialog().findViewById(R.id.my_dialog_ok2).performClick();
		assertEquals("tel:400-820-8820", next(about).getDataString());
		click(about, R.id.re_email);
		ShadowDialog.getLatestDialog().findViewById(R.id.my_dialog_ok2).performClick();
		// The mail intent is wrapped in a chooser, so the address is read from the intent stored
		// under EXTRA_INTENT.
		Intent mail = next(about).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("service@parking.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void feedbackIsStoredAndThanked() throws Exception {
		newUser(newPhone(), "pw", null);
		YiJianFanKuiActivity feedback = open(YiJianFanKuiActivity.class);
		click(feedback, R.id.yijian_submit);
		// An empty submission is refused on the device with a toast, so there is nothing to wait
		// for.
		assertEquals("请输入你的意见", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.yijian_more, "希望增加更多停车场");
		click(feedback, R.id.yijian_submit);
		waitForToast("感谢你的意见");
		assertTrue(feedback.isFinishing());
		assertTrue(server.feedback.contains("希望增加更多停车场"));
	}

	@Test
	public void shareHandsTextImageAndLink() {
		FenxiangActivity share = open(FenxiangActivity.class);
		click(share, R.id.fenxiang_pengyouquan);
		// The share service class keeps the last content, image, link and platforms in static
		// fields, which these assertions read.
		assertEquals(share.getString(R.string.fenxiang), UMSocialService.lastContent);
		assertEquals(R.drawable.ic_launcher, UMSocialService.lastMedia.resId);
		assertEquals("http://www.parking.example/download/user/index.html", UMSocialService.lastLink);
		assertTrue(UMSocialService.lastPlatforms.contains(SHARE_MEDIA.WEIXIN_CIRCLE));
	}
}
