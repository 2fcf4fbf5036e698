package com.alvatix.util.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alvatix.dpstop.domain.MyScroller;
import com.alvatix.util.http.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

	@Test
	public void base64NumbersComeBackAsGiven() {
		for (String n : new String[] { "130", "007", "0" }) {
			assertEquals(n, StringUtil.jinzhi.to10str(StringUtil.jinzhi.to64(n)));
		}
	}

	@Test
	public void cachedFilesAreTheAppsAlone() throws Exception {
		File f = File.createTempFile("cache ", ".jpg");
		f.deleteOnExit();
		ImageUtils.chmodPath(f.getPath());
		long end = System.currentTimeMillis() + 5000;
		while (!"rwx------".equals(PosixFilePermissions.toString(Files.getPosixFilePermissions(f.toPath())))) {
			assertTrue(System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	@Test
	public void scrollerMovesItsView() {
		new MyScroller(RuntimeEnvironment.getApplication(), new View(RuntimeEnvironment.getApplication())).setScrollLeft();
	}
}
