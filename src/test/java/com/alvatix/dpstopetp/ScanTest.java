/*
 * Runs the gate scanning flows end to end. The scan panel chooses entry or exit and shows either a
 * QR code or a car picker. The test then acts as the gate: it fetches the QR image the server
 * serves, decodes it with ZXing and reports the code with GateScan. Screens that wait for a scan
 * poll on a thread, and the tests read private fields such as thread, flag and orderid to tell
 * when a screen is ready or has stopped. After the car leaves, the succeed screen leads to rating,
 * which posts a comment for the lot.
 */
package com.alvatix.dpstopetp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.alvatix.dpstop.saoma.ChoiceCarActivity;
import com.alvatix.dpstop.saoma.ChoiceCarOutActivity;
import com.alvatix.dpstop.saoma.OutErWeiMaActivity;
import com.alvatix.dpstop.saoma.PingJiaActivity;
import com.alvatix.dpstop.saoma.RuErWeiMaActivity;
import com.alvatix.dpstop.saoma.SaoMaCRActivity;
import com.alvatix.dpstop.saoma.SucceedActivity;
import com.alvatix.dpstop.util.PullToRefreshView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.Test;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.time.Duration;

import javax.imageio.ImageIO;

public class ScanTest extends AppTestBase {

	/** The gate reads the QR code image that the server serves, and reports the scan. */
	private static void gateScans(String qrUrl) throws Exception {
		// Reads the image as ARGB pixels with a row stride equal to the width, then decodes it
		// through a hybrid binarizer; the decoded text is the code the gate reports.
		BufferedImage image = ImageIO.read(new URL(qrUrl));
		int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
		String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
		// The server returns status 0 for an accepted scan.
		assertEquals("0", call("GateScan", "&code=" + code).getString("status"));
	}

	private Intent scanPanel(int panel) {
		SaoMaCRActivity scan = open(SaoMaCRActivity.class);
		click(scan, panel);
		// Returns the intent that the panel starts once the server answers, which is either a QR
		// screen or a picker.
		return waitForNext(scan);
	}

	private void enter(String user, JSONObject booked) throws Exception {
		gateScans(call("GetQRCodeImg", "&userid=" + user + "&carid=" + booked.getString("carid"))
				.getJSONObject("result").getString("qrcodeimg"));
	}

	@Test
	public void enterShowsQrAndStopsPollingOnceScanned() throws Exception {
		String user = newUser(newPhone(), "pw", "沪H80001");
		JSONObject booked = book(user, "1");
		Intent qr = scanPanel(R.id.ll_ruchang);
		assertEquals(RuErWeiMaActivity.class.getName(), qr.getComponent().getClassName());
		assertEquals(booked.getString("carid"), qr.getStringExtra("carid"));
		RuErWeiMaActivity in = follow(qr);
		// Waits until the polling thread exists, so the scan below happens while the screen is
		// watching for it.
		waitFor(() -> field(in, "thread") != null);
		assertEquals(View.GONE, in.findViewById(R.id.ll_front).getVisibility());
		enter(user, booked);
		waitFor(() -> in.findViewById(R.id.ll_front).getVisibility() == View.VISIBLE);
		// After the scan the front panel is visible and the thread's flag is false, so polling has
		// stopped; the car now counts under list type 3.
		assertFalse((Boolean) field(field(in, "thread"), "flag"));
		assertEquals("1", call("GetUserCarList", "&userid=" + user + "&type=3&page=1").getString("totalcount"));
	}

	@Test
	public void noWaitingCarShowsToast() throws Exception {
		// This user has a car but no booking, so no car is waiting to enter or to leave.
		newUser(newPhone(), "pw", "沪H80002");
		SaoMaCRActivity scan = open(SaoMaCRActivity.class);
		click(scan, R.id.ll_ruchang);
		waitForToast("没有待入场车辆");
		click(scan, R.id.ll_chuchang);
		waitForToast("没有待出场车辆");
	}

	@Test
	public void leaveOpensSucceedWithOrderid() throws Exception {
		String user = newUser(newPhone(), "pw", "沪H80003");
		JSONObject booked = book(user, "1");
		enter(user, booked);
		Intent qr = scanPanel(R.id.ll_chuchang);
		OutErWeiMaActivity out = follow(qr);
		// orderid is set once the exit screen has loaded the order; only then is the exit QR
		// scanned, after which the screen opens the succeed screen.
		waitFor(() -> field(out, "orderid") != null);
		gateScans(call("GetOutQRCodeImg", "&userid=" + user + "&carid=" + booked.getString("carid"))
				.getJSONObject("result").getString("qrcodeimg"));
		Intent done = waitForNext(out);
		assertEquals(SucceedActivity.class.getName(), done.getComponent().getClassName());
		assertEquals(booked.getString("orderid"), done.getStringExtra("orderid"));
	}

