package com.midalio.android.fate_it.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

/**
 * Row of PASSWORD_LENGTH boxes for a numeric code typed on the soft keyboard (tap to open it):
 * one digit per box, delete removes the last one. The listener hears every change, the enter key,
 * and the moment the last box is filled.
 */
public class PasswordView extends View {
    private static final int PASSWORD_LENGTH = 6;

    private final StringBuilder password = new StringBuilder();
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF boxRect = new RectF();
    private PasswordListener passwordListener;
    private float density;

    public PasswordView(Context context) {
        super(context);
        init(context);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        setFocusable(true);
        setFocusableInTouchMode(true);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(density);
        boxPaint.setColor(0xFFCCCCCC);
        textPaint.setColor(0xFF333333);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(22 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setPasswordListener(PasswordListener listener) {
        passwordListener = listener;
    }

    public String getPassword() {
        return password.toString();
    }

    public void clearPassword() {
        password.setLength(0);
        invalidate();
        if (passwordListener != null) {
            passwordListener.onPasswordChange(getPassword());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
            }
        }
        return true;
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        outAttrs.inputType = InputType.TYPE_CLASS_NUMBER;
        outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE;
        // Not a full editor: typed text arrives as key events in onKeyDown.
        return new BaseInputConnection(this, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            if (password.length() < PASSWORD_LENGTH) {
                password.append((char) ('0' + keyCode - KeyEvent.KEYCODE_0));
                invalidate();
                if (passwordListener != null) {
                    passwordListener.onPasswordChange(getPassword());
                    if (password.length() == PASSWORD_LENGTH) {
                        passwordListener.onPasswordComplete(getPassword());
                    }
                }
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (password.length() > 0) {
                password.deleteCharAt(password.length() - 1);
                invalidate();
                if (passwordListener != null) {
                    passwordListener.onPasswordChange(getPassword());
                }
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (passwordListener != null) {
                passwordListener.onKeyEnterPress(getPassword(), password.length() == PASSWORD_LENGTH);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (PASSWORD_LENGTH * 48 * density), widthMeasureSpec);
        int boxSize = (width - getPaddingLeft() - getPaddingRight()) / PASSWORD_LENGTH;
        int height = resolveSize(Math.min(boxSize, (int) (48 * density)) + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float cell = contentWidth / PASSWORD_LENGTH;
        float box = Math.min(cell, contentHeight) - 6 * density;
        float top = getPaddingTop() + (contentHeight - box) / 2f;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            float cx = getPaddingLeft() + cell * i + cell / 2f;
            boxPaint.setColor(i == password.length() && hasFocus() ? 0xFF333333 : 0xFFCCCCCC);
            boxRect.set(cx - box / 2f, top, cx + box / 2f, top + box);
            canvas.drawRoundRect(boxRect, 4 * density, 4 * density, boxPaint);
            if (i < password.length()) {
                float baseline = top + box / 2f - (fm.ascent + fm.descent) / 2f;
                canvas.drawText(String.valueOf(password.charAt(i)), cx, baseline, textPaint);
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        invalidate();
    }

    public interface PasswordListener {
        void onPasswordChange(String password);

        void onKeyEnterPress(String password, boolean isComplete);

        void onPasswordComplete(String password);
    }
}
