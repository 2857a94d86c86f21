/*
 * Plain mutable holder with no checks: callers keep x and y in step with the box's array position
 * themselves, and nothing bounds rotateType, which the game tests expect to reach (turned - 1) %
 * 4, negative in Java when turned is 0.
 */
package org.vv.vo;

import android.graphics.Bitmap;

/**
 * 拼图中的一个格子：图片、所在行列、原位ID和旋转次数（四分之一圈）
 */
public class Box {

	private Bitmap bitmap;
	private int x;
	private int y;
	private int id;
	private int rotateType;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getRotateType() {
		return rotateType;
	}

	public void setRotateType(int rotateType) {
		this.rotateType = rotateType;
	}
}
