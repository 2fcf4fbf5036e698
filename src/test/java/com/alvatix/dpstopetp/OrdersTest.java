/*
 * Exercises the order list with its tabs and paging, order deletion, and the order detail screen
 * with its status-dependent buttons, tracking timeline, cancellation and gate-guard calls. Orders
 * are created on the test server through call() and book(). GateScan with IN- and OUT- codes moves
 * an order through entry and exit without any screen. Loading is asynchronous, so the helpers open
 * the list and wait until the adapter holds the expected count; detail() then taps a row and
 * follows the resulting intent to the detail screen. The tests also check the application's node
 * list alongside the adapter.
 */
package com.alvatix.dpstopetp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alvatix.dpstop.saoma.RuErWeiMaActivity;
import com.alvatix.dpstop.util.PullToRefreshView;
import com.alvatix.utill.MyApplication;
import com.fentavo.dpstop.bean.DingDanInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class OrdersTest extends AppTestBase {

	/** A user with a booked order (car 1) and a left, unrated one (car 2). */
	private JSONObject[] twoOrders(String user) throws Exception {
		JSONObject booked = book(user, "1");
		// The second order is placed on a separate car added here, with a plate taken from the
		// clock.
		String car2 = call("AddUserCar", "&userid=" + user + "&carnumber=沪K" + (System.nanoTime() % 100000))
				.getJSONObject("result").getString("carid");
		// A 30-minute order at lot 1 paid with 10; scanning IN and then OUT makes it a finished
		// order that has not been rated.
		JSONObject left = call("AddUserOrder", "&userid=" + user + "&stopid=1&carid=" + car2
				+ "&minute=30&paytype=1&totalfee=10").getJSONObject("result");
		call("GateScan", "&code=IN-" + left.getString("orderno"));
		call("GateScan", "&code=OUT-" + left.getString("orderno"));
		return new JSONObject[] { booked, left };
	}

	private MyDingDanActivity orders(int count) {
		MyDingDanActivity list = open(MyDingDanActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.order_list);
		// Waits for the asynchronous load to reach the expected number of rows before callers
		// touch the list.
		waitFor(() -> rows.getAdapter().getCount() == count);
		return list;
	}

	private int rowsAfterTab(MyDingDanActivity list, int tab, int count) {
		ListView rows = (ListView) list.findViewById(R.id.order_list);
		click(list, tab);
		waitFor(() -> rows.getAdapter().getCount() == count);
		return count;
	}

	private DingdanXiangQingActivity detail(MyDingDanActivity list, int row) {
		ListView rows = (ListView) list.findViewById(R.id.order_list);
		shadowOf(rows).performItemClick(row);
		DingdanXiangQingActivity d = follow(next(list));
		// The order number label gets its prefix only after the detail data has loaded, so this
		// waits for it.
		waitFor(() -> text(d, R.id.dingdanhao).startsWith("订单号："));
		return d;
	}

	@Test
	public void tabsFilterTheOrders() throws Exception {
		String user = newUser(newPhone(), "pw", "沪K10001");
		JSONObject[] o = twoOrders(user);
		MyDingDanActivity list = orders(2);
		// Both orders are also held in the application's node list.
		assertEquals(2, ((MyApplication) list.getApplication()).getNodeList().size());
		rowsAfterTab(list, R.id.tv_jinxing, 1);
		// The in-progress tab keeps only the booked order.
		assertEquals(o[0].getString("orderid"), ((DingDanInfo) ((ListView) list.findViewById(R.id.order_list))
				.getAdapter().getItem(0)).getOrderid());
		rowsAfterTab(list, R.id.tv_daipingjia, 1);
		// The to-rate tab leaves one order, the one that has left, with status 2, and the node
		// list follows the tab.
		assertEquals("2", ((MyApplication) list.getApplication()).getNodeList().get(0).getOrderstatus());
		// No order was cancelled, so the cancelled tab is empty, and the all tab brings back both
		// orders.
		rowsAfterTab(list, R.id.tv_yiquxiao, 0);
		rowsAfterTab(list, R.id.tv_qunbu, 2);
	}

	@Test
	public void onlyFinishedOrdersAreDeleted() throws Exception {
		String user = newUser(newPhone(), "pw", "沪K10002");
		twoOrders(user);
		MyDingDanActivity list = orders(2);
		ListView rows = (ListView) list.findViewById(R.id.order_list);
		// The test does not assume the list order: the row with status 4 is the booked order, and
		// the other row is the finished one.
		int booked = "4".equals(((DingDanInfo) rows.getAdapter().getItem(0)).getOrderstatus()) ? 0 : 1;
		// Calls the long-click listener directly, with both position and id set to the row index.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, booked, booked);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confir2).performClick();
		// Deleting the booked order is refused; deleting the finished order then succeeds, which
		// leaves a server total of 1.
		waitForToast("订单不能删除");
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1 - booked, 1 - booked);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confir2).performClick();
		waitForToast("订单成功删除");
		assertEquals("1", call("GetOrderUser", "&userid=" + user + "&ordertype=&page=1").getString("totalcount"));
	}

	@Test
	public void deleteReloadsFromTheFirstPage() throws Exception {
		String user = newUser(newPhone(), "pw", "沪K10007");
		// Eleven finished orders, one more than a page of ten.
		for (int i = 0; i < 11; i++) {
			String no = book(user, "1").getString("orderno");
			call("GateScan", "&code=IN-" + no);
			call("GateScan", "&code=OUT-" + no);
		}
		MyDingDanActivity list = orders(10);
		ListView rows = (ListView) list.findViewById(R.id.order_list);
		PullToRefreshView pull = (PullToRefreshView) list.findViewById(R.id.main_pull_refresh_view);
		((PullToRefreshView.OnFooterRefreshListener) field(pull, "footerListener")).onFooterRefresh(pull);
		waitFor(() -> rows.getAdapter().getCount() == 11);
		// Row 10 is the one row loaded from page two; after it is deleted the list holds ten rows
		// again.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 10, 10);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confir2).performClick();
		waitForToast("订单成功删除");
		waitFor(() -> rows.getAdapter().getCount() == 10);
	}

	@Test
	public void detailButtonsFollowTheStatus() throws Exception {
		String user = newUser(newPhone(), "pw", "沪K10003");
		JSONObject booked = book(user, "1");
		DingdanXiangQingActivity d = detail(orders(1), 0);
		// A booked order shows the entry QR button and hides the exit QR button.
		assertEquals(View.VISIBLE, d.findViewById(R.id.in_erweima).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.out_erweima).getVisibility());
		click(d, R.id.chepaihao);
		// Tapping the plate opens lot 1, the lot the booking used.
		assertEquals("1", next(d).getStringExtra("stopid"));
		click(d, R.id.menwei_dianhua);
		assertEquals("tel:13800000011", next(d).getDataString());
		click(d, R.id.in_erweima);
		Intent qr = next(d);
		assertEquals(RuErWeiMaActivity.class.getName(), qr.getComponent().getClassName());
		assertEquals(booked.getString("carid"), qr.getStringExtra("carid"));
	}

	@Test
	public void trackingShowsTimelineNewestFirst() throws Exception {
		String user = newUser(newPhone(), "pw", "沪K10004");
		JSONObject booked = book(user, "1");
		// A single IN scan gives the timeline three entries, with the entry step shown first.
		call("GateScan", "&code=IN-" + booked.getString("orderno"));
		DingdanXiangQingActivity d = detail(orders(1), 0);
		click(d, R.id.dairuchang);
		DingDanGenZongActivity track = follow(next(d));
		ListView rows = (ListView) track.findViewById(R.id.lv_orderstatus);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
		View first = rows.getAdapter().getView(0, null, rows);
		assertEquals("已入场", ((android.widget.TextView) first.findViewById(R.id.tv_orderstatusname)).getText().toString());
	}

	@Test
	public void cancelMakesRefundAndNotice() throws Exception {
		String user = newUser(newPhone(), "pw", "沪K10005");
		book(user, "1");
		DingdanXiangQingActivity d = detail(orders(1), 0);
		// quxiao_order shows the reason panel, and tapping a reason submits the cancellation.
		click(d, R.id.quxiao_order);
		assertEquals(View.VISIBLE, d.findViewById(R.id.quxiao_front).getVisibility());
		click(d, R.id.tv_geren);
		assertEquals(QuXiaoSuccessActivity.class.getName(), waitForNext(d).getComponent().getClassName());
		waitForToast("取消成功");
		JSONObject order = call("GetOrderUser", "&userid=" + user + "&ordertype=1&page=1").getJSONArray("result").getJSONObject(0);
		// After cancelling, the order shows status 7 in list type 1, the 10 paid is back in the
		// balance, and a refund notice of type 3 is the newest.
		assertEquals("7", order.getString("orderstatus"));
		assertEquals("10", call("GetUserFee", "&userid=" + user).getJSONObject("result").getString("remainfee"));
		assertEquals("3", call("GetUserNotice", "&userid=" + user + "&page=1").getJSONArray("result")
				.getJSONObject(0).getString("noticetype"));
	}

	@Test
	public void refusedCancelOpensNoSuccessScreen() throws Exception {
		String user = newUser(newPhone(), "pw", "沪K10008");
		JSONObject booked = book(user, "1");
		DingdanXiangQingActivity d = detail(orders(1), 0);
		// The order is refunded through the server while the detail screen is open, so the cancel
		// from the screen is refused.
		call("AddUserRefund", "&userid=" + user + "&orderid=" + booked.getString("orderid") + "&memo=个人原因");
		click(d, R.id.quxiao_order);
		click(d, R.id.tv_shangjia);
		waitForToast("保存失败");
		// No success screen opens, and the reason dialog is no longer showing.
		assertEquals(null, next(d));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void gateGuardsOfTheLotAskThenCall() throws Exception {
		String user = newUser(newPhone(), "pw", "沪K10006");
		book(user, "1");
		DingdanXiangQingActivity d = detail(orders(1), 0);
		click(d, R.id.b_menwei);
		MenweiListActivity guards = follow(next(d));
		ListView rows = (ListView) guards.findViewById(R.id.list_menwei);
		// Lot 1 has two gate guards; tapping the second and confirming places a direct call to
		// that guard and closes the list.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
		shadowOf(rows).performItemClick(1);
		ShadowDialog.getLatestDialog().findViewById(R.id.my_dialog_ok2).performClick();
		Intent call = next(guards);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000012", call.getDataString());
		assertTrue(guards.isFinishing());
	}
}
