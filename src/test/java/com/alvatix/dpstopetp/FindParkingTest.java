/*
 * Covers finding a lot: the nearby list, search by name and by voice, the details screen with its
 * comments, navigation and calling, favourites, and a lot with no free spaces. The device position
 * is supplied through the dpstop.location system property and heard speech through dpstop.speech.
 * Lot data such as names, fees, counts and coordinates comes from the server's seed file. Expected
 * values like stopid "3" at 31.244,121.488 therefore follow that seed. Screens opened by one
 * activity are started with follow(), and results are passed back by hand.
 */
package com.alvatix.dpstopetp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FindParkingTest extends AppTestBase {

	/**
	 * Registers a user, sets the position to 31.2317,121.4753 and opens the finder with an empty
	 * name and ff "0", the same extras the home shortcut sends. It returns once the list holds
	 * four lots.
	 */
	private FindStopActivity findStop() throws Exception {
		newUser(newPhone(), "pw", "沪F60001");
		System.setProperty("dpstop.location", "31.2317,121.4753");
		Intent intent = new Intent().putExtra("stopname", "").putExtra("ff", "0");
		FindStopActivity find = open(FindStopActivity.class,
				intent.setClassName("com.alvatix.dpstopetp", FindStopActivity.class.getName()));
		ListView list = (ListView) find.findViewById(R.id.search_listView);
		waitFor(() -> list.getAdapter().getCount() == 4);
		return find;
	}

	/**
	 * The distance and coordinates passed here are fixed values. The wait ends when the lot name
	 * has arrived from the server.
	 */
	private StopXiangQingActivity details(String stopid) {
		Intent intent = new Intent().setClassName("com.alvatix.dpstopetp", StopXiangQingActivity.class.getName())
				.putExtra("stopid", stopid).putExtra("distance", "0.5km")
				.putExtra("latitude", "31.2317").putExtra("longitude", "121.4753");
		StopXiangQingActivity stop = open(StopXiangQingActivity.class, intent);
		waitFor(() -> text(stop, R.id.tv_stopname).length() > 0);
		return stop;
	}

	/**
	 * Row 0 is lot 1, at the same coordinates as the device position, so its distance text is
	 * "0.0km". The finder has also stored the position in preferences.
	 */
	@Test
	public void nearbyLotsListAndOpen() throws Exception {
		FindStopActivity find = findStop();
		assertEquals("31.2317", prefs().getLatitude());
		ListView list = (ListView) find.findViewById(R.id.search_listView);
		shadowOf(list).performItemClick(0);
		Intent lot = next(find);
		assertEquals(StopXiangQingActivity.class.getName(), lot.getComponent().getClassName());
		assertEquals("1", lot.getStringExtra("stopid"));
		assertEquals("0.0km", lot.getStringExtra("distance"));
		assertEquals("31.2317", lot.getStringExtra("latitude"));
	}

	/**
	 * A name holding "&x=1" yields an empty list, while the plain name finds one lot. The extra
	 * characters are therefore sent as part of the name instead of as a separate parameter.
	 */
	@Test
	public void searchByNameOpensTheLot() throws Exception {
		FindStopActivity find = findStop();
		click(find, R.id.ll_search);
		Intent asked = next(find);
		assertEquals("", asked.getStringExtra("flag"));
		assertEquals("31.2317", asked.getStringExtra("userlatitude"));
		SearchActivity search = follow(asked);
		ListView list = (ListView) search.findViewById(R.id.search_history_list);
		type(search, R.id.etn_search, "外滩&x=1");
		click(search, R.id.iv_search);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 0);
		type(search, R.id.etn_search, "外滩");
		click(search, R.id.iv_search);
		waitFor(() -> list.getAdapter().getCount() == 1);
		shadowOf(list).performItemClick(0);
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		// Robolectric does not pass results between activities, so the search screen's result is
		// handed to the finder here. The finder then opens lot 3.
		shadowOf(find).receiveResult(asked, Activity.RESULT_OK, shadowOf(search).getResultIntent());
		Intent lot = next(find);
		assertEquals("3", lot.getStringExtra("stopid"));
		assertEquals("31.244", lot.getStringExtra("latitude"));
		assertEquals("121.488", lot.getStringExtra("longitude"));

		// An empty search box hides the result list instead of querying.
		type(search, R.id.etn_search, "");
		click(search, R.id.iv_search);
		assertEquals(View.INVISIBLE, list.getVisibility());
	}

	@Test
	public void voiceSearchFindsTheLotHeard() throws Exception {
		FindStopActivity find = findStop();
		click(find, R.id.iv_01);
		Intent asked = next(find);
		VoiceSearchActivity voice = follow(asked);
		// With no speech heard, the screen shows its message in the nothing view and stays open.
		System.setProperty("dpstop.speech", "");
		click(voice, R.id.image_meikefeng);
		assertEquals(View.VISIBLE, voice.findViewById(R.id.nothing).getVisibility());
		assertEquals("你好像没说话", text(voice, R.id.nothing));
		assertTrue(!voice.isFinishing());

		System.setProperty("dpstop.speech", "外滩");
		click(voice, R.id.image_meikefeng);
		// Cleared at once so later screens and tests hear nothing. The screen has already finished
		// with its result by this point.
		System.clearProperty("dpstop.speech");
		assertTrue(voice.isFinishing());
		shadowOf(find).receiveResult(asked, Activity.RESULT_OK, shadowOf(voice).getResultIntent());
		// The finder answers the voice result by opening the search screen, which lists the heard
		// lot by itself.
		SearchActivity search = follow(next(find));
		ListView list = (ListView) search.findViewById(R.id.search_history_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("3", ((com.fentavo.dpstop.bean.SearchBean) list.getAdapter().getItem(0)).getStopid());

		VoiceSearchActivity again = follow(asked);
		click(again, R.id.image_meike_quxiao);
		assertTrue(again.isFinishing());
	}

	/**
	 * Lot 1 as seeded: its fee line, 35 free of 200 spaces, open all day, and a rating of 5 stars.
	 * The comments page receives the same stopid, and its back button finishes it without starting
	 * another screen.
	 */
	@Test
	public void lotDetailsAndComments() throws Exception {
		newUser(newPhone(), "pw", null);
		StopXiangQingActivity stop = details("1");
		assertEquals("人民广场停车场", text(stop, R.id.tv_stopname));
		assertEquals("10元/小时    封顶80元/天", text(stop, R.id.tv_fee));
		assertEquals("35", text(stop, R.id.tv_canstopnum));
		assertEquals("200", text(stop, R.id.tv_stopnum));
		assertEquals("00:00-24:00", text(stop, R.id.tv_time));
		assertEquals(5f, ((RatingBar) stop.findViewById(R.id.rb_starlevel)).getRating(), 0.01);
		click(stop, R.id.pingjia_line);
		Intent comments = next(stop);
		assertEquals("1", comments.getStringExtra("stopid"));
		PingJiaXiangQingActivity page = follow(comments);
		waitFor(() -> ((ListView) page.findViewById(R.id.list_pingjia)).getAdapter() != null);
		click(page, R.id.pingjia_back);
		assertTrue(page.isFinishing());
		assertNull(next(page));
	}

	/**
	 * Stopid 99 matches no lot. The test only requires that the loading dialog is dismissed
	 * instead of being left showing.
	 */
	@Test
	public void unknownLotClosesTheSpinner() throws Exception {
		newUser(newPhone(), "pw", null);
		Intent intent = new Intent().setClassName("com.alvatix.dpstopetp", StopXiangQingActivity.class.getName())
				.putExtra("stopid", "99");
		open(StopXiangQingActivity.class, intent);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * The first dialog's OK ends in the toast asserted here. The second button's neutral choice
	 * starts a route with origin 31.2299, not the stored 31.23, and destination 31.238 for lot 2.
	 * The phone text starts an ACTION_CALL to the lot's number.
	 */
	@Test
	public void navigateFromStoredPositionAndCallTheLot() throws Exception {
		newUser(newPhone(), "pw", null);
		prefs().setLatitude("31.23");
		prefs().setLongitude("121.47");
		StopXiangQingActivity stop = details("2");
		click(stop, R.id.iv_daohang_01);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.login_dialog_ok).performClick();
		assertEquals("请先下载百度地图客户端", ShadowToast.getTextOfLatestToast());
		click(stop, R.id.b_daohang);
		ShadowDialog.getLatestDialog().findViewById(R.id.login_dialog_neutral).performClick();
		String route = next(stop).getDataString();
		assertTrue(route, route.contains("origin=31.2299") && route.contains("destination=31.238"));
		click(stop, R.id.tv_phone);
		Intent call = next(stop);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:021-63270002", call.getDataString());
	}

	/**
	 * The favourite button toggles: the first press adds and the second removes. In between, the
	 * same favourite is added again through the server, yet the list shows one row and a single
	 * removal leaves zero. The row's click is read from the application's shadow, not the
	 * activity's.
	 */
	@Test
	public void favouriteThenListAndOpen() throws Exception {
		String user = newUser(newPhone(), "pw", null);
		StopXiangQingActivity stop = details("4");
		click(stop, R.id.iv_shoucang);
		waitForToast("已成功收藏");
		call("AddUserFavoriteStop", "&stopid=4&userid=" + user);
		ShouCangActivity list = open(ShouCangActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.list_shoucang);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		View row = rows.getAdapter().getView(0, null, rows);
		row.findViewById(R.id.ll_stop).performClick();
		Intent lot = shadowOf(list.getApplication()).getNextStartedActivity();
		assertEquals("4", lot.getStringExtra("stopid"));

		click(stop, R.id.iv_shoucang);
		waitForToast("已取消收藏");
		assertEquals("0", call("GetUserFavoriteStop", "&userid=" + user + "&page=1").getString("totalcount"));
	}

	/**
	 * Lot 3 has no free spaces, so the toast appears at once with no wait. Nothing opens and no
	 * order is made.
	 */
	@Test
	public void fullLotBooksNothing() throws Exception {
		String user = newUser(newPhone(), "pw", null);
		StopXiangQingActivity stop = details("3");
		click(stop, R.id.b_xiadan);
		assertEquals("该停车场已无空车位", ShadowToast.getTextOfLatestToast());
		assertNull(next(stop));
		assertEquals("0", call("GetOrderUser", "&userid=" + user + "&ordertype=&page=1").getString("totalcount"));
	}
}
