package com.alvatix.dpstopetp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alvatix.utill.Preferences;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import server.ParkingServer;

/** Runs the app against one in-process server stand-in, which the dpstop.server setting names. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Shared by every test in this sandbox, so anything a test changes on it, such as clockOffset,
	 * must be undone after that test.
	 */
	protected static ParkingServer server;
	/** This sandbox's server: each Robolectric sandbox loads this class, and starts its own. */
	protected static String base;
	/**
	 * Counter mixed into newPhone so two calls within the same microsecond still give different
	 * numbers.
	 */
	private static int phones;

	static {
		try {
			server = new ParkingServer("stubs/server/seed.tsv");
			// The URL below is built from server.port(), not from the 0 passed here.
			server.start(0);
			base = "http://127.0.0.1:" + server.port() + "/";
			// Set in the static initializer, so it is in place before any test opens a screen.
			System.setProperty("dpstop.server", base);
		} catch (Exception e) {
			// A throw from a static initializer fails class initialisation, so every test in the
			// sandbox errors instead of running without a server.
			throw new IllegalStateException(e);
		}
	}

	/** Android sends the sticky connectivity broadcast on which the banners start. */
	@org.junit.Before
	public void networkUp() {
		// Set again before each test because a test may point it at another server, and each
		// sandbox has its own base.
		com.alvatix.utill.HttpUtil.Host = base;
		RuntimeEnvironment.getApplication().sendStickyBroadcast(
				new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/** Idles the main looper until the condition holds: replies arrive from other threads. */
	protected static void waitFor(BooleanSupplier condition) {
		// The deadline is wall time, because replies come from real threads and not from looper
		// time.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Advances the main looper 20 ms, running posts due in that span, before the condition
			// is read.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			// The condition is checked before the deadline, so one that turns true on the last
			// pass still passes.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				// A real sleep lets the server and the app's worker threads make progress between
				// idles.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		// Runs what onCreate and onResume posted, so the screen is settled when returned.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	protected static <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	protected static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	protected static Intent waitForNext(Activity a) {
		// getNextStartedActivity removes the intent it returns, so the first non-null one must be
		// kept here.
		Intent[] found = new Intent[1];
		waitFor(() -> (found[0] = next(a)) != null);
		return found[0];
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static Preferences prefs() {
		return Preferences.getInstance(RuntimeEnvironment.getApplication());
	}

	protected static String newPhone() {
		// Microseconds mod 10^8, padded to 8 digits: 12345678901234 ns gives 12345678901 µs, then
		// 45678901, then "13945678901".
		return "139" + String.format("%08d", (System.nanoTime() / 1000 + phones++) % 100000000);
	}

	/** A user made through the server, with a car when a plate is given; stored as logged in. */
	protected static String newUser(String phone, String pass, String plate) throws Exception {
		String id = call("Reg", "&phone=" + phone + "&pass=" + pass).getJSONObject("result").getString("userid");
		if (plate != null) {
			call("AddUserCar", "&userid=" + id + "&carnumber=" + plate);
		}
		prefs().setUserid(id);
		prefs().setPhone(phone);
		return id;
	}

	/** A private field of a screen, such as the code the server sent. */
	protected static Object field(Object o, String name) {
		try {
			// getDeclaredField only finds fields declared on the object's own class, not on its
			// superclasses.
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The screen that the intent opens, as the system would start it. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Intent intent) {
		try {
			// The intent must name an explicit component; getComponent() is null otherwise.
			return open((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Moves the server's clock so that its local time is hour:30 today. */
	protected static void serverHour(int hour) {
		java.util.Calendar c = java.util.Calendar.getInstance();
		long now = c.getTimeInMillis();
		// Today's date with the current seconds kept: at 14:10, serverHour(23) gives an offset of
		// about +9h20m. An hour before now gives a negative offset.
		c.set(java.util.Calendar.HOUR_OF_DAY, hour);
		c.set(java.util.Calendar.MINUTE, 30);
		server.clockOffset = c.getTimeInMillis() - now;
	}

	/** Books a space at the lot for the user's car, as paid, through the server. */
	protected static org.json.JSONObject book(String userid, String stopid) throws Exception {
		// Takes the first car in the list, so with several cars the booking uses whichever the
		// server lists first.
		String carid = call("GetUserCarList", "&userid=" + userid + "&type=1&page=1")
				.getJSONArray("result").getJSONObject(0).getString("carid");
		return call("AddUserOrder", "&userid=" + userid + "&stopid=" + stopid + "&carid=" + carid
				+ "&minute=30&paytype=1&totalfee=10").getJSONObject("result").put("carid", carid);
	}

	/** One server call, as the app makes it. */
	protected static org.json.JSONObject call(String op, String param) throws Exception {
		StringBuilder query = new StringBuilder();
		// param starts with '&', so the first piece is empty and dropped by eq > 0. A value must
		// not contain '&'. An '=' inside a value is kept, since only the first '=' splits.
		for (String pair : param.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.append('&').append(pair, 0, eq + 1)
						.append(java.net.URLEncoder.encode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		// op is not encoded, unlike the values.
		java.net.URL url = new java.net.URL(base + "Interface.aspx?op=" + op + query);
		try (java.io.InputStream in = url.openStream()) {
			return new org.json.JSONObject(new String(in.readAllBytes(), "UTF-8"));
		}
	}
}
