/*
 * One menu row: an icon resource id and its text, both fixed once constructed.
 */
package org.vv.gameCell;

/**
 * 弹出菜单的一行：图标和文字
 */
public class PopMenuItem {

	private int imageId;
	private String name;

	public PopMenuItem(int imageId, String name) {
		this.imageId = imageId;
		this.name = name;
	}

	public int getImageId() {
		return imageId;
	}

	public String getName() {
		return name;
	}
}
