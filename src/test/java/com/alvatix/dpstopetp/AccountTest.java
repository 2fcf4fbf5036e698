/*
 * Drives the login, registration and password recovery screens end to end with the AppTestBase
 * helpers, which open activities, type, click and wait for toasts or the next started activity.
 * Each test makes a fresh phone number with newPhone and, where needed, a user with newUser, so no
 * two tests share an account. The stored user id is cleared before flows that should set it, so
 * its later value shows whether a login took place. Backend state is checked directly through
 * call.
 */
package com.alvatix.dpstopetp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {

	/**
	 * Clearing the user id first means a non-empty id later can only come from this login.
	 */
	private LoginActivity login(String phone, String pass) {
		prefs().setUserid("");
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.edt_number, phone);
		type(login, R.id.edt_code, pass);
		click(login, R.id.btn_login);
		return login;
	}

	@Test
	public void loginOpensHome() throws Exception {
		String phone = newPhone();
		String id = newUser(phone, "secret", "沪B20001");
		LoginActivity login = login(phone, "secret");
		// waitForNext is needed because the login reply arrives later on the UI thread.
		assertEquals(MainActivity.class.getName(), waitForNext(login).getComponent().getClassName());
		assertEquals(id, prefs().getUserid());
	}

	@Test
	public void loginWithoutCarOpensFirstPlate() throws Exception {
		String phone = newPhone();
		// A null plate makes a user with no car, and that login leads to FirstLoginActivity
		// instead of MainActivity.
		newUser(phone, "secret", null);
		LoginActivity login = login(phone, "secret");
		assertEquals(FirstLoginActivity.class.getName(), waitForNext(login).getComponent().getClassName());
	}

	@Test
	public void loginRejectsMissingOrWrongInput() throws Exception {
		String phone = newPhone();
		newUser(phone, "secret", "沪B20002");
		// An empty phone or password is refused before any request, so the toast is already there
		// and is read without waiting.
		login("", "secret");
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		login(phone, "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		// A wrong password and an unknown phone both need a server reply, hence waitForToast.
		LoginActivity wrong = login(phone, "nope");
		waitForToast("密码输入有误");
		login(newPhone(), "secret");
		waitForToast("手机号码不存在");
		// Neither failed login may start an activity or store an id.
		assertNull(next(wrong));
		assertEquals("", prefs().getUserid());
	}

	private RegisterActivity registerWithCode(String phone) {
		RegisterActivity register = open(RegisterActivity.class);
		type(register, R.id.findpassword_phone, phone);
		click(register, R.id.send_code);
		// The code arrives asynchronously; the test reads the activity's verifycode field and
		// types that value back in.
		waitFor(() -> field(register, "verifycode") != null);
		assertFalse(register.findViewById(R.id.send_code).isEnabled());
		return register;
	}

	@Test
	public void registerThenBindFirstPlate() throws Exception {
		String phone = newPhone();
		RegisterActivity register = registerWithCode(phone);
		type(register, R.id.vify_code, (String) field(register, "verifycode"));
		((CheckBox) register.findViewById(R.id.chek)).setChecked(true);
		click(register, R.id.btn_next);
		// follow opens the activity named by the intent that next returned, so the flow continues
		// on it.
		SetMMActivity setmm = follow(next(register));
		type(setmm, R.id.input_mm, "pw2024");
		type(setmm, R.id.input_mm_sec, "pw2024");
		prefs().setUserid("");
		click(setmm, R.id.next);
		waitForToast("注册成功");
		waitFor(() -> !"".equals(prefs().getUserid()));
		assertTrue(register.findViewById(R.id.send_code).isEnabled());
		FirstLoginActivity first = follow(next(setmm));
		type(first, R.id.et_carnum, "沪C30001");
		click(first, R.id.next);
		waitForToast("添加成功");
		assertEquals(MainActivity.class.getName(), next(first).getComponent().getClassName());
		// Logging in through the backend proves the new password works and that isone is "0" once
		// a plate has been added.
		assertEquals("0", call("UserLogin", "&phone=" + phone + "&pass=pw2024").getJSONObject("result").getString("isone"));
	}

	@Test
	public void registerRefusesWrongCodeUntickedAgreementAndDifferentPasswords() {
		RegisterActivity register = registerWithCode(newPhone());
		// The agreement is checked before the code, so the untick toast comes first even with a
		// wrong code.
		type(register, R.id.vify_code, "000");
		click(register, R.id.btn_next);
		assertEquals("你未同意大P停车用户注册协议", ShadowToast.getTextOfLatestToast());
		((CheckBox) register.findViewById(R.id.chek)).setChecked(true);
		click(register, R.id.btn_next);
		assertEquals("验证码输入有误，请重新输入", ShadowToast.getTextOfLatestToast());
		assertNull(next(register));

		SetMMActivity setmm = open(SetMMActivity.class);
		type(setmm, R.id.input_mm, "a1");
		type(setmm, R.id.input_mm_sec, "a2");
		click(setmm, R.id.next);
		assertEquals("两次密码输入不一致，请重新输入", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recoverPassword() throws Exception {
		String phone = newPhone();
		String id = newUser(phone, "old", "沪D40001");
		prefs().setUserid("");
		FindPasswordActivity find = open(FindPasswordActivity.class);
		type(find, R.id.findpassword_phone, phone);
		click(find, R.id.send_code);
		waitFor(() -> field(find, "verifycode") != null);
		// Sending the code must not log the user in; only a correct code at mm_next stores the id.
		assertEquals("", prefs().getUserid());
		type(find, R.id.vify_code, (String) field(find, "verifycode"));
		click(find, R.id.mm_next);
		assertEquals(id, prefs().getUserid());
		SetNewMMActivity set = follow(next(find));
		type(set, R.id.et_pass, "new1");
		type(set, R.id.et_secpass, "new2");
		click(set, R.id.b_ok);
		// This screen's message uses an ASCII comma, unlike the full-width comma in
		// SetMMActivity's message, and toasts are compared exactly.
		assertEquals("两次密码输入不一致,请重新输入", ShadowToast.getTextOfLatestToast());
		type(set, R.id.et_pass, "new1");
		type(set, R.id.et_secpass, "new1");
		click(set, R.id.b_ok);
		waitForToast("修改成功");
		assertEquals(LoginActivity.class.getName(), next(set).getComponent().getClassName());
		assertEquals("0", call("UserLogin", "&phone=" + phone + "&pass=new1").getString("status"));
		// The backend answers "-2" for the old password, which is no longer valid.
		assertEquals("-2", call("UserLogin", "&phone=" + phone + "&pass=old").getString("status"));
	}

	@Test
	public void agreementPageOpensFromRegister() {
		RegisterActivity register = open(RegisterActivity.class);
		click(register, R.id.xieyi);
		// Only the end of the class name is checked.
		assertTrue(next(register).getComponent().getClassName().endsWith("BBUpdateActivity"));
	}
}
