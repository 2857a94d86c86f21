/*
 * A RelativeLayout whose height is forced to equal its width, so its children are laid out inside
 * a square.
 */
package org.vv.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 自定义相对布局，宽度变化，高度做相应变化
 *
 */
public class SquareRelativeLayout extends RelativeLayout {

	public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SquareRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareRelativeLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// This first pass only finds the width. getDefaultSize gives 0 for an UNSPECIFIED width,
		// which then yields a 0x0 square.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int childWidthSize = getMeasuredWidth();
		int childHeightSize = getMeasuredHeight();

		widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(childWidthSize,
				View.MeasureSpec.EXACTLY);
		// The same EXACTLY spec goes to both sides, so RelativeLayout measures its children
		// against a square of that width.
		heightMeasureSpec = widthMeasureSpec;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
