package org.vv.gameCell;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * The start, as Android runs it: the launcher activity, the system's permission screen answered
 * "allow", the splash delay, then the home screen. The README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void startsAtTheHomeScreenWithTheBuiltInSteps() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = start(launch).get();
		answerPermissions(splash, name -> true);
		Activity home = follow(splash);
		GridView grid = home.findViewById(R.id.gv_catelog);
		waitForGrid(grid);
		System.out.println("screen: " + home.getClass().getSimpleName() + ", steps: " + grid.getCount());
		assertEquals(MainActivity.class, home.getClass());
		assertEquals(24, grid.getCount());
	}

	static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/** Plays the system's permission screen: grants the permissions asked that allows accepts. */
	static void answerPermissions(Activity activity, Predicate<String> allows) {
		ShadowActivity shadow = shadowOf(activity);
		Intent request = shadow.getNextStartedActivityForResult().intent;
		shadow.getNextStartedActivity();
		String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
		int[] results = new int[names.length];
		for (int i = 0; i < names.length; i++) {
			if (allows.test(names[i])) {
				shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names[i]);
			} else {
				results[i] = PackageManager.PERMISSION_DENIED;
			}
		}
		shadow.receiveResult(request, Activity.RESULT_OK, new Intent()
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the splash delay pass and starts the activity that the splash started. */
	static Activity follow(Activity splash) throws ClassNotFoundException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return start(shadowOf(splash).getNextStartedActivity()).get();
	}

	/** The grid is filled from a worker thread; waits until its data reaches the main thread. */
	static void waitForGrid(GridView grid) throws InterruptedException {
		waitFor(() -> grid.getCount() > 0);
	}

	/** Runs the main thread's messages until done holds, for at most 10 s. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
