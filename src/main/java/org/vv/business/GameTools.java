/*
 * Solves and shuffles a sliding-tile puzzle held as square int grids in which the highest value,
 * size*size-1, marks the blank. go() first compares the permutation parity of source and target,
 * then calls solve repeatedly with a depth bound that starts at getHeuristic's Manhattan distance
 * and grows by one after each failure. solve records the blank's direction at each depth in the
 * static moves array, and go() replays those moves onto the source grid and returns them as a
 * queue. randomArrays shuffles the source with legal blank slides and reorders Box tiles to match.
 * The blank cell, search bound and move record are static, so every instance shares them.
 */
package org.vv.business;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Random;

import org.apache.commons.lang3.ArrayUtils;
import org.vv.vo.Box;

/**
 * 游戏工具类
 *
 */
public class GameTools {
    /**
     * Direction codes for the blank's move; opposite directions (UP/DOWN, LEFT/RIGHT) have equal
     * parity, which solve uses to avoid undoing the previous move.
     */
    public static final int UP = 0;
    public static final int LEFT = 1;
    public static final int DOWN = 2;
    public static final int RIGHT = 3;
    // 当前搜索深度上限
    private static long depthLimit;
    /**
     * This is the blank's position in the source. It is static, so every instance shares it and
     * the latest constructor or randomArrays call overwrites it.
     */
    private static int blank_column;
    private static int blank_row;
    /**
     * Blank move chosen at each depth of the current search path, overwritten on backtracking; its
     * 1000 slots bound the depth a search can record.
     */
    private static int[] moves = new int[1000];
    /**
     * Flat-index offsets for one row up, one cell left, one cell right and one row down; mixArray
     * refills them from the current size.
     */
    int[] positions;
    int currentIndex;
    /**
     * Both grids are kept by reference; go() slides tiles inside the source array it was given,
     * and randomArrays replaces it.
     */
    private int[][] tState;
    private int[][] sState;
    private int size;
    /**
     * Indexed by tile value, holds that value's {row, column} in the target, so every value must
     * lie in 0..size*size-1.
     */
    private int[][] targetPoints;
    private int[] up = new int[]{-1, 0};
    private int[] down = new int[]{1, 0};
    private int[] left = new int[]{0, -1};
    private int[] right = new int[]{0, 1};
    /**
     * Value of the blank; the constructor replaces the initial 3 with size*size-1, e.g. 8 for a
     * 3×3 grid.
     */
    int emptyNum = 3;
    /**
     * Parities (1 odd, 0 even) of source and target from the last checkPermutationOddOrEven call;
     * -1 before any check.
     */
    private int successPermutation = -1;
    private int numPermutation = -1;
    /**
     * 构造
     */
    public GameTools( int[][] targetS, int[][] sourceS ) {
        positions = new int[]{-3, -1, 1, 3};
        tState = targetS;
        sState = sourceS;
        printNums( targetS );
        printNums( sourceS );
        size = sourceS.length;
        targetPoints = new int[size * size][2];
        emptyNum = size * size - 1;
        // Stores the blank's cell in the static fields that go() later uses as the search start.
        for ( int i = 0; i < sourceS.length; i++ ) {
            for ( int j = 0; j < sourceS[i].length; j++ ) {
                if ( sourceS[i][j] == ( size * size - 1 ) ) {
                    blank_row = i;
                    blank_column = j;
                    break;
                }
            }
        }
        // Inverts the target grid: if targetS[1][2] is 5, targetPoints[5] becomes {1, 2}. Both
        // loops use the source's side length, so the target must be the same size.
        for ( int i = 0; i < sourceS.length; i++ ) {
            for ( int j = 0; j < sourceS.length; j++ ) {
                targetPoints[targetS[i][j]][0] = i;
                targetPoints[targetS[i][j]][1] = j;
            }
        }
    }

    public int[][] gettState() {
        return tState;
    }

    public void settState( int[][] targetS ) {
        tState = targetS;
    }

    public int[][] getsState() {
        return sState;
    }

    public void setsState( int[][] sourceS ) {
        sState = sourceS;
    }

    /**
     * For odd widths the inversion count must be even; for even widths the blank's row counted
     * from the bottom decides, e.g. on 4×4 with blank_row 3, 4-3=1 is odd, so an even count is
     * required. The row comes from the static blank_row, not from arr.
     */
    private boolean canSolve( int[][] arr ) {
        boolean result = false;
        if ( arr.length % 2 == 1 ) {
            result = getInversions( arr ) % 2 == 0;
        } else {
            if ( ( arr.length - blank_row ) % 2 == 1 )
                result = getInversions( arr ) % 2 == 0;
            else
                result = getInversions( arr ) % 2 == 1;
        }
        return result;
    }

