/*
 * Unit tests for GameTools, which finds a shortest sequence of blank moves between two 3x3
 * layouts; id 8 is the blank, and move codes 0 to 3 move it up, left, down and right.
 */
package org.vv.business;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.vv.vo.Box;

import java.util.Arrays;
import java.util.Queue;

public class GameToolsTest {
	static final int[][] HOME = {{0, 1, 2}, {3, 4, 5}, {6, 7, 8}};

	static int[][] copy(int[][] board) {
		return Arrays.stream(board).map(int[]::clone).toArray(int[][]::new);
	}

	static Box[][] boxes() {
		Box[][] boxes = new Box[3][3];
		for (int i = 0; i < 9; i++) {
			boxes[i / 3][i % 3] = new Box();
			boxes[i / 3][i % 3].setId(i);
		}
		return boxes;
	}

	@Test
	public void goFindsTheShortestPathOfBlankMoves() {
		// Four tiles one cell from home: the Manhattan sum 4 is a lower bound, so 4 is shortest.
		int[][] source = {{8, 0, 2}, {3, 1, 5}, {6, 4, 7}};
		Queue<Integer> path = new GameTools(HOME, copy(source)).go();
		assertEquals(4, path.size());
		GameTools tools = new GameTools(HOME, copy(source));
		int[][] board = copy(source);
		for (int move : path) {
			// move returns the board after one blank move, so the path is replayed step by step
			// from a copy of the source.
			board = tools.move(board, move);
		}
		assertArrayEquals(HOME, board);
	}

	@Test
	public void goOnASolvedBoardGivesNoMoves() {
		GameTools tools = new GameTools(HOME, copy(HOME));
		assertTrue(tools.go().isEmpty());
		// go leaves its final state readable through getsState.
		assertArrayEquals(HOME, tools.getsState());
	}

	@Test(timeout = 10000)
	public void goSolvesFromWhereRandomArraysLeftTheBlank() {
		GameTools tools = new GameTools(HOME, new int[][]{{8, 0, 2}, {3, 1, 5}, {6, 4, 7}});
		// go runs after randomArrays has been called on the same object and must still end at HOME
		// within the timeout.
		tools.randomArrays(boxes());
		assertNotNull(tools.go());
		assertArrayEquals(HOME, tools.getsState());
	}

	@Test
	public void goReportsAnUnsolvableLayout() {
		int[][] swapped = {{1, 0, 2}, {3, 4, 5}, {6, 7, 8}};
		// Swapping tiles 0 and 1 with the blank at home is an odd permutation that no blank moves
		// can reach, so go returns null instead of a path.
		assertNull(new GameTools(HOME, swapped).go());
	}

	@Test
	public void heuristicIsTheManhattanSumWithoutTheBlank() {
		GameTools tools = new GameTools(HOME, copy(HOME));
		assertEquals(0, tools.getHeuristic(HOME));
		// Only tile 7, one cell off, counts, as 8 is the blank. In the next board 4 is 2 off, 5 is
		// 1 off and 0 is 3 off, giving 6.
		assertEquals(1, tools.getHeuristic(new int[][]{{0, 1, 2}, {3, 4, 5}, {6, 8, 7}}));
		assertEquals(6, tools.getHeuristic(new int[][]{{4, 1, 2}, {3, 5, 0}, {6, 7, 8}}));
	}

	@Test
	public void randomArraysGivesASolvableShuffleWithTheBlankLast() {
		GameTools tools = new GameTools(HOME, HOME);
		Box[][] shuffled = tools.randomArrays(boxes());
		assertEquals(8, shuffled[2][2].getId());
		int[][] ids = new int[3][3];
		boolean[] seen = new boolean[9];
		for (int i = 0; i < 9; i++) {
			ids[i / 3][i % 3] = shuffled[i / 3][i % 3].getId();
			seen[ids[i / 3][i % 3]] = true;
		}
		assertArrayEquals(new boolean[]{true, true, true, true, true, true, true, true, true}, seen);
		assertNotNull(new GameTools(copy(HOME), ids).go());
	}
}
