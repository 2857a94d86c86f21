/*
 * Shuffles puzzle boards. randomBoxesArray2 is the main path. Starting at the given box's
 * coordinates, it repeatedly calls exchangeBox, which asks getRandomDirection for a legal move,
 * records that move on the orientations stack, swaps the cell with its neighbour and moves the
 * point onto the neighbour, so one box wanders across the grid. The stack is instance state shared
 * by these methods and by pushOrientation and popOrientation. Nothing here clears it, so it
 * carries over between calls on the same instance. The other methods shuffle plain int arrays or a
 * Box grid by swapping cells directly.
 */
package org.vv.business;

import android.graphics.Point;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Stack;

import org.vv.vo.Box;

public class BoxService {


    /**
     * Opposite directions are negatives of each other (TOP/BOTTOM, LEFT/RIGHT), so a direction
     * plus its reverse sums to 0. pushOrientation and getRandomDirection rely on this.
     */
    public static final int TOP = 1;
    public static final int LEFT = 2;
    public static final int RIGHT = -2;
    public static final int BOTTOM = -1;

    /**
     * Directions already taken, newest on top; exchangeBox pushes onto it and getRandomDirection
     * peeks at it.
     */
    private Stack<Integer> orientations = new Stack<>();


    // 交换乱序二维数组
    public int[][] randomTwoDimensionalArray(int[][] array, int count) {
        for (int i = 0; i < count; i++) {
            Random random = new Random();
            int index1 = random.nextInt(array.length);
            int index2 = random.nextInt(array.length);

            // 中心元素与自身交换时加减法会将其清零，跳过
            if (index1 == array.length - 1 - index1 && index2 == array.length - 1 - index2) {
                continue;
            }

            // Swap without a temporary: a += b; b = a - b gives old a; a -= b gives old b. Even
            // when the sum overflows, the wrapped int arithmetic restores both values exactly.
            array[index1][index2] += array[array.length - 1 - index1][array.length - 1 - index2];
            array[array.length - 1 - index1][array.length - 1 - index2] = array[index1][index2] - array[array.length - 1 - index1][array.length - 1 - index2];
            array[index1][index2] -= array[array.length - 1 - index1][array.length - 1 - index2];

        }

        return array;
    }


    // 交换乱序数组
    public int[] randomArray(int[] array) {
        // Swaps index i with n-1-i, length+1 times; an empty array still enters the loop once, and
        // nextInt(0) throws IllegalArgumentException.
        for (int i = 0; i < array.length + 1; i++) {
            int index = new Random().nextInt(array.length);
            // 中间元素与自身交换时加减法会将其清零，跳过
            if (index == array.length - 1 - index) {
                continue;
            }
            array[index] += array[array.length - 1 - index];
            array[array.length - 1 - index] = array[index] - array[array.length - 1 - index];
            array[index] -= array[array.length - 1 - index];
        }

        return array;
    }


    //交换乱序Box二维数组
    @Deprecated
    public Box[][] randomBoxesArray4(Box[][] boxesArray, int count) {
        // Each round swaps a random cell with [0][0]; the column index also uses
        // boxesArray.length, so every row must be at least that long.
        for (int i = 0; i < count; i++) {
            Random random = new Random();

            int index1 = random.nextInt(boxesArray.length);
            int index2 = random.nextInt(boxesArray.length);

            Box box = boxesArray[index1][index2];
            boxesArray[index1][index2] = boxesArray[0][0];
            boxesArray[0][0] = box;
        }

        return boxesArray;
    }


    /**
     * 方向压栈
     * 如果栈的大小大于2，与栈顶相加结果为0则出栈（相反方向），否则压栈
     */
    public void pushOrientation(int newOrientation, int num) {

        // When more than 2 directions are stacked, a move that reverses the top entry cancels it
        // instead of being pushed.
        if (orientations.size() > 2) {
            // Example: with the stack [TOP, LEFT, LEFT], pushing RIGHT (-2) gives 2 + -2 = 0, so
            // the top LEFT is popped and the stack becomes [TOP, LEFT].
            if (orientations.get(orientations.size() - 1) + newOrientation == 0) {
                orientations.pop();

            } else {
                orientations.push(newOrientation);
            }
        } else {
            orientations.push(newOrientation);
        }
    }