    public Queue<Integer> go() {
        long startTime = System.currentTimeMillis ();

        // 可解性判断
        if ( checkPermutationOddOrEven( convert( sState ), convert( tState ) ) ) {
            System.out.println("--问题可解，开始求解--");
            // Each move shifts one tile by one cell, so no solution is shorter than this distance;
            // it is the first bound.
            long h = getHeuristic ( sState );
            System.out.println ( "初始manhattan距离:"+h );
            depthLimit = h;
            // Each failed pass raises the bound by one and reruns the whole search from the
            // source.
            while (!solve ( sState, blank_row, blank_column, 0, -1, h )) {
                depthLimit++;
            }
            System.out.println ( "求解用时:"+ ( ( float ) ( System.currentTimeMillis()-startTime ) / 1000f ) );
            Queue<Integer> solution = new LinkedList<> ();
            printMatrix( sState );
            // move() changes the array it is given, so replaying the path on sState leaves sState
            // in the solved arrangement. A source that is already solved gives an empty path.
            int[][] all = sState;
            // Replays the first depthLimit recorded moves, printing each grid through move().
            for ( int i = 0; i < depthLimit; i++ ) {
                all = this.move( all, moves[i] );
                solution.offer( moves[i] );
            }
            return solution;
        } else {
            System.out.println ( "--抱歉！输入的问题无可行解--" );
        }
        // Null means source and target parities differ.
        return null;
    }

    /**
     * Finds the blank by scanning the whole grid, then slides the neighbour in the given direction
     * into it, changing and returning the same array. No bounds check is made, so the move must be
     * legal for the blank's cell.
     */
    public int[][] move( int[][] sState, int move ) {
        int x = 0;
        int y = 0;
        for ( int i = 0; i < sState.length; i++ ) {
            for ( int j = 0; j < sState.length; j++ ) {
                if ( sState[i][j] == emptyNum ) {
                    x = i;
                    y = j;
                }
            }
        }
        // E.g. UP with the blank at (1,1): the tile at (0,1) moves to (1,1) and the blank to
        // (0,1). A code outside 0..3 leaves the grid unchanged.
        switch ( move ) {
            case UP:
                sState[x][y] = sState[x - 1][y];
                sState[x - 1][y] = emptyNum;
                break;
            case DOWN:
                sState[x][y] = sState[x + 1][y];
                sState[x + 1][y] = emptyNum;
                break;
            case LEFT:
                sState[x][y] = sState[x][y - 1];
                sState[x][y - 1] = emptyNum;
                break;
            case RIGHT:
                sState[x][y] = sState[x][y + 1];
                sState[x][y + 1] = emptyNum;
                break;
        }
        printMatrix( sState );
        return sState;
    }

    public void printMatrix( int[][] sState ) {
        System.out.println("------------");
        int i;
        int j = 0;
        for ( i = 0; i < sState.length; i++ ) {
            for ( j = 0; j < sState.length; j++ ) {
                System.out.print( sState[i][j] + " " );
            }
            System.out.println();
        }
    }

