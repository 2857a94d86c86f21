/*
 * An ImageView that is always measured as a square whose side equals the width offered by its
 * parent.
 */
package org.vv.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 正方形ImageView
 *
 */
public class SquareImageView extends ImageView {

	public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareImageView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize(0, spec) gives the spec size in EXACTLY and AT_MOST modes and 0 when the
		// mode is UNSPECIFIED.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int childWidthSize = getMeasuredWidth();
		int childHeightSize = getMeasuredHeight();

		widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(childWidthSize,
				View.MeasureSpec.EXACTLY);
		// Reusing the width spec for the height discards the parent's height; for example, a
		// 300px-wide slot measures 300x300.
		heightMeasureSpec = widthMeasureSpec;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
