/*
 * Resolves the MAIN/LAUNCHER activity for this package and takes the first match. It idles the
 * main looper for two seconds of virtual time so the splash's delayed start fires, then builds the
 * screen the splash started from that intent. save() lays out the window at a fixed 480 by 800,
 * draws it into an ARGB_8888 bitmap and writes it as PNG at quality 100. HomeTest uses it as well.
 */
package com.alvatix.dpstopetp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start: does the launcher's part. Opens the manifest's launcher activity with the server
 * stand-in running, lets the splash run, prints the screen that opened and saves it as
 * target/start.png. Run by the README's start command, not by the test suite.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0).get(0);
		Class<? extends Activity> cls = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		Activity splash = Robolectric.buildActivity(cls, main).setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Intent opened = next(splash);
		Activity screen = Robolectric.buildActivity(
				Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened)
				.setup().get();
		// Idles the main looper once for 20 ms and returns immediately, letting replies already
		// delivered reach the screen before it is drawn.
		waitFor(() -> true);
		System.out.println("Opened: " + screen.getClass().getName());
		System.out.println("Saved: " + save(screen, "target/start.png"));
	}

	/**
	 * Measuring and laying out the decor view at exactly 480 by 800 makes the view match the
	 * bitmap size. The path is returned so the caller can print it.
	 */
	static String save(Activity activity, String path) throws Exception {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return path;
	}
}
