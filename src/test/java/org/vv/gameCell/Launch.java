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
		Activity splash = start(launch);
		answerPermissions(splash, true);
		Activity home = follow(splash);
		GridView grid = home.findViewById(R.id.gv_catelog);
		waitForGrid(grid);
		System.out.println("screen: " + home.getClass().getSimpleName() + ", steps: " + grid.getCount());
		assertEquals(MainActivity.class, home.getClass());
		assertEquals(24, grid.getCount());
	}

	static Activity start(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	/** Plays the system's permission screen: grants every permission asked, or denies them all. */
	static void answerPermissions(Activity activity, boolean allow) {
		ShadowActivity shadow = shadowOf(activity);
		Intent request = shadow.getNextStartedActivityForResult().intent;
		String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
		int[] results = new int[names.length];
		for (int i = 0; i < names.length; i++) {
			results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
		}
		if (allow) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
		}
		shadow.receiveResult(request, Activity.RESULT_OK, new Intent()
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the splash delay pass and starts the activity that the splash started. */
	static Activity follow(Activity splash) throws ClassNotFoundException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return start(shadowOf(splash).getNextStartedActivity());
	}

	/** The grid is filled from a worker thread; waits until its data reaches the main thread. */
	static void waitForGrid(GridView grid) throws InterruptedException {
		for (int i = 0; i < 500 && grid.getCount() == 0; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
