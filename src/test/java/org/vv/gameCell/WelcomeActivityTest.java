/*
 * Checks the splash screen's permission handling, started from the launcher intent. With the four
 * ASKED permissions granted up front it makes no request and goes home. Otherwise
 * Launch.answerPermissions plays the system dialog, and the tests check the toast, the app's
 * dialog and its buttons, the settings intent and whether the splash finishes.
 */
package org.vv.gameCell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The splash screen's permission flow, from the launcher intent. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
	/**
	 * Granting these four before start is enough for the splash to make no permission request.
	 */
	static final String[] ASKED = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION};
	Application app;
	Intent launch;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	@Test
	public void withPermissionsGrantedGoesStraightToTheSplashAdThenHome() throws Exception {
		shadowOf(app).grantPermissions(ASKED);
		Activity splash = Launch.start(launch).get();
		assertNull(shadowOf(splash).getNextStartedActivityForResult());
		// The splash ad fails to load in tests; the failure is only logged and the flow goes on.
		assertTrue(ShadowLog.getLogsForTag("AD_DEMO").stream().anyMatch(log -> log.msg.startsWith("LoadSplashADFail")));
		assertEquals(MainActivity.class, Launch.follow(splash).getClass());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void partlyDeniedShowsTheDialogWhoseRetryAsksAgain() throws Exception {
		Activity splash = Launch.start(launch).get();
		// Only READ_PHONE_STATE is allowed, so the grant is partial.
		Launch.answerPermissions(splash, name -> name.equals(Manifest.permission.READ_PHONE_STATE));
		assertNotNull(ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(splash).getNextStartedActivity());
		MainActivityTest.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		// Retry starts a fresh permission request.
		assertNotNull(shadowOf(splash).getNextStartedActivityForResult());
	}

	@Test
	public void deniedShowsTheDialogWhoseExitFinishes() throws Exception {
		Activity splash = Launch.start(launch).get();
		for (String name : ASKED) {
			// Rationale true for every permission marks the denial as not permanent, so the dialog
			// appears without a settings intent.
			shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(name, true);
		}
		Launch.answerPermissions(splash, name -> false);
		assertNull(shadowOf(splash).getNextStartedActivity());
		MainActivityTest.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void deniedForGoodOpensTheAppSettingsToo() throws Exception {
		Activity splash = Launch.start(launch).get();
		// Without the rationale flags of the previous test, the denial counts as permanent: the
		// app details settings for this package open and the dialog stays up.
		Launch.answerPermissions(splash, name -> false);
		Intent settings = shadowOf(splash).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals(Uri.parse("package:org.vv.gameCell"), settings.getData());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(splash.isFinishing());
	}
}
