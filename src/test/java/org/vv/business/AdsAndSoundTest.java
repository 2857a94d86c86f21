/*
 * Robolectric checks that the ad loaders fail quietly when no ad comes back and that SoundLibrary
 * reports each loaded sound by its list index.
 */
package org.vv.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsAndSoundTest {

	/**
	 * True when any log line under tag begins with start; matching by prefix ignores the error
	 * text that follows it.
	 */
	static boolean logged(String tag, String start) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.startsWith(start));
	}

	@Test
	public void interstitialAndNativeAdsReportNoAd() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new GDTInterstitialAD(activity, 1);
		GDTNativeExpress nativeExpress = new GDTNativeExpress();
		// Destroying before any load, and again at the end, must not throw.
		nativeExpress.destroy();
		FrameLayout container = new FrameLayout(activity);
		nativeExpress.refreshAd(activity, container);
		// Runs the queued main-looper work so the failure callbacks have logged before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(logged("gdt", "LoadInterstitialAd Fail:"));
		assertTrue(logged("GDTNativeExpress", "onNoAD"));
		assertEquals(0, container.getChildCount());
		nativeExpress.destroy();
	}

	@Test
	public void soundsLoadInListOrderAndPlayByIndex() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<Integer> loaded = new ArrayList<>();
		SoundLibrary.getInstance().init(Arrays.asList("win.wav", "level.mp3", "d0.wav", "d1.wav"), activity, loaded::add);
		// The callback gets indexes 0 to 3 in list order, so play(i) addresses the i-th file.
		assertEquals(Arrays.asList(0, 1, 2, 3), loaded);
		for (int i = 0; i < 4; i++) {
			SoundLibrary.getInstance().play(i);
		}
	}
}
