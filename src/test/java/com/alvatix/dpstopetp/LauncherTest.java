/*
 * Checks where the splash screen leads after two seconds of idling: to login when the stored user
 * id is empty, and to home once newUser has stored a logged-in user.
 */
package com.alvatix.dpstopetp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class LauncherTest extends AppTestBase {

	private String splashLeadsTo() {
		WelcomeActivity welcome = open(WelcomeActivity.class);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return next(welcome).getComponent().getClassName();
	}

	@Test
	public void launcherOpensLoginWithoutUser() {
		prefs().setUserid("");
		assertEquals(LoginActivity.class.getName(), splashLeadsTo());
	}

	@Test
	public void launcherOpensHomeForStoredUser() throws Exception {
		newUser(newPhone(), "pw1", "沪A10001");
		assertEquals(MainActivity.class.getName(), splashLeadsTo());
	}
}
