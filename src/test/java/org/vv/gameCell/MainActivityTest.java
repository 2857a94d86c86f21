/*
 * Drives the home screen through Robolectric. Each test opens MainActivity fresh and waits until
 * the grid shows the steps read from index.xml in the app's files dir. It then edits that file
 * through XmlUtils, or clicks grid items, dialog buttons and the more-menu, and checks the grid,
 * the file, the images dir and the intents started. Edits made to index.xml reach home.steps only
 * through reload, which pauses and resumes the activity. Every click helper idles the main looper
 * afterwards, so work the click posted has run before the asserts.
 */
package org.vv.gameCell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.vv.business.ImageUtils;
import org.vv.business.SoundLibrary;
import org.vv.business.XmlUtils;
import org.vv.vo.Game;

import android.graphics.Bitmap;

import java.io.File;
import java.util.List;

/** The home screen's jobs, run on MainActivity as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Kept so that reload can pause and resume the same activity.
	 */
	ActivityController<? extends Activity> controller;
	MainActivity home;
	GridView grid;
	/**
	 * The step list every XmlUtils call in these tests reads and writes, under the app's files
	 * dir.
	 */
	File index;

	@Before
	public void openHome() throws Exception {
		controller = Launch.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		home = (MainActivity) controller.get();
		grid = home.findViewById(R.id.gv_catelog);
		index = new File(home.getFilesDir(), "index.xml");
		// The grid is filled asynchronously, so without this wait the tests could see zero items.
		Launch.waitForGrid(grid);
	}

	/** Reloads the grid from index.xml, as coming back to the screen does. */
	void reload() throws InterruptedException {
		// The old reference is kept because resuming swaps in a new list, so identity is what
		// shows the reload arrived.
		List<Game> before = home.steps;
		controller.pause().resume();
		Launch.waitFor(() -> home.steps != before);
		// The sleep gives work queued just after the swap time to be posted, and the idle then
		// runs it before the caller asserts.
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Adds a custom step whose image and thumbnail really exist. */
	Game addCustomStep() throws InterruptedException {
		// Difficulty 0 and custom; insertNewStep puts it at position 0 of the grid, which the
		// tests that call this rely on.
		Game custom = new Game("1000.jpg", "s_1000.jpg", 0, true);
		// One 40×40 bitmap is saved as both image and thumbnail, so both the click path and the
		// thumbnail loader find real files.
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		ImageUtils.saveBitmap(bitmap, new File(home.getExternalFilesDir("images"), "1000.jpg"));
		ImageUtils.saveBitmap(bitmap, new File(home.getExternalFilesDir("images"), "s_1000.jpg"));
		XmlUtils.insertNewStep(custom, index);
		reload();
		return custom;
	}

	/**
	 * Reads, by reflection, the private field named model from the object set as the view's tag;
	 * tests compare it with the Uri or File the thumbnail was asked to load from.
	 */
	static Object glideModel(ImageView view) throws Exception {
		java.lang.reflect.Field model = view.getTag().getClass().getDeclaredField("model");
		model.setAccessible(true);
		return model.get(view.getTag());
	}

	static ImageView loadedThumb(GridView grid, int position) throws InterruptedException {
		// Until Glide delivers, the view shows the placeholder (a BitmapDrawable) or nothing.
		Launch.waitFor(() -> {
			// Only the first child views are used, which are laid out because the grid shows them.
			Drawable shown = ((ImageView) grid.getChildAt(position).findViewById(R.id.iv_logo)).getDrawable();
			return shown != null && !(shown instanceof BitmapDrawable);
		});
		ImageView thumb = grid.getChildAt(position).findViewById(R.id.iv_logo);
		// waitFor gives up silently after 10 s, so this assert turns a timeout into a failure.
		assertFalse(thumb.getDrawable() instanceof BitmapDrawable);
		return thumb;
	}

	void clickStep(int position) {
		// The row id passed is just the position again.
		grid.performItemClick(grid.getChildAt(position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	void longClickStep(int position) {
		// The long-click listener is called directly with the child view, then the looper runs
		// what it posted.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * button is one of AlertDialog's BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL.
	 */
	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void gridShowsBuiltInStepsNewestFirstWithGoldStarsForTheDifficulty() throws Exception {
		List<Game> stored = XmlUtils.getAllStep(index);
		assertEquals(24, stored.size());
		// The file lists steps newest first, so p0 is last and p23 first.
		assertEquals("p0.jpg", stored.get(23).getImgName());
		assertEquals("sp0.jpg", stored.get(23).getThumbImgName());
		XmlUtils.updateStep(new Game("p23.jpg", "sp23.jpg", 2, false), index);
		reload();
		assertEquals("p23.jpg", home.steps.get(0).getImgName());
		LinearLayout stars = grid.getChildAt(0).findViewById(R.id.ll_star);
		// Four star views per cell, the first difficult of them gold: with difficulty 2, stars 0
		// and 1 are ic_star and stars 2 and 3 are ic_star_gray.
		assertEquals(4, stars.getChildCount());
		for (int i = 0; i < 4; i++) {
			int res = shadowOf(((ImageView) stars.getChildAt(i)).getDrawable()).getCreatedFromResId();
			assertEquals(i < 2 ? R.drawable.ic_star : R.drawable.ic_star_gray, res);
		}
		// Built-in thumbnails are loaded from the asset Uri built from the thumbnail name.
		assertEquals(Uri.parse("file:///android_asset/sp23.jpg"), glideModel(loadedThumb(grid, 0)));
	}

	@Test
	public void resumeReplacesTheStepsOnTheMainThreadOnly() throws Exception {
		List<Game> before = home.steps;
		controller.pause();
		// onResume is called directly, not through the controller, so the looper is not idled for
		// us.
		home.onResume();
		// Spins until the background load has posted to the main looper; since nothing has run
		// that message yet, the list must still be the old one.
		for (int i = 0; i < 1000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(10);
		}
		assertSame(before, home.steps);
		Launch.waitFor(() -> home.steps != before);
		assertEquals(24, grid.getCount());
	}

	@Test
	public void customStepThumbnailComesFromTheImagesDir() throws Exception {
		addCustomStep();
		assertEquals(25, grid.getCount());
		// Unlike built-in steps, a custom thumbnail is loaded from a File in the external images
		// dir.
		assertEquals(new File(home.getExternalFilesDir("images"), "s_1000.jpg"), glideModel(loadedThumb(grid, 0)));
	}

	@Test
	public void chooserEnablesLevelsByDifficultyAndEachOpensTheGame() throws Exception {
		int[] buttons = {R.id.btn_easy, R.id.btn_normal, R.id.btn_hard, R.id.btn_crazy, R.id.btn_rest};
		for (int difficult = 0; difficult <= 3; difficult++) {
			XmlUtils.updateStep(new Game("p23.jpg", "sp23.jpg", difficult, false), index);
			reload();
			clickStep(0);
			Dialog chooser = ShadowDialog.getLatestDialog();
			for (int b = 0; b < buttons.length; b++) {
				// Easy (b 0) and rest (b 4) are always enabled; normal, hard and crazy need
				// difficulty at least 1, 2 and 3, so difficulty 1 enables easy, normal and rest
				// only.
				boolean allowed = b == 0 || b == 4 || b <= difficult;
				assertEquals("difficulty " + difficult + " button " + b, allowed, chooser.findViewById(buttons[b]).isEnabled());
			}
			chooser.findViewById(R.id.btn_back).performClick();
			assertFalse(chooser.isShowing());
			assertNull(shadowOf(home).getNextStartedActivity());
		}
		// The selectDifficult extra each button sends: easy 1, normal 2, hard 3, crazy 4, rest 10.
		// The loop above left difficulty at 3, so all five are enabled here.
		int[] selected = {1, 2, 3, 4, 10};
		for (int b = 0; b < buttons.length; b++) {
			clickStep(0);
			ShadowDialog.getLatestDialog().findViewById(buttons[b]).performClick();
			Intent intent = shadowOf(home).getNextStartedActivity();
			assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(selected[b], intent.getIntExtra("selectDifficult", 0));
			assertEquals("p23.jpg", ((Game) intent.getSerializableExtra("step")).getImgName());
		}
	}

	@Test
	public void customStepWithoutItsImageShowsTheError() throws Exception {
		Game custom = addCustomStep();
		// Deleting the image while its row stays in index.xml makes the click report error0 and
		// start nothing.
		new File(home.getExternalFilesDir("images"), custom.getImgName()).delete();
		clickStep(0);
		assertEquals(home.getString(R.string.error0), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void longPressCustomStepRemovesClearsOrCancels() throws Exception {
		Game custom = addCustomStep();
		custom.setDifficult(3);
		XmlUtils.updateStep(custom, index);
		reload();
		longClickStep(0);
		// Negative only cancels: the stored difficulty stays 3.
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(3, XmlUtils.getAllStep(index).get(0).getDifficult());
		longClickStep(0);
		// Neutral clears the difficulty in the file at once; home.steps shows it only after the
		// reload below.
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL);
		assertEquals(0, XmlUtils.getAllStep(index).get(0).getDifficult());
		reload();
		assertEquals(0, home.steps.get(0).getDifficult());
		longClickStep(0);
		// Positive removes the step from the grid without a reload, and from the file, and deletes
		// both its image files.
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(24, grid.getCount());
		assertEquals("p23.jpg", XmlUtils.getAllStep(index).get(0).getImgName());
		assertFalse(new File(home.getExternalFilesDir("images"), "1000.jpg").exists());
		assertFalse(new File(home.getExternalFilesDir("images"), "s_1000.jpg").exists());
	}

	@Test
	public void longPressBuiltInStepAsksThenClears() throws Exception {
		XmlUtils.updateStep(new Game("p23.jpg", "sp23.jpg", 2, false), index);
		reload();
		longClickStep(0);
		// A built-in step has no remove choice; its dialog's positive button clears the
		// difficulty.
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, XmlUtils.getAllStep(index).get(0).getDifficult());
		reload();
		assertEquals(0, home.steps.get(0).getDifficult());
	}

	@Test
	public void moreMenuResetRebuildsTheBuiltInSteps() throws Exception {
		addCustomStep();
		View more = home.findViewById(R.id.iv_more);
		more.performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = popup.getContentView().findViewById(R.id.listView);
		// Item 0 closes the popup and opens a confirm dialog, whose positive button rebuilds the
		// 24 built-in steps and empties the images dir.
		list.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(popup.isShowing());
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(24, grid.getCount());
		assertEquals(24, XmlUtils.getAllStep(index).size());
		assertEquals(0, home.getExternalFilesDir("images").listFiles().length);
	}

	@Test
	public void moreMenuRateOpensTheMarketOrOnlyLogs() throws Exception {
		home.findViewById(R.id.iv_more).performClick();
		ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.listView);
		list.performItemClick(null, 1, 1);
		Intent market = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(Uri.parse("market://details?id=org.vv.gameCell"), market.getData());
		// Makes Robolectric throw ActivityNotFoundException when no activity resolves an intent,
		// so the second tap takes the path that only logs.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		list.performItemClick(null, 1, 1);
		assertTrue(ShadowLog.getLogsForTag("MainActivity").stream()
				.anyMatch(log -> log.msg.equals("Android Market is not installed")));
	}

	@Test
	public void firstBackPressOnlyShowsTheExitHint() {
		home.onBackPressed();
		assertEquals(home.getString(R.string.exit_tip), ShadowToast.getTextOfLatestToast());
		// Only the hint is shown; the activity keeps running.
		assertFalse(home.isFinishing());
	}

	@Test
	public void bannerReportsNoAdAndSoundsPlay() {
		FrameLayout banner = home.findViewById(R.id.banner_container);
		assertEquals(0, banner.getChildCount());
		// No banner view is added; the failure is only logged under the tag gdt. The loop then
		// only checks that playing sounds 0 to 3 throws nothing.
		assertTrue(ShadowLog.getLogsForTag("gdt").stream().anyMatch(log -> log.msg.startsWith("LoadBannerAd Fail")));
		for (int i = 0; i < 4; i++) {
			SoundLibrary.getInstance().play(i);
		}
	}
}
