/*
 * Drives the message screens under Robolectric against the test server reached through call(). It
 * covers the list of user and system notices with paging, the notice detail screen for each notice
 * type, deleting notices, and renewing an overdue booking through a payment screen whose outcome
 * is switched with PayTask.setPaid. Helpers build a user whose own actions create notices on the
 * server, then read those notices back with GetUserNotice, so each detail screen opens with real
 * notice and source ids. The server's clockOffset and the paid flag outlive a single test, so
 * reset() restores both after each one.
 */
package com.alvatix.dpstopetp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.alvatix.dpstop.message.MessageActivity;
import com.alvatix.dpstop.message.MessageDetailActivity;
import com.alvatix.dpstop.message.XuFeiActivity;

import com.alvatix.dpstop.util.PullToRefreshView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MessagesTest extends AppTestBase {

	/**
	 * Runs after every test; renewAnOverdueBooking moves the server clock and sets the paid flag,
	 * and without this reset later tests would see overdue bookings and payments that succeed.
	 */
	@After
	public void reset() {
		PayTask.setPaid(false);
		server.clockOffset = 0;
	}

	/**
	 * Opens the detail screen with the same four extras the list sends, then waits until tv_01 has
	 * text so callers read fields only after the notice has loaded.
	 */
	private MessageDetailActivity detail(String noticeid, String sourceid, String type, String flag) {
		Intent intent = new Intent().setClassName("com.alvatix.dpstopetp", MessageDetailActivity.class.getName())
				.putExtra("noticeid", noticeid).putExtra("sourceid", sourceid)
				.putExtra("noticetype", type).putExtra("flag", flag);
		MessageDetailActivity d = open(MessageDetailActivity.class, intent);
		waitFor(() -> text(d, R.id.tv_01).length() > 0);
		return d;
	}

	/**
	 * Row 0 is the newest notice on the first page, which the tests rely on to tell the refund
	 * notice from the withdrawal notice.
	 */
	private JSONObject userNotice(String user, int row) throws Exception {
		return call("GetUserNotice", "&userid=" + user + "&page=1").getJSONArray("result").getJSONObject(row);
	}

	/** A withdrawal notice, then a refund notice (newest first). */
	private String userWithNotices() throws Exception {
		// The plate ends in the nanosecond clock modulo 100000, so repeated runs usually get
		// different plates.
		String user = newUser(newPhone(), "pw", "沪M" + (System.nanoTime() % 100000));
		// The recharge of 50 comes first so that the withdrawal of 20 has funds; that withdrawal
		// makes the older of the two notices.
		call("AddUserRecharge", "&userid=" + user + "&fee=50");
		call("AddUserGetCash", "&userid=" + user + "&alipayaccount=a@b.example&alipayname=张三&fee=20");
		// Booking and then refunding the order creates the refund notice, which becomes the
		// newest.
		JSONObject order = book(user, "1");
		call("AddUserRefund", "&userid=" + user + "&orderid=" + order.getString("orderid") + "&memo=个人原因");
		return user;
	}

	@Test
	public void listUserAndSystemNotices() throws Exception {
		userWithNotices();
		MessageActivity list = open(MessageActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.lv_message);
		// The user tab shows two rows: the withdrawal notice and the refund notice.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
		shadowOf(rows).performItemClick(0);
		Intent open = next(list);
		// Row 0 is the refund notice, type 3. Flag 0 marks a user notice, while the system notice
		// checked below carries flag 1.
		assertEquals("3", open.getStringExtra("noticetype"));
		assertEquals("0", open.getStringExtra("flag"));
		// ll_02 switches to the system tab, which holds three notices in this setup.
		click(list, R.id.ll_02);
		waitFor(() -> rows.getAdapter().getCount() == 3);
		shadowOf(rows).performItemClick(0);
		Intent sys = next(list);
		assertEquals("0", sys.getStringExtra("noticetype"));
		assertEquals("1", sys.getStringExtra("flag"));
	}

	@Test
	public void nextPageAddsAndOtherTabStartsAtItsFirst() throws Exception {
		String user = newUser(newPhone(), "pw", null);
		call("AddUserRecharge", "&userid=" + user + "&fee=20");
		// Eleven withdrawals of 1 from a balance of 20 give eleven notices, one more than the ten
		// rows on the first page.
		for (int i = 0; i < 11; i++) {
			call("AddUserGetCash", "&userid=" + user + "&alipayaccount=a@b.example&alipayname=张三&fee=1");
		}
		MessageActivity list = open(MessageActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.lv_message);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 10);
		PullToRefreshView pull = (PullToRefreshView) list.findViewById(R.id.main_pull_refresh_view);
		((PullToRefreshView.OnFooterRefreshListener) field(pull, "footerListener")).onFooterRefresh(pull);
		waitFor(() -> rows.getAdapter().getCount() == 11);
		// The system tab must start from its own first page, so the count becomes 3 instead of
		// adding to the 11 already loaded.
		click(list, R.id.ll_02);
		waitFor(() -> rows.getAdapter().getCount() == 3);
	}

	@Test
	public void readEachKindOfNotice() throws Exception {
		String user = userWithNotices();
		JSONObject refund = userNotice(user, 0);
		JSONObject cash = userNotice(user, 1);
		MessageDetailActivity d = detail(refund.getString("noticeid"), refund.getString("sourceid"), "3", "0");
		assertEquals("个人原因", text(d, R.id.tv_03));
		// tv_04 shows the amount: 10 for the refunded booking and 20 for the withdrawal.
		assertEquals("10", text(d, R.id.tv_04));
		d = detail(cash.getString("noticeid"), cash.getString("sourceid"), "2", "0");
		assertEquals("a@b.example", text(d, R.id.tv_01));
		assertEquals("20", text(d, R.id.tv_04));
		// A system notice is opened by its noticeid alone, with no source id, and with flag 1.
		d = detail("2", null, "0", "1");
		assertEquals("新用户注册送停车券", text(d, R.id.tv_carnum));
	}

	@Test
	public void deleteUserAndSystemNotices() throws Exception {
		String user = userWithNotices();
		JSONObject refund = userNotice(user, 0);
		MessageDetailActivity d = detail(refund.getString("noticeid"), refund.getString("sourceid"), "3", "0");
		// Deleting the refund notice opens the success screen, and the user's notice total falls
		// from 2 to 1.
		click(d, R.id.tv_quxiao);
		assertEquals(QuXiaoSuccessActivity.class.getName(), waitForNext(d).getComponent().getClassName());
		assertEquals("1", call("GetUserNotice", "&userid=" + user + "&page=1").getString("totalcount"));

		d = detail("3", null, "0", "1");
		click(d, R.id.tv_quxiao);
		waitForNext(d);
		// Deleting a system notice hides it only for this user: this user sees 2 of the 3, while a
		// newly created user still sees all 3.
		assertEquals("2", call("GetSysNotice", "&userid=" + user + "&page=1").getString("totalcount"));
		String other = newUser(newPhone(), "pw", null);
		assertEquals("3", call("GetSysNotice", "&userid=" + other + "&page=1").getString("totalcount"));
	}

	@Test
	public void renewAnOverdueBooking() throws Exception {
		String user = newUser(newPhone(), "pw", "沪M10002");
		JSONObject order = book(user, "1");
		// Moving the server clock forward 31 minutes puts the booking past its time, so an overdue
		// notice of type 1 is placed at the top.
		server.clockOffset = 31 * 60000L;
		JSONObject overdue = userNotice(user, 0);
		assertEquals("1", overdue.getString("noticetype"));
		MessageDetailActivity d = detail(overdue.getString("noticeid"), overdue.getString("sourceid"), "1", "0");
		assertEquals("10元", text(d, R.id.tv_04));
		// Clearing the stored latitude lets the test check below that tapping renew stores a
		// location again before the renew screen is followed.
		prefs().setLatitude("");
		click(d, R.id.tv_xufei);
		Intent renew = next(d);
		assertEquals(order.getString("orderid"), renew.getStringExtra("sourceid"));
		waitFor(() -> prefs().getLatitude().length() > 0);
		XuFeiActivity xufei = follow(renew);
		waitFor(() -> "￥10".equals(text(xufei, R.id.tv_totalfee)));
		click(xufei, R.id.b_pay);
		// With paid set to false, the payment reports that it did not complete and the order is
		// not renewed.
		waitForToast("支付未完成，未续费");
		PayTask.setPaid(true);
		click(xufei, R.id.b_pay);
		waitForToast("续费成功");
		assertTrue(xufei.isFinishing());
		// After a paid renewal, the order shows status 4 in the user's order list.
		assertEquals("4", call("GetOrderUser", "&userid=" + user + "&ordertype=0&page=1").getJSONArray("result")
				.getJSONObject(0).getString("orderstatus"));

		// A booking that is held again is not renewed, and nothing is paid; once overdue again,
		// the renewal asks for one deposit, not the running total.
		PayTask.setPaid(false);
		// Reopening the same renew intent shows 10 again, but paying is refused because the order
		// is held again.
		XuFeiActivity again = follow(renew);
		waitFor(() -> "￥10".equals(text(again, R.id.tv_totalfee)));
		click(again, R.id.b_pay);
		waitForToast("订单不能续费");
		// At 62 minutes the booking is overdue once more, and the renew screen still asks for 10,
		// not 20.
		server.clockOffset = 62 * 60000L;
		userNotice(user, 0);
		XuFeiActivity second = follow(renew);
		waitFor(() -> "￥10".equals(text(second, R.id.tv_totalfee)));
	}
}
