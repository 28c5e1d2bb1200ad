package com.midalio.android.fate_it.ui.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText whose right compound drawable (e.g. the show / hide password eye) is a button: a tap
 * on it goes to the DrawableClickListener instead of moving the cursor.
 */
public class MaterialEditText extends EditText {
    private DrawableClickListener drawableRightListener;

    public MaterialEditText(Context context) {
        super(context);
    }

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawableRightListener(DrawableClickListener listener) {
        drawableRightListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        if (drawableRightListener != null && right != null) {
            boolean onDrawable = event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width();
            if (onDrawable) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    drawableRightListener.onDrawableClick();
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public interface DrawableClickListener {
        void onDrawableClick();
    }
}
