/*
 * Tests the home screen: the ad banner filled from the server, its network receiver, a malformed
 * banner reply, the shortcut buttons, the unread-message icon, the merchant app link and exiting
 * with two presses of back. home() logs in a fresh user with one car before opening the screen.
 * Expected counts, such as three banner images, come from the server's seed.
 */
package com.alvatix.dpstopetp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.alvatix.bannerlib.view.MyPagerGalleryView;
import com.alvatix.dpstop.message.MessageActivity;
import com.alvatix.dpstop.saoma.SaoMaCRActivity;
import com.alvatix.utill.HttpUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Native graphics mode lets LauncherStart.save draw the real screen into a bitmap.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest extends AppTestBase {

	private MainActivity home() throws Exception {
		newUser(newPhone(), "pw", "沪E50001");
		return open(MainActivity.class);
	}

	/**
	 * Clicking position 1 opens the ad with imageid "2", and the ad page's web view loads
	 * userimage.aspx?id=2. The screen is also saved as target/home.png.
	 */
	@Test
	public void bannerShowsServerImagesAndOpensTheAd() throws Exception {
		MainActivity home = home();
		MyPagerGalleryView gallery = (MyPagerGalleryView) home.findViewById(com.alvatix.bannerlib.R.id.adgallery);
		waitFor(() -> gallery.getAdapter() != null && gallery.getAdapter().getCount() == 3);
		LauncherStart.save(home, "target/home.png");
		gallery.performItemClick(null, 1, 1);
		Intent ad = next(home);
		assertEquals("2", ad.getStringExtra("imageid"));
		GuangGaoActivity page = follow(ad);
		WebView web = (WebView) page.findViewById(R.id.wv_01);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("userimage.aspx?id=2"));
	}

	@Test
	public void bannerStopsListeningWhenHomeCloses() throws Exception {
		newUser(newPhone(), "pw", "沪E50002");
		org.robolectric.android.controller.ActivityController<MainActivity> c =
				org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
		MyPagerGalleryView gallery = (MyPagerGalleryView) c.get().findViewById(com.alvatix.bannerlib.R.id.adgallery);
		waitFor(() -> gallery.getAdapter() != null && gallery.getAdapter().getCount() == 3);
		// Every receiver still registered after destroy is checked, and none may be the banner's
		// NetReceiver.
		c.pause().stop().destroy();
		for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(
				org.robolectric.RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			assertTrue(!(w.getBroadcastReceiver() instanceof com.alvatix.bannerlib.MyBanner.NetReceiver));
		}
	}

	/**
	 * A separate HttpServer answers every path with one banner item that has no imageid. The test
	 * expects the network-failure toast and a null banner field. Host is restored and the server
	 * stopped in finally, so later code in this sandbox talks to ParkingServer again.
	 */
	@Test
	public void bannerReplyWithoutImageidIsDropped() throws Exception {
		HttpServer bad = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		bad.createContext("/", ex -> {
			byte[] body = "{\"status\":\"0\",\"result\":[{\"imagerrl\":\"http://127.0.0.1/a.png\",\"ord\":\"1\"}]}"
					.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		bad.start();
		String host = HttpUtil.Host;
		HttpUtil.Host = "http://127.0.0.1:" + bad.getAddress().getPort() + "/";
		try {
			MainActivity home = home();
			waitForToast("网络请求失败");
			assertNull(field(home, "banner"));
		} finally {
			HttpUtil.Host = host;
			bad.stop(0);
		}
	}

	@Test
	public void shortcutsOpenTheirScreens() throws Exception {
		MainActivity home = home();
		click(home, R.id.ll_zcw);
		Intent find = next(home);
		assertEquals(FindStopActivity.class.getName(), find.getComponent().getClassName());
		assertEquals("", find.getStringExtra("stopname"));
		assertEquals("0", find.getStringExtra("ff"));
		click(home, R.id.ll_sys);
		assertEquals(SaoMaCRActivity.class.getName(), next(home).getComponent().getClassName());
		click(home, R.id.tv_my);
		assertEquals(MyActivity.class.getName(), next(home).getComponent().getClassName());
	}

	@Test
	public void unreadIconShowsUntilMessagesOpen() throws Exception {
		// Set before the screen opens, so the screen starts with the unread icon. Opening messages
		// switches it to the plain icon.
		prefs().setHasMessage(true);
		MainActivity home = home();
		ImageView icon = (ImageView) home.findViewById(R.id.iv_message);
		assertEquals(R.drawable.icon_xiaoxi_01, shadowOf(icon.getDrawable()).getCreatedFromResId());
		click(home, R.id.ll_message);
		assertEquals(MessageActivity.class.getName(), next(home).getComponent().getClassName());
		assertEquals(R.drawable.icon_xiaoxi, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	/**
	 * The button starts a chooser whose wrapped intent views the merchant download page.
	 */
	@Test
	public void merchantAppOffersDownloadWhenMissing() throws Exception {
		MainActivity home = home();
		click(home, R.id.ll_shangjiaduan);
		Intent chooser = next(home);
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://download.example/shop/index.html", view.getDataString());
	}

	/**
	 * The first back press only shows a toast. The second, sent with no looper idle in between and
	 * so within two seconds, calls System.exit(0). A SecurityManager that throws on checkExit, and
	 * allows every other permission, turns that exit into a catchable exception. The previous
	 * manager is restored in finally. SecurityManager is deprecated for removal, hence the
	 * suppression.
	 */
	@Test
	@SuppressWarnings("removal")
	public void secondBackWithinTwoSecondsLeaves() throws Exception {
		MainActivity home = home();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		home.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			home.dispatchKeyEvent(back);
			fail("System.exit was not called");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		assertTrue(home.isFinishing());
	}
}
