/*
 * Text view whose glyphs show a white highlight band sweeping left to right. On the first non-zero
 * size, the text paint gets a horizontal gradient from the text colour to white and back across
 * the view's width. Each draw then shifts that gradient by a seventh of the width and schedules
 * another draw 100 ms later, which keeps the animation going.
 */
package com.midalio.android.fate_it.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带移动渐变效果的TextView
 */
public class CustomsTextView extends TextView {

    private TextPaint mPaint;
    private int mViewWidth = 0;
    private LinearGradient mLinearGradient;
    private Matrix mGradientMatrix;
    private int mTranslate = 0;

    public CustomsTextView(Context context) {
        this(context, null, 0);
    }

    public CustomsTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomsTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);


    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //设置空值状态代表在onSizeChanged 未调用
        if (mGradientMatrix != null) {
            // With a width of 700 the band moves 100 px per frame; after reaching 1400 the next
            // step gives 1500, which is past 2 × 700, so it jumps back to -700 and sweeps in from
            // off the left edge.
            mTranslate += mViewWidth / 7;
            if (mTranslate > 2 * mViewWidth) {
                mTranslate = -mViewWidth;
            }
            mGradientMatrix.setTranslate(mTranslate, 0);
            mLinearGradient.setLocalMatrix(mGradientMatrix);
            // Each draw schedules the next one, so the sweep repeats every 100 ms for as long as
            // the view is drawn.
            postInvalidateDelayed(100);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient is built only once, at the first non-zero width; later size changes keep
        // the original width and colours.
        if (mViewWidth == 0) {
            mViewWidth = getMeasuredWidth();
            if (mViewWidth > 0) {
                mPaint = getPaint();
                // CLAMP repeats the end colours outside the gradient, so after shifting, the areas
                // beyond it keep the text colour and only the white middle shows as the band.
                int[] color = new int[]{getCurrentTextColor(), 0xFFFFFFFF, getCurrentTextColor()};
                mLinearGradient = new LinearGradient(0, 0, mViewWidth, 0, color, null, Shader.TileMode.CLAMP);
                mPaint.setShader(mLinearGradient);
                mGradientMatrix = new Matrix();
            }
        }
    }
}
