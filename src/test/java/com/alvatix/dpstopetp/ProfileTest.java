/*
 * Covers the personal pages. These include the My page and its rows, choosing an avatar from the
 * gallery with crop and upload, nickname and sex, changing the phone number and password with
 * verification codes, editing and adding cars, and logging out. Server state is checked through
 * call(), mostly GetUserInfo via info(), and stored login data through prefs(). Each verification
 * code is read from the screen's private verifycode field once the send request returns, so the
 * flows run without receiving a text message.
 */
package com.alvatix.dpstopetp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

public class ProfileTest extends AppTestBase {

	private JSONObject info(String user) throws Exception {
		return call("GetUserInfo", "&userid=" + user).getJSONObject("result");
	}

	private String plate() {
		// Pads the clock value modulo 100000 to five digits; for example 42 gives 沪P00042, so
		// every plate has the same length.
		return "沪P" + String.format("%05d", System.nanoTime() % 100000);
	}

	@Test
	public void myPageShowsTheUserAndOpensItsRows() throws Exception {
		String phone = newPhone();
		String user = newUser(phone, "pw", null);
		call("EditUserNickName", "&userid=" + user + "&nickname=小明");
		MyActivity my = open(MyActivity.class);
		waitFor(() -> "小明".equals(text(my, R.id.name_person)));
		assertEquals(phone, text(my, R.id.phone_person));
		// rows and screens are parallel arrays, so index i in one must match index i in the other.
		int[] rows = { R.id.my_personal, R.id.my_dingdan, R.id.my_qiaobao, R.id.my_tingche, R.id.my_gengduo };
		Class<?>[] screens = { PersonalActivity.class, MyDingDanActivity.class, MyQianBaoActivity.class,
				ShouCangActivity.class, MoreActivity.class };
		for (int i = 0; i < rows.length; i++) {
			click(my, rows[i]);
			assertEquals(screens[i].getName(), next(my).getComponent().getClassName());
		}
	}

