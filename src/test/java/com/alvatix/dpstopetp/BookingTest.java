/*
 * Drives booking end to end against the in-process ParkingServer: from a lot's details screen to
 * the order form, the car picker, payment and the success screen, with results checked by calling
 * the server directly. The tests share static state (PayTask's paid flag, the server clock offset,
 * and the car id and number held by the MyTempData singleton), which reset() clears after each
 * test. Each test registers its own user with a fresh phone number, so order and car counts start
 * from that user alone.
 */
package com.alvatix.dpstopetp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.alvatix.dpstop.domain.MyTempData;
import com.alvatix.util.dialog.MyAlertDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BookingTest extends AppTestBase {

	/**
	 * Runs after every test, failed ones too, because these values live in statics and a singleton
	 * that outlive the activities.
	 */
	@After
	public void reset() {
		PayTask.setPaid(false);
		server.clockOffset = 0;
		MyTempData.getInstance().setCarid(null);
		MyTempData.getInstance().setCarNum(null);
	}

	/**
	 * Opens the lot's details and waits until its free-space text is something other than "0"
	 * before pressing the order button. It then returns the intent the button started, or null
	 * when the screen answered with a toast instead. The wait ends on either outcome, so a refused
	 * order does not time out.
	 */
	private Intent orderButton(String stopid) {
		Intent intent = new Intent().setClassName("com.alvatix.dpstopetp", StopXiangQingActivity.class.getName())
				.putExtra("stopid", stopid).putExtra("distance", "1km")
				.putExtra("latitude", "31.2317").putExtra("longitude", "121.4753");
		StopXiangQingActivity stop = open(StopXiangQingActivity.class, intent);
		waitFor(() -> !"0".equals(text(stop, R.id.tv_canstopnum)));
		click(stop, R.id.b_xiadan);
		Intent[] found = new Intent[1];
		waitFor(() -> (found[0] = next(stop)) != null || ShadowToast.getTextOfLatestToast() != null);
		return found[0];
	}

	/**
	 * Clicks a row once it exists. A free car finishes the picker, while a car already in an order
	 * shows a MyAlertDialog and leaves the picker open. The wait accepts either outcome, and the
	 * caller asserts which one happened.
	 */
	private MyCarListActivity pickCar(int row) {
		MyCarListActivity cars = open(MyCarListActivity.class);
		ListView list = (ListView) cars.findViewById(R.id.lv_carnum);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > row);
		shadowOf(list).performItemClick(row);
		waitFor(() -> cars.isFinishing() || ShadowDialog.getLatestDialog() instanceof MyAlertDialog);
		return cars;
	}

	@Test
	public void bookPaysThenOrderIsBooked() throws Exception {
		String user = newUser(newPhone(), "pw", "沪G70001");
		Intent submit = orderButton("1");
		assertEquals(SubmitOrderActivity.class.getName(), submit.getComponent().getClassName());
		assertEquals("1", submit.getStringExtra("stopid"));
		// Built with a controller rather than open() so the form can later be paused and resumed,
		// as it would be on coming back from the picker.
		ActivityController<SubmitOrderActivity> c = Robolectric.buildActivity(SubmitOrderActivity.class, submit).setup();
		SubmitOrderActivity order = c.get();
		waitFor(() -> "人民广场停车场".equals(text(order, R.id.tv_stopname)));
		assertEquals("￥10.0", text(order, R.id.tv_totalfee));
		click(order, R.id.ll_carnumber);
		assertEquals(MyCarListActivity.class.getName(), next(order).getComponent().getClassName());
		assertTrue(pickCar(0).isFinishing());
		// The chosen plate is expected only after this pause and resume.
		c.pause().resume();
		assertEquals("沪G70001", text(order, R.id.tv_carnum));

		// PayTask's paid flag is still false here, so payment is not completed: the toast appears
		// and the server lists no order for the user.
		click(order, R.id.b_pay);
		waitForToast("支付未完成，未预约车位");
		assertEquals("0", call("GetOrderUser", "&userid=" + user + "&ordertype=&page=1").getString("totalcount"));

		// With payment now completing, the fee after one add_time press is still ￥10.0 and after a
		// second press ￥20.0. The stored order then carries totalfee 20 and orderstatus "4".
		PayTask.setPaid(true);
		click(order, R.id.add_time);
		assertEquals("￥10.0", text(order, R.id.tv_totalfee));
		click(order, R.id.add_time);
		assertEquals("￥20.0", text(order, R.id.tv_totalfee));
		click(order, R.id.b_pay);
		assertEquals(PaySuccessActivity.class.getName(), waitForNext(order).getComponent().getClassName());
		org.json.JSONObject row = call("GetOrderUser", "&userid=" + user + "&ordertype=0&page=1")
				.getJSONArray("result").getJSONObject(0);
		assertEquals("4", row.getString("orderstatus"));
		assertEquals("20", row.getString("totalfee"));
		// newUser added exactly one car, and the type=2 list now counts that car once. The car id
		// kept in MyTempData is cleared after a successful booking.
		assertEquals("1", call("GetUserCarList", "&userid=" + user + "&type=2&page=1").getString("totalcount"));
		assertNull(MyTempData.getInstance().getCarid());
	}

	@Test
	public void refusedBookingTakesNoPayment() throws Exception {
		String user = newUser(newPhone(), "pw", "沪G70006");
		// book() puts this car into a paid order at lot 1 first, so the form's payment is refused
		// and the user's order count stays at 1.
		MyTempData.getInstance().setCarid(book(user, "1").getString("carid"));
		MyTempData.getInstance().setCarNum("沪G70006");
		SubmitOrderActivity order = open(SubmitOrderActivity.class,
				new Intent().setClassName("com.alvatix.dpstopetp", SubmitOrderActivity.class.getName()).putExtra("stopid", "1"));
		click(order, R.id.b_pay);
		waitForToast("该车辆有订单在进行中");
		assertEquals("1", call("GetOrderUser", "&userid=" + user + "&ordertype=&page=1").getString("totalcount"));

		// The second car is in no order, so at lot 2 with the server clock at 23:30 the refusal
		// comes from the lot's hours.
		String car2 = call("AddUserCar", "&userid=" + user + "&carnumber=沪G70007").getJSONObject("result").getString("carid");
		MyTempData.getInstance().setCarid(car2);
		serverHour(23);
		order = open(SubmitOrderActivity.class,
				new Intent().setClassName("com.alvatix.dpstopetp", SubmitOrderActivity.class.getName()).putExtra("stopid", "2"));
		click(order, R.id.b_pay);
		waitForToast("不在营业时间");
	}

	/**
	 * Booking through the server first puts the user's only car into an order. Picking that car
	 * then shows a dialog, sets no car id and keeps the picker open.
	 */
	@Test
	public void carInAnOrderCannotBePicked() throws Exception {
		String user = newUser(newPhone(), "pw", "沪G70002");
		book(user, "1");
		MyCarListActivity cars = pickCar(0);
		assertEquals("订单进行中，未入库",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textv2)).getText().toString());
		assertNull(MyTempData.getInstance().getCarid());
		assertTrue(!cars.isFinishing());
	}

	@Test
	public void closedLotShowsItsToast() throws Exception {
		newUser(newPhone(), "pw", "沪G70003");
		// At 23:30 server time lot 2 refuses at the order button itself, so orderButton returns
		// null and only the toast follows.
		serverHour(23);
		assertNull(orderButton("2"));
		waitForToast("不在营业时间");
	}

	/**
	 * Starts with the one car from newUser, adds a second through the add dialog, then
	 * long-presses row 1 and confirms. The server count returns to 1. The listener is called
	 * directly with a null view.
	 */
	@Test
	public void pickerAddsAndDeletesCars() throws Exception {
		String user = newUser(newPhone(), "pw", "沪G70004");
		MyCarListActivity cars = open(MyCarListActivity.class);
		ListView list = (ListView) cars.findViewById(R.id.lv_carnum);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		click(cars, R.id.add_more);
		android.app.Dialog add = ShadowDialog.getLatestDialog();
		((TextView) add.findViewById(R.id.edit)).setText("沪G70005");
		add.findViewById(R.id.queding_btn).performClick();
		waitForToast("添加成功");
		waitFor(() -> list.getAdapter().getCount() == 2);
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confir2).performClick();
		waitForToast("删除成功");
		assertEquals("1", call("GetUserCarList", "&userid=" + user + "&type=1&page=1").getString("totalcount"));
	}

	/**
	 * The route's destination comes from the lot coordinates held in MyTempData (31.2317), not
	 * from the stored phone position. The other two buttons open the order list and the home
	 * screen.
	 */
	@Test
	public void paySuccessChoices() throws Exception {
		newUser(newPhone(), "pw", null);
		prefs().setLatitude("31.23");
		prefs().setLongitude("121.47");
		MyTempData.getInstance().setLatitude("31.2317");
		MyTempData.getInstance().setLongitude("121.4753");
		PaySuccessActivity done = open(PaySuccessActivity.class);
		click(done, R.id.lianxi);
		ShadowDialog.getLatestDialog().findViewById(R.id.login_dialog_neutral).performClick();
		assertTrue(next(done).getDataString().contains("destination=31.2317"));
		click(done, R.id.chakan);
		assertEquals(MyDingDanActivity.class.getName(), next(done).getComponent().getClassName());
		click(done, R.id.yijian);
		assertEquals(MainActivity.class.getName(), next(done).getComponent().getClassName());
	}
}
