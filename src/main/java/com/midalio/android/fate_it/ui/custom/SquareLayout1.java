package com.midalio.android.fate_it.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that is always as tall as it is wide (grid cells).
 */
public class SquareLayout1 extends RelativeLayout {

    public SquareLayout1(Context context) {
        super(context);
    }

    public SquareLayout1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