    /**
     * 方向出栈
     */
    public int popOrientation() {
        // Stack.pop throws EmptyStackException when nothing is on the stack.
        return orientations.pop();
    }


    // 用空{exchageBox}方块交换随机数组
    public Box[][] randomBoxesArray2(Box[][] boxesArray, Box firstBox, int level) {
        int firstX = firstBox.getX();
        int firstY = firstBox.getY();

        Point point = new Point(firstX, firstY);
        // The walk is 10 to level*level + 9 moves; for level 4 that is 10..25. level must be
        // positive and equal to the grid size, because exchangeBox uses it as the edge limit.
        int times = new Random().nextInt(level * level) + 10;
        for (int i = 0; i < times; i++) {
            // exchangeBox mutates and returns the same Point, so the loop follows the moving box.
            point = exchangeBox(boxesArray, point, level);
        }

        return boxesArray;
    }

    // 获取左、右、上、下，返回一个随机方向
    private int getRandomDirection(Point point, int len) {
        List<Integer> arr = new ArrayList<>();
        arr.add(LEFT);
        arr.add(TOP);
        arr.add(RIGHT);
        arr.add(BOTTOM);

        // 获取方向栈
        if (orientations.size() > 0) {
            int lastDirection = orientations.peek();
            // Integer.valueOf makes this remove(Object), which deletes by value; a bare int would
            // call remove(int) and delete by position. Dropping the reverse of the last move keeps
            // the walk from immediately undoing it.
            arr.remove(Integer.valueOf(-lastDirection));
        }

        // 屏幕的边缘
        if (point.x + 1 == len) {
            arr.remove(Integer.valueOf(RIGHT));
        }

        if (point.x == 0) {
            arr.remove(Integer.valueOf(LEFT));
        }

        if (point.y + 1 == len) {
            arr.remove(Integer.valueOf(BOTTOM));
        }

        if (point.y == 0) {
            arr.remove(Integer.valueOf(TOP));
        }

        // 当前的方向随机
        int index = new Random().nextInt(arr.size());
        return arr.get(index);
    }

    // 交换单个方块{exchageBox}
    private Point exchangeBox(Box[][] boxesArray, Point point, int level) {
        int direction = getRandomDirection(point, level);
        // 压栈
        orientations.push(direction);
        Log.d("TAG", "===================>>>>>>>>>> x:" + point.x + ", y:" + point.y);

        switch (direction) {

            case TOP:// 上
                Log.d("", "和上边对调");
                // 获得上面的值
                Box up = boxesArray[point.x][point.y - 1];

                // 将当前的值赋值给上面
                Box down = boxesArray[point.x][point.y];
                // The two grid cells trade Box references; the Box objects' own getX/getY values
                // are not changed here.
                boxesArray[point.x][point.y - 1] = down;

                // 交换完成 当前值就是原来上面的值
                boxesArray[point.x][point.y] = up;

                // 当前位置需要在向上移动1
                point.y--;
                break;
            case LEFT:// 左
                Log.d("", "和左边对调");
                Box left = boxesArray[point.x - 1][point.y];

                Box right = boxesArray[point.x][point.y];
                boxesArray[point.x - 1][point.y] = right;
                boxesArray[point.x][point.y] = left;

                point.x--;
                break;
            case RIGHT:
                Log.d("", "和右边对调");
                Box right1 = boxesArray[point.x + 1][point.y];

                Box left1 = boxesArray[point.x][point.y];
                boxesArray[point.x + 1][point.y] = left1;
                boxesArray[point.x][point.y] = right1;

                point.x++;
                break;
            case BOTTOM:
                Log.d("", "和下边对调");
                Box bottom = boxesArray[point.x][point.y + 1];

                Box up1 = boxesArray[point.x][point.y];
                boxesArray[point.x][point.y + 1] = up1;
                boxesArray[point.x][point.y] = bottom;

                point.y++;
                break;
        }

        return point;
    }
}
