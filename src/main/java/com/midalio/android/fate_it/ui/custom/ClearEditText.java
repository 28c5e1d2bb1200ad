/*
 * Text field that shows a clear icon in its right compound-drawable slot and empties itself when
 * the icon is tapped. The icon is shown while there is text, and hidden when focus is lost or the
 * text becomes empty. A tap counts as hitting the icon by checking where the finger lifts against
 * the icon's intrinsic width, measured from the right padding.
 */
package com.midalio.android.fate_it.ui.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.jdd.zwb.R;

/**
 * 带清除按钮的EditText
 */
public class ClearEditText extends EditText implements TextWatcher,
        View.OnFocusChangeListener {
    /**
     * 清除按钮的图片
     */
    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        clearDrawable = getResources().getDrawable(
                R.drawable.mw);
        // setCompoundDrawables draws a drawable only within its bounds, so they are set to the
        // icon's intrinsic size before it is ever shown.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(),
                clearDrawable.getIntrinsicHeight());

        setClearIconVisible(false);
        // The field registers itself as its own focus and text listener, so these callbacks drive
        // the icon.
        setOnFocusChangeListener(this);

        addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    public Drawable getClearDrawable() {
        return clearDrawable;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus shows the icon only when text is present; losing focus always hides it.
        setClearIconVisible(hasFocus && getText().length() > 0);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Shows the icon on any non-empty text, even without focus, for example when text is set
        // in code.
        setClearIconVisible(s.length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 is the right drawable, which is non-null only while setClearIconVisible has
        // shown the icon.
        if (getCompoundDrawables()[2] != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Only the horizontal position is checked: with width 500, right padding 20 and a
                // 40 px icon, a lift at x between 440 and 480 (exclusive) clears the text.
                boolean touchable = event.getX() > (getWidth()
                        - getPaddingRight() - clearDrawable.getIntrinsicWidth())
                        && (event.getX() < ((getWidth() - getPaddingRight())));

                if (touchable) {
                    // Emptying the text triggers onTextChanged, which hides the icon again.
                    this.setText("");
                }
            }
        }

        // The event is always passed on, so normal cursor and focus handling still happen after a
        // clear.
        return super.onTouchEvent(event);
    }

    public void setClearDrawable(Drawable clearDrawable) {
        this.clearDrawable = clearDrawable;
    }

    /**
     * 设置清除按钮（x）是否显示
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearDrawable : null;
        // The left, top and bottom drawables are read back and passed through, so only the right
        // slot changes.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

}
