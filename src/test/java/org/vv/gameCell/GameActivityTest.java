/*
 * Drives GameActivity the way users reach it: MainActivity is opened before each test, a step's
 * difficulty is written to the index file, the first catalogue item is clicked, a chooser button
 * picks the level and the started intent is launched. The tests cover the start and pause switch,
 * grid size and buttons per level, sliding and exchange-and-rotate play, the hint, how a win
 * changes the stored difficulty, and the leave prompt. Helpers idle the main looper after each
 * click and tap so queued work has run before any assertion.
 */
package org.vv.gameCell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.vv.business.GameTools;
import org.vv.business.ImageUtils;
import org.vv.business.XmlUtils;
import org.vv.vo.Game;

import java.io.File;
import java.util.Queue;

/** The game screen's jobs, opened from the home screen's chooser as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	MainActivity home;
	/**
	 * Index of steps in the home activity's files folder; tests read difficulties back from it.
	 */
	File index;

	@Before
	public void openHome() throws Exception {
		home = (MainActivity) Launch.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
		index = new File(home.getFilesDir(), "index.xml");
		Launch.waitForGrid(home.findViewById(R.id.gv_catelog));
	}

	/** Opens the newest step, stored at the given difficulty, with a chooser button. */
	GameActivity open(int stored, int button) throws Exception {
		// The difficulty is written to the file before the item is clicked, and the first item is
		// always the one opened.
		home.steps.get(0).setDifficult(stored);
		XmlUtils.updateStep(home.steps.get(0), index);
		home.gvCatelog.performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		return (GameActivity) Launch.start(shadowOf(home).getNextStartedActivity()).get();
	}

	static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void tap(GameActivity game, int row, int col) {
		long now = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent, at the centre of the cell: row 1, column 2 with 100-px cells
		// is (250, 150).
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
				col * game.imgWPerSize + game.imgWPerSize / 2f, row * game.imgHPerSize + game.imgHPerSize / 2f, 0);
		game.ivMain.dispatchTouchEvent(down);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Row and column of the box whose home id is id. */
	static int[] find(GameActivity game, int id) {
		for (int i = 0; i < game.size; i++) {
			for (int j = 0; j < game.size; j++) {
				if (game.boxes[i][j].getId() == id) {
					return new int[]{i, j};
				}
			}
		}
		// Reaching here means no box carries id, which fails the test.
		throw new AssertionError("no box " + id);
	}

	static int[][] ids(GameActivity game) {
		int[][] ids = new int[game.size][game.size];
		for (int i = 0; i < game.size; i++) {
			for (int j = 0; j < game.size; j++) {
				ids[i][j] = game.boxes[i][j].getId();
			}
		}
		return ids;
	}

	/**
	 * Solved layout: id i at row i / size, column i % size; size 3 gives 0 to 8 row by row, with
	 * the blank last.
	 */
	static int[][] home(int size) {
		int[][] home = new int[size][size];
		for (int i = 0; i < size * size; i++) {
			home[i / size][i % size] = i;
		}
		return home;
	}

	/** Swaps every box home in exchange mode, then turns each upright. */
	static void exchangeHome(GameActivity game) {
		click(game.ivMode);
		// Each pass taps the box holding k, then k's home cell, swapping them; boxes placed
		// earlier are not touched again. Both loops stop once the game reports a win.
		for (int k = 0; k < game.size * game.size && !game.isComplete; k++) {
			int[] at = find(game, k);
			if (at[0] != k / game.size || at[1] != k % game.size) {
				tap(game, at[0], at[1]);
				tap(game, k / game.size, k % game.size);
			}
		}
		for (int k = 0; k < game.size * game.size && !game.isComplete; k++) {
			// Each turned box is selected, turned right until its rotateType is 0 and tapped
			// again, which deselects it.
			if (game.boxes[k / game.size][k % game.size].getRotateType() != 0) {
				tap(game, k / game.size, k % game.size);
				while (game.boxes[k / game.size][k % game.size].getRotateType() != 0) {
					click(game.btnRotateRight);
				}
				tap(game, k / game.size, k % game.size);
			}
		}
	}

	static void assertWon(GameActivity game) {
		assertTrue(game.isComplete);
		assertEquals(game.getString(R.string.win), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, game.ivWin.getVisibility());
		assertFalse(game.ivStartGame.isEnabled());
	}

	@Test
	public void switchStartsPausesAndResumes() throws Exception {
		GameActivity game = open(0, R.id.btn_easy);
		// Taps before starting do nothing, since no boxes exist yet.
		tap(game, 0, 0);
		assertNull(game.boxes);
		assertEquals(game.getString(R.string.start), game.tv_xy.getText().toString());
		click(game.ivStartGame);
		assertEquals(3, game.boxes.length);
		// Easy cuts a 3x3 grid whose last cell is the blank, with no bitmap, and the shuffle must
		// be solvable.
		assertNull(game.boxes[2][2].getBitmap());
		assertNotNull(new GameTools(home(3), ids(game)).go());
		assertEquals(R.drawable.ic_switch_on, shadowOf(game.ivStartGame.getDrawable()).getCreatedFromResId());
		// The second click pauses and shows the whole resized picture; taps while paused do not
		// count.
		click(game.ivStartGame);
		assertSame(game.resizedBitmap, ((BitmapDrawable) game.ivMain.getDrawable()).getBitmap());
		tap(game, 1, 2);
		tap(game, 2, 1);
		assertEquals(0, game.countStep);
		// Resuming draws from the tiles again, so the shown bitmap is no longer the resized
		// picture.
		click(game.ivStartGame);
		assertNotSame(game.resizedBitmap, ((BitmapDrawable) game.ivMain.getDrawable()).getBitmap());
	}

	@Test
	public void eachDifficultyCutsItsGridAndShowsItsButtons() throws Exception {
		// Each case: chooser button, grid size, redo visibility, mode button visibility; only
		// crazy rotates tiles.
		int[][] cases = {{R.id.btn_normal, 4, View.GONE, View.GONE}, {R.id.btn_hard, 5, View.GONE, View.GONE},
				{R.id.btn_crazy, 5, View.GONE, View.VISIBLE}, {R.id.btn_rest, 4, View.GONE, View.VISIBLE}};
		for (int[] c : cases) {
			GameActivity game = open(3, c[0]);
			click(game.ivStartGame);
			assertEquals(c[1], game.boxes.length);
			assertNull(game.boxes[c[1] - 1][c[1] - 1].getBitmap());
			assertEquals(c[2], game.ivRedo.getVisibility());
			assertEquals(c[3], game.ivMode.getVisibility());
			assertEquals(c[0] == R.id.btn_crazy, game.isRotate);
		}
	}

	@Test
	public void slidingTilesHomeWinsAndRaisesTheStepByOne() throws Exception {
		GameActivity game = open(0, R.id.btn_easy);
		click(game.ivStartGame);
		int[] gap = find(game, 8);
		// (g + 2) % 3 always differs from g, so the tapped cell shares neither row nor column with
		// the gap, e.g. gap (1,1) gives (0,0); nothing slides and the count stays 0.
		tap(game, (gap[0] + 2) % 3, (gap[1] + 2) % 3);
		assertEquals(0, game.countStep);
		Queue<Integer> path = new GameTools(home(3), ids(game)).go();
		int moves = path.size();
		while (!path.isEmpty()) {
			int[] blank = find(game, 8);
			int move = path.poll();
			// The tapped neighbour is where the blank goes: code 0 is the row above, 1 the column
			// left, 2 the row below, 3 the column right.
			tap(game, blank[0] + (move == 0 ? -1 : move == 2 ? 1 : 0), blank[1] + (move == 1 ? -1 : move == 3 ? 1 : 0));
			if (game.countStep == 1) {
				assertEquals(game.getString(R.string.move_count) + 1, game.tv_xy.getText().toString());
			}
		}
		assertEquals(moves, game.countStep);
		assertWon(game);
		// An easy win stored at 0 raises it to 1 in the file.
		assertEquals(1, XmlUtils.getAllStep(index).get(0).getDifficult());
		click(game.ivWin);
		assertTrue(game.isFinishing());
	}

	@Test
	public void redoHintSolvesAndAManualMoveDropsThePath() throws Exception {
		GameActivity game = open(0, R.id.btn_easy);
		assertEquals(View.VISIBLE, game.ivRedo.getVisibility());
		click(game.ivStartGame);
		// Each redo click disables the button until its work ends; the loop waits for that and
		// gives up after 100 rounds.
		for (int i = 0; i < 100 && !game.isComplete; i++) {
			click(game.ivRedo);
			Launch.waitFor(game.ivRedo::isEnabled);
			if (i == 0 && game.steps != null && !game.steps.isEmpty()) {
				int[] blank = find(game, 8);
				// The cell above the blank, or below it when the blank is on the top row, is
				// always adjacent, so this real move must drop the hint path.
				tap(game, blank[0] == 0 ? 1 : blank[0] - 1, blank[1]);
				assertNull(game.steps);
			}
		}
		assertWon(game);
	}

	@Test
	public void crazyExchangesAndRotatesTilesToWin() throws Exception {
		GameActivity game = open(3, R.id.btn_crazy);
		click(game.ivStartGame);
		click(game.ivMode);
		assertTrue(game.isExchangeMode);
		assertEquals(game.getString(R.string.mode1), ShadowToast.getTextOfLatestToast());
		// Exchange mode shows the mode1 toast, turns the button red and gives the blank cell a
		// bitmap so it can be swapped too.
		assertEquals(R.drawable.round_red_btn, shadowOf(game.ivMode.getDrawable()).getCreatedFromResId());
		assertNotNull(game.boxes[game.emptyBoxX][game.emptyBoxY].getBitmap());
		tap(game, 0, 0);
		assertEquals(View.VISIBLE, game.btnRotateLeft.getVisibility());
		int turned = game.boxes[0][0].getRotateType();
		click(game.btnRotateLeft);
		// One left turn then one right turn restore the original rotateType.
		assertEquals((turned - 1) % 4, game.boxes[0][0].getRotateType());
		click(game.btnRotateRight);
		assertEquals(turned, game.boxes[0][0].getRotateType());
		tap(game, 0, 0);
		assertEquals(View.GONE, game.btnRotateLeft.getVisibility());
		click(game.ivMode);
		assertEquals(game.getString(R.string.mode2), ShadowToast.getTextOfLatestToast());
		// Leaving exchange mode empties the blank cell's bitmap again.
		assertNull(game.boxes[game.emptyBoxX][game.emptyBoxY].getBitmap());
		exchangeHome(game);
		assertWon(game);
		// A crazy win stored at 3 becomes 4.
		assertEquals(4, XmlUtils.getAllStep(index).get(0).getDifficult());
	}

	@Test
	public void crazyTurnsTilesOfAnOblongPicture() throws Exception {
		// A 300x450 picture is saved and put first in the in-memory step list.
		ImageUtils.saveBitmap(Bitmap.createBitmap(300, 450, Bitmap.Config.ARGB_8888),
				new File(home.getExternalFilesDir("images"), "oblong.jpg"));
		home.steps.add(0, new Game("oblong.jpg", "s_oblong.jpg", 3, true));
		GameActivity game = open(3, R.id.btn_crazy);
		click(game.ivStartGame);
		click(game.ivMode);
		tap(game, 0, 0);
		int turned = game.boxes[0][0].getRotateType();
		click(game.btnRotateLeft);
		click(game.btnRotateLeft);
		assertEquals((turned - 2) % 4, game.boxes[0][0].getRotateType());
	}

	@Test
	public void restWinNeverRaisesTheStep() throws Exception {
		GameActivity game = open(0, R.id.btn_rest);
		click(game.ivStartGame);
		exchangeHome(game);
		assertWon(game);
		// A rest win leaves the stored 0 unchanged.
		assertEquals(0, XmlUtils.getAllStep(index).get(0).getDifficult());
	}

	@Test
	public void leavingAsksOnlyOnceStarted() throws Exception {
		GameActivity game = open(0, R.id.btn_easy);
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Before starting, back leaves at once; after starting it asks, and only the positive
		// button leaves.
		assertTrue(game.isFinishing());
		game = open(0, R.id.btn_easy);
		click(game.ivStartGame);
		click(game.btnBack);
		MainActivityTest.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertFalse(game.isFinishing());
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		MainActivityTest.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(game.isFinishing());
	}
}