	@Test
	public void avatarFromGalleryIsCroppedAndUploaded() throws Exception {
		String user = newUser(newPhone(), "pw", null);
		PersonalActivity me = open(PersonalActivity.class);
		click(me, R.id.iv_logo);
		// The neutral button of the photo dialog chooses the gallery.
		ShadowDialog.getLatestDialog().findViewById(R.id.login_dialog_neutral).performClick();
		Intent gallery = next(me);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// Returning a picked image makes the screen start a crop of that URI.
		shadowOf(me).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = next(me);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// A crop result without a data bitmap is sent first; the real 64 by 64 bitmap follows in a
		// second result.
		shadowOf(me).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("other", 1));
		Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xff31be4b);
		shadowOf(me).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// The upload is asynchronous, so the test polls the server until logo is set, and treats
		// any exception during polling as not yet set.
		waitFor(() -> {
			try {
				return info(user).getString("logo").length() > 0;
			} catch (Exception e) {
				return false;
			}
		});
		try (InputStream in = new URL(info(user).getString("logo")).openStream()) {
			byte[] jpeg = in.readAllBytes();
			// The served file must start with the JPEG start-of-image marker 0xFF 0xD8.
			assertEquals((byte) 0xff, jpeg[0]);
			assertEquals((byte) 0xd8, jpeg[1]);
		}
	}

	@Test
	public void nicknameAndSexChange() throws Exception {
		String user = newUser(newPhone(), "pw", null);
		SetNiChengActivity nick = open(SetNiChengActivity.class);
		// The nickname contains &, = and %, which would break a query string if sent raw, so the
		// test checks they reach the server unchanged.
		type(nick, R.id.input_nc, "老王&=%");
		click(nick, R.id.nc_submit);
		waitForToast("昵称设置成功");
		assertEquals("老王&=%", info(user).getString("nickname"));
		PersonalActivity me = open(PersonalActivity.class);
		waitFor(() -> "老王&=%".equals(text(me, R.id.xiaoming)));
		click(me, R.id.my_xingbei);
		// The neutral button here sets the sex shown as 女, which the server stores as 1; reopening
		// the screen reads it back.
		ShadowDialog.getLatestDialog().findViewById(R.id.login_dialog_neutral).performClick();
		waitForToast("设置成功");
		assertEquals("女", text(me, R.id.tv_sex));
		assertEquals("1", info(user).getString("sex"));
		PersonalActivity again = open(PersonalActivity.class);
		waitFor(() -> "女".equals(text(again, R.id.tv_sex)));
	}

	@Test
	public void changePhoneFromProfile() throws Exception {
		String phone = newPhone();
		String user = newUser(phone, "pw", null);
		PersonalActivity me = open(PersonalActivity.class);
		click(me, R.id.my_shuoujihao);
		XiuGaiPhoneActivity old = follow(next(me));
		assertTrue(text(old, R.id.tv_phone).contains(phone));
		click(old, R.id.send_yanzheng);
		// Sending fills the private verifycode field when the request returns, and the wrong code
		// 1 is refused before the real code is typed.
		waitFor(() -> field(old, "verifycode") != null);
		type(old, R.id.vify_phone, "1");
		click(old, R.id.phone_submit);
		assertEquals("验证码输入错误，请重新输入", ShadowToast.getTextOfLatestToast());
		type(old, R.id.vify_phone, (String) field(old, "verifycode"));
		click(old, R.id.phone_submit);
		NewphonedActivity fresh = follow(next(old));
		String newPhone = newPhone();
		type(fresh, R.id.findpassword_phone, newPhone);
		click(fresh, R.id.send_code);
		waitFor(() -> field(fresh, "verifycode") != null);
		type(fresh, R.id.vify_code, (String) field(fresh, "verifycode"));
		// Registering the new number for another user first makes the change fail as already
		// taken, and the stored phone stays the same.
		String other = call("Reg", "&phone=" + newPhone + "&pass=x").getJSONObject("result").getString("userid");
		click(fresh, R.id.phone_submit2);
		waitForToast("手机号已存在");
		assertEquals(phone, prefs().getPhone());
		// Moving the other user to a further number frees the new one, so the second submit
		// updates prefs and the server, and the old password then logs in with the new phone.
		call("EditUserPhone", "&userid=" + other + "&phone=" + newPhone());
		click(fresh, R.id.phone_submit2);
		waitForToast("修改成功");
		assertEquals(newPhone, prefs().getPhone());
		assertEquals(newPhone, info(user).getString("phone"));
		assertEquals("0", call("UserLogin", "&phone=" + newPhone + "&pass=pw").getString("status"));
	}

	@Test
	public void changePassword() throws Exception {
		String phone = newPhone();
		newUser(phone, "pw", null);
		XiuGaiMiMaActivity step1 = open(XiuGaiMiMaActivity.class);
		type(step1, R.id.findpassword_phone, phone);
		click(step1, R.id.send_code2);
		waitFor(() -> field(step1, "verifycode") != null);
		type(step1, R.id.vify_code, (String) field(step1, "verifycode"));
		click(step1, R.id.next_xiugai);
		XiuGaiNewMMActivity step2 = follow(next(step1));
		// The password contains &, =, + and % to check that these survive encoding, and a
		// mismatched confirmation is refused first.
		type(step2, R.id.et_pass, "p&w=2+%");
		type(step2, R.id.et_secpass, "pw3");
		click(step2, R.id.b_ok);
		assertEquals("两次密码输入不一致,请重新输入", ShadowToast.getTextOfLatestToast());
		type(step2, R.id.et_secpass, "p&w=2+%");
		click(step2, R.id.b_ok);
		waitForToast("修改成功");
		String user = prefs().getUserid();
		// Clearing the stored user id logs the user out, so logging in with the new password must
		// bring back the same id.
		prefs().setUserid("");
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.edt_number, phone);
		type(login, R.id.edt_code, "p&w=2+%");
		click(login, R.id.btn_login);
		waitForNext(login);
		assertEquals(user, prefs().getUserid());
	}

	@Test
	public void carsEditAndAdd() throws Exception {
		String first = plate();
		String user = newUser(newPhone(), "pw", first);
		// The second user exists only to own a plate that is already taken, so the first user is
		// selected again before the screens open.
		String taken = plate();
		newUser(newPhone(), "pw", taken);
		prefs().setUserid(user);
		MyActivity my = open(MyActivity.class);
		click(my, R.id.my_cheliang);
		CarListActivity cars = follow(waitForNext(my));
		waitFor(() -> first.equals(text(cars, R.id.et_carnum)));
		// Saving an unchanged plate, an empty plate and another user's plate are each refused
		// before a valid rename.
		click(cars, R.id.b_baocun);
		assertEquals("车牌号没有修改，不用保存", ShadowToast.getTextOfLatestToast());
		type(cars, R.id.et_carnum, "");
		click(cars, R.id.b_baocun);
		assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());
		type(cars, R.id.et_carnum, taken);
		click(cars, R.id.b_baocun);
		waitForToast("车牌号已存在");
		click(cars, R.id.add_more);
		String added = plate();
		((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.edit)).setText(added);
		ShadowDialog.getLatestDialog().findViewById(R.id.queding_btn).performClick();
		waitForToast("添加成功");
		String renamed = plate();
		type(cars, R.id.et_carnum, renamed);
		click(cars, R.id.b_baocun);
		waitForToast("修改成功");
		// The renamed plate comes first in the list and the added plate second.
		org.json.JSONArray list = call("GetUserCarList", "&userid=" + user + "&type=1&page=1").getJSONArray("result");
		assertEquals(renamed, list.getJSONObject(0).getString("carnumber"));
		assertEquals(added, list.getJSONObject(1).getString("carnumber"));
	}

	@Test
	public void carsOpenForAUserWithoutCar() throws Exception {
		newUser(newPhone(), "pw", null);
		MyActivity my = open(MyActivity.class);
		click(my, R.id.my_cheliang);
		// The car list still opens for a user who has no car.
		assertEquals(CarListActivity.class.getName(), waitForNext(my).getComponent().getClassName());
	}

	@Test
	public void logOutClearsTheUser() throws Exception {
		newUser(newPhone(), "pw", null);
		MyActivity my = open(MyActivity.class);
		click(my, R.id.exit);
		ShadowDialog.getLatestDialog().findViewById(R.id.my_dialog_ok2).performClick();
		// Confirming logout empties the stored user id and opens the login screen.
		assertEquals("", prefs().getUserid());
		assertEquals(LoginActivity.class.getName(), next(my).getComponent().getClassName());
	}
}
