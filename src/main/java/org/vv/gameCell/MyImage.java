/*
 * ImageView subclass with the three standard view constructors, so it can be inflated from layout
 * XML or built in code; its onDraw leaves all drawing to ImageView.
 */
package org.vv.gameCell;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImage extends ImageView {

    /**
     * Layout inflation uses this two-argument constructor.
     */
    public MyImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyImage(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
