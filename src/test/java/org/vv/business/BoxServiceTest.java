/*
 * Tests the shuffle helpers of BoxService: a random walk of the empty box whose directions are
 * stacked so popping them replays it backwards, the rule that pushing a reversal cancels the
 * stacked move, and mirrored swaps of values.
 */
package org.vv.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.vv.vo.Box;

import java.util.EmptyStackException;

@RunWith(RobolectricTestRunner.class)
public class BoxServiceTest {

	@Test
	public void randomWalkMovesTheEmptyBoxLegallyAndStacksEachDirection() {
		Box[][] boxes = new Box[4][4];
		for (int i = 0; i < 16; i++) {
			boxes[i / 4][i % 4] = new Box();
			boxes[i / 4][i % 4].setId(i);
		}
		Box empty = boxes[3][3];
		empty.setX(3);
		empty.setY(3);
		BoxService service = new BoxService();
		// Moves the empty box around the 4x4 grid in place, pushing one direction per step.
		service.randomBoxesArray2(boxes, empty, 4);
		// Undoing each stacked direction, newest first, must bring every box home.
		int x = -1, y = -1;
		for (int i = 0; i < 16; i++) {
			if (boxes[i / 4][i % 4] == empty) {
				x = i / 4;
				y = i % 4;
			}
		}
		int moves = 0;
		while (true) {
			int direction;
			try {
				// An empty stack throws EmptyStackException, which ends the undo loop.
				direction = service.popOrientation();
			} catch (EmptyStackException e) {
				break;
			}
			// LEFT and RIGHT step along the first index, TOP and BOTTOM along the second;
			// subtracting the step walks back, so RIGHT popped with the gap at (2,3) brings the
			// box from (1,3) down and leaves the gap at (1,3).
			int bx = x - (direction == BoxService.LEFT ? -1 : direction == BoxService.RIGHT ? 1 : 0);
			int by = y - (direction == BoxService.TOP ? -1 : direction == BoxService.BOTTOM ? 1 : 0);
			boxes[x][y] = boxes[bx][by];
			boxes[bx][by] = empty;
			x = bx;
			y = by;
			moves++;
		}
		// The walk leaves between 10 and 25 stacked moves.
		assertTrue(moves >= 10 && moves < 26);
		for (int i = 0; i < 16; i++) {
			assertEquals(i, boxes[i / 4][i % 4].getId());
		}
	}

	@Test
	public void pushOrientationCancelsAReversalOnlyAboveTwo() {
		BoxService empty = new BoxService();
		empty.pushOrientation(BoxService.TOP, 0);
		assertEquals(BoxService.TOP, empty.popOrientation());

		Box[][] boxes = new Box[3][3];
		for (int i = 0; i < 9; i++) {
			boxes[i / 3][i % 3] = new Box();
		}
		boxes[2][2].setX(2);
		boxes[2][2].setY(2);
		BoxService service = new BoxService();
		service.randomBoxesArray2(boxes, boxes[2][2], 3);
		service.popOrientation();
		int b = service.popOrientation();
		int c = service.popOrientation();
		// The walk never reverses its last move, so these two are pushed back.
		service.pushOrientation(c, 0);
		service.pushOrientation(b, 0);
		// -b is the opposite of b; pushing it removes b, so c is on top again.
		service.pushOrientation(-b, 0);
		assertEquals(c, service.popOrientation());
	}

	@Test
	public void mirroredSwapsKeepEachValueInItsPair() {
		BoxService service = new BoxService();
		int[] row = service.randomArray(new int[]{1, 2, 3, 4, 5});
		assertEquals(3, row[2]);
		for (int i = 0; i < 5; i++) {
			assertTrue(row[i] == i + 1 || row[i] == 5 - i);
		}
		int[][] grid = service.randomTwoDimensionalArray(new int[][]{{1, 2, 3}, {4, 5, 6}, {7, 8, 9}}, 50);
		assertEquals(5, grid[1][1]);
		for (int i = 0; i < 9; i++) {
			int v = grid[i / 3][i % 3];
			assertTrue(v == i + 1 || v == 9 - i);
		}
	}
}