    /**
     * 深度优先算法（DFS）
     * @param sState        源状态
     * @param row           空格行
     * @param column        空格列
     * @param depth         当前深度
     * @param previousMove  上一次移动操作
     * @param h             当前估计距离
     * @return 是否找到解
     */
    public boolean solve( int[][] sState, int row, int column, int depth, long previousMove, long h ) {
        // The goal test comes before the depth test, so a state that matches the target exactly at
        // the bound still counts as solved.
        int check = 1;
        for ( int i = 0; i < size; i++ ) {
            for ( int j = 0; j < size; j++ ) {
                if ( sState[i][j] != tState[i][j] )
                    check = 0;
            }
        }
        if ( check == 1 ) {
            return true;
        }
        if ( depth == depthLimit ) {
            return false;
        }
        // One scratch grid per call, recopied for each direction because the previous direction's
        // swap changed it; the recursive call only reads it.
        int[][] subStatus = new int[size][size];
        // 根据空格位置走向,拷贝数组
        for ( int i = 0; i < 4; i++ ) {
            for ( int r = 0; r < sState.length; r++ ) {
                for ( int c = 0; c < sState.length; c++ ) {
                    subStatus[r][c] = sState[r][c];
                }
            }
            // 与上次移动方向相反的话,不走回头路
            if ( i != previousMove && ( previousMove % 2 ) == ( i % 2 ) ) {
                // Skips the reverse of the previous move (same parity, different code). On the
                // first call previousMove is -1, and -1 % 2 is -1 in Java, so no direction is
                // skipped.
                continue;
            }
            int x;
            int y;
            // 向上
            if ( i == 0 ) {
                x = row + up[0];
                y = column + up[1];
            }
            // 向下
            else if ( i == 2 ) {
                x = row + down[0];
                y = column + down[1];
            }
            // 向左
            else if ( i == 1 ) {
                x = row + left[0];
                y = column + left[1];
            }
            // 向右
            else {
                x = row + right[0];
                y = column + right[1];
            }
            // 不会越界的话,进行交换
            if ( x >= 0 && x != size && y >= 0 && y != size ) {
                // x and y can only be -1..size here, so != size acts as < size.
                subStatus[row][column] = subStatus[x][y];
                subStatus[x][y] = emptyNum;
                // The tile that moves is sState[x][y], and one step changes its Manhattan distance
                // by exactly one. E.g. DOWN (i=2) moves the blank from row 0 to row 1 and the tile
                // at row 1 up to row 0; if that tile's target row is 0, x=1 > 0 and h drops by
                // one.
                long curHeuristic;

                // 被移动的方块靠近目标位置时距离减一,否则加一
                if ( ( ( i == 2 && x > targetPoints[sState[x][y]][0] )
                        || ( i == 0 && x < targetPoints[sState[x][y]][0] ) )
                        || ( ( i == 3 && y > targetPoints[sState[x][y]][1] )
                        || ( i == 1 && y < targetPoints[sState[x][y]][1] ) ) )
                    curHeuristic = h - 1;
                else
                    curHeuristic = h + 1;

                // Prunes a branch whose moves so far plus the remaining estimate exceed the bound.
                // moves[depth] is rewritten as siblings are tried, so after success
                // moves[0..depth] holds the path found.
                if ( curHeuristic + depth + 1 <= depthLimit ) {
                    moves[depth] = i;
                    if ( solve( subStatus, x, y, depth + 1, i, curHeuristic ) ) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 估价函数
     * @param start
     * @return
     */
    public int getHeuristic( int[][] start ) {
        // Sum of the row and column distances of every non-blank tile to its target cell; e.g.
        // tile 5 at (0,0) with target (1,2) adds 1+2=3.
        int h = 0;
        for ( int i = 0; i < start.length; i++ ) {
            for ( int j = 0; j < start[i].length; j++ ) {
                if ( start[i][j] != emptyNum ) {
                    h += Math.abs( targetPoints[start[i][j]][0] - i )
                            + Math.abs( targetPoints[start[i][j]][1] - j );
                }
            }
        }
        return h;
    }

    // check the odd or even
    private boolean checkPermutationOddOrEven( int[] sState, int[] tState ) {
        // Equal parities after moving the blank to the last cell let go() search; differing
        // parities stop it here.
        successPermutation = isOddPermutation( sState );
        numPermutation = isOddPermutation( tState );
        if ( successPermutation != numPermutation ) {
            System.out.println( "无法还原：原始数列为" + ( successPermutation == 1 ? "奇排列" : "偶排列" ) + " 乱序数列为" + ( numPermutation == 1 ? "奇排列" : "偶排列" ) );
            return false;
        }
        return true;
    }

    // check data set the odd or even
    private int isOddPermutation( int[] nums ) {
        // Works on a clone, so the caller's array is unchanged. The blank is walked to the last
        // index by legal slides, down while a row below exists and then right: on 3×3 a blank at 4
        // swaps with 7, then with 8.
        int[] temp = nums.clone();
        int blankIndex;
        while ( ( blankIndex = getBlankIndex( temp ) ) < temp.length - 1 ) {
            int tempIndex = ( ( blankIndex + size ) > ( temp.length - 1 ) ) ? ( blankIndex + 1 ) : ( blankIndex + size );
            swapArray( temp, blankIndex, tempIndex );
        }
        int count = 0;
        // With the blank last and largest it adds no inversions, so the count covers only the
        // tiles.
        for ( int i = 0, j; i < temp.length - 1; i++ ) {
            for ( j = i + 1; j < temp.length; j++ ) {
                if ( temp[i] > temp[j] ) {
                    count++;
                }
            }
        }
        return count % 2;
    }

    // return reverse order
    private int getInversions( int[][] arr ) {
        // For each cell in row-major order, counts the later cells that are not blank and hold a
        // smaller value, and sums those counts.
        int inversions = 0;
        for ( int r = 0; r < arr.length; r++ ) {
            for ( int c = 0; c < arr[r].length; c++ ) {
                int cInversions = 0; // inversions related to current cell
                for ( int i = ( arr.length * r + c + 1 ); i < arr.length * arr.length; i++ ) {
                    if ( ( arr[i / arr.length][i % arr.length] != emptyNum ) && ( arr[i / arr.length][i % arr.length] < arr[r][c] ) ) {
                        cInversions++;
                    }
                }
                inversions += cInversions;
            }
        }
        return inversions;
    }

    private void mixArray( boolean complete, int[] nums ) {
        Random ran;
        int direction = 0;
        int tempIndex = -1;
        positions = new int[]{-size, -1, 1, size};
        currentIndex = getBlankIndex( nums );
        // 100 random attempts, and a rejected attempt still uses one up, so fewer than 100 slides
        // may happen. Each accepted swap is a legal blank slide, so the result stays reachable
        // from the input.
        for ( int i = 0; i < 100; i++ ) {
            // 选择一个移动方向
            ran = new Random();
            direction = ran.nextInt( 4 );
            // ±1 steps that wrap to another row are rejected below; for index 0 with -1, integer
            // division gives 0 for both, so the range check rejects it instead.
            tempIndex = currentIndex + positions[direction];
            // 判断是否越界
            if ( ( positions[direction] == 1 ) && ( ( currentIndex / size ) != ( tempIndex / size ) ) ) {
                continue;
            } else if ( ( positions[direction] == -1 ) && ( ( currentIndex / size ) != ( tempIndex / size ) ) ) {
                continue;
            }
            if ( ( tempIndex >= 0 ) && ( tempIndex < nums.length ) ) {
                swapArray( nums, currentIndex, tempIndex );
                currentIndex = tempIndex;
            }
        }
        // Moves the blank to the last cell in the same way as isOddPermutation.
        if ( complete ) {
            int blankIndex;
            while ( ( blankIndex = getBlankIndex( nums ) ) < nums.length - 1 ) {
                tempIndex = ( ( blankIndex + size ) > ( nums.length - 1 ) ) ? ( blankIndex + 1 ) : ( blankIndex + size );
                swapArray( nums, blankIndex, tempIndex );
            }
        }
    }

    private int getBlankIndex( int[] nums ) {
        for ( int i = 0; i < nums.length; i++ ) {
            if ( nums[i] == emptyNum ) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Swaps by sum and difference without a temporary; a and b must differ, since with a == b the
     * slot ends as zero. Every caller passes distinct indices.
     */
    private int[] swapArray( int[] nums, int a, int b ) {
        nums[a] += nums[b];
        nums[b] = nums[a] - nums[b];
        nums[a] -= nums[b];
        return nums;
    }

    private int[][] convert( int[] nums ) {
        int[][] arr = new int[size][size];
        for ( int i = 0; i < nums.length; i++ ) {
            arr[i / size][i % size] = nums[i];
        }
        return arr;
    }

    private int[] convert( int[][] nums ) {
        int len = nums.length * nums[0].length;
        int[] arr = new int[len];
        int i, j;
        for ( i = 0; i < nums.length; i++ ) {
            for ( j = 0; j < nums[i].length; j++ ) {
                arr[nums.length * i + j] = nums[i][j];
            }
        }
        return arr;
    }

    private void printNums( int[] nums ) {
        System.out.println( ArrayUtils.toString( nums ) );
    }

    private void printNums( int[][] nums ) {
        System.out.println( ArrayUtils.toString( nums ) );
    }

    /**
     * Shuffles the source, refreshes the shared blank cell, then lays out the Box tiles to match;
     * element must be size×size, since the grid values index its row-major list.
     */
    public Box[][] randomArrays( Box[][] element ) {
        int[] nums = convert( sState );
        mixArray( true, nums );
        sState = convert( nums );
        int blankIndex = getBlankIndex( nums );
        blank_row = blankIndex / size;
        blank_column = blankIndex % size;
        Box[][] result = new Box[element.length][element.length];
        Box[] temp = new Box[element.length * element.length];
        for ( int i = 0; i < element.length * element.length; i++ ) {
            temp[i] = element[i / element.length][i % element.length];
        }
        for ( int i = 0; i < element.length; i++ ) {
            for ( int j = 0; j < element[i].length; j++ ) {
                // Value k picks the Box at flat index k: on 3×3, sState[0][0] = 5 puts
                // element[1][2] at the top-left.
                int k = sState[i][j];
                result[i][j] = temp[k];
            }
        }
        return result;
    }
}