	@Test
	public void pickersChooseAmongWaitingCars() throws Exception {
		String user = newUser(newPhone(), "pw", "沪H80004");
		call("AddUserCar", "&userid=" + user + "&carnumber=沪H80005");
		JSONObject first = book(user, "1");
		// Row 1 of the car list is the car added above; once both cars have a waiting order, the
		// entry panel opens the picker instead of a QR screen.
		String second = call("GetUserCarList", "&userid=" + user + "&type=1&page=1").getJSONArray("result")
				.getJSONObject(1).getString("carid");
		call("AddUserOrder", "&userid=" + user + "&stopid=1&carid=" + second + "&minute=30&paytype=1&totalfee=10");
		Intent picker = scanPanel(R.id.ll_ruchang);
		assertEquals(ChoiceCarActivity.class.getName(), picker.getComponent().getClassName());
		ChoiceCarActivity choice = follow(picker);
		ListView list = (ListView) choice.findViewById(R.id.lv_choicecar);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		click(choice, R.id.tv_postive);
		// Confirming without choosing a car is refused.
		assertEquals("请选择车辆", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		shadowOf(list).performItemClick(1);
		click(choice, R.id.tv_postive);
		assertEquals(second, next(choice).getStringExtra("carid"));

		enter(user, first);
		// Entering with the second car needs only its carid, so a bare JSON object is passed.
		enter(user, new JSONObject().put("carid", second));
		Intent outPicker = scanPanel(R.id.ll_chuchang);
		assertEquals(ChoiceCarOutActivity.class.getName(), outPicker.getComponent().getClassName());
		ChoiceCarOutActivity outChoice = follow(outPicker);
		ListView outList = (ListView) outChoice.findViewById(R.id.lv_choicecar);
		waitFor(() -> outList.getAdapter() != null && outList.getAdapter().getCount() == 2);
		// A volume key pressed on the picker leaves it open.
		outChoice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(outChoice.isFinishing());
		shadowOf(outList).performItemClick(0);
		click(outChoice, R.id.tv_postive);
		Intent qr = next(outChoice);
		assertEquals(OutErWeiMaActivity.class.getName(), qr.getComponent().getClassName());
		assertEquals(first.getString("carid"), qr.getStringExtra("carid"));
	}

	@Test
	public void pickerWithoutAListSurvivesPulls() throws Exception {
		// With no stored user, the picker's request lacks a required field and shows a toast. The
		// header and footer pulls then run with no list loaded, and two seconds of main looper
		// time let any delayed work run.
		prefs().setUserid("");
		ChoiceCarActivity choice = open(ChoiceCarActivity.class);
		waitForToast("必填信息不能为空");
		PullToRefreshView pull = (PullToRefreshView) choice.findViewById(R.id.main_pull_refresh_view);
		((PullToRefreshView.OnHeaderRefreshListener) field(pull, "headerListener")).onHeaderRefresh(pull);
		((PullToRefreshView.OnFooterRefreshListener) field(pull, "footerListener")).onFooterRefresh(pull);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(choice.isFinishing());
	}

	@Test
	public void rateTheStayFromSucceed() throws Exception {
		String user = newUser(newPhone(), "pw", "沪H80006");
		JSONObject booked = book(user, "1");
		enter(user, booked);
		gateScans(call("GetOutQRCodeImg", "&userid=" + user + "&carid=" + booked.getString("carid"))
				.getJSONObject("result").getString("qrcodeimg"));
		// After the entry and exit scans, the succeed screen is opened directly with the orderid.
		Intent succeed = new Intent().setClassName("com.alvatix.dpstopetp", SucceedActivity.class.getName())
				.putExtra("orderid", booked.getString("orderid"));
		SucceedActivity done = open(SucceedActivity.class, succeed);
		click(done, R.id.b_pingjia);
		PingJiaActivity rate = follow(next(done));
		((RatingBar) rate.findViewById(R.id.rb_pingfen_01)).setRating(4);
		((RatingBar) rate.findViewById(R.id.rb_pingfen_02)).setRating(3);
		((RatingBar) rate.findViewById(R.id.rb_pingfen_03)).setRating(2);
		// The comment contains &, = and % to check that it reaches the server unchanged.
		type(rate, R.id.et_pingjia, "出入方便&快=好%");
		click(rate, R.id.b_tijiao);
		waitForToast("评价成功");
		assertEquals(MainActivity.class.getName(), next(rate).getComponent().getClassName());
		JSONObject comment = call("GetStopComment", "&stopid=1&page=1").getJSONArray("result").getJSONObject(0);
		assertEquals("出入方便&快=好%", comment.getString("content"));
		// Ratings of 4, 3 and 2 give a star level of 3.0, which is their mean.
		assertEquals("3.0", comment.getString("starlevel"));
		assertTrue(call("GetStopDetail", "&stopid=1&userid=" + user).getJSONObject("result")
				.getString("starlevel").length() > 0);
	}
}
