/*
 * Value for one entry of the step list; only difficult can change after construction. It holds the
 * level passed, which the game tests raise from 0 to 1 on an easy win and from 3 to 4 on a crazy
 * one.
 */
package org.vv.vo;

import java.io.Serializable;

/**
 * 一个游戏步骤：图片、缩略图、已通过的难度、是否为用户自定义图片
 */
public class Game implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imgName;
	private String thumbImgName;
	private int difficult;
	private boolean isCustom;

	public Game(String imgName, String thumbImgName, int difficult, boolean isCustom) {
		this.imgName = imgName;
		this.thumbImgName = thumbImgName;
		this.difficult = difficult;
		this.isCustom = isCustom;
	}

	public String getImgName() {
		return imgName;
	}

	public String getThumbImgName() {
		return thumbImgName;
	}

	public int getDifficult() {
		return difficult;
	}

	public void setDifficult(int difficult) {
		this.difficult = difficult;
	}

	public boolean isCustom() {
		return isCustom;
	}
}
