package com.midalio.android.fate_it.ui.custom.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * One column of a picker: a vertical wheel of texts that is dragged or flung and always comes to
 * rest with one item in the middle (the selected one, drawn darker between the two divider
 * lines). It shows {@code offset} items above and below the middle one. With looping on, the
 * first item follows the last one.
 */
public class WheelView extends View {
    private static final int SNAP_DURATION = 200;

    private final List<String> items = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;

    private int offset = 2;
    private boolean loop;
    private boolean dividerVisible = true;
    private String label;
    private int maxChars;
    private float textSizePx;
    private int itemHeight;
    private int textColorNormal = 0xFFAAAAAA;
    private int textColorSelected = 0xFF333333;

    /** Position in items, as a fraction while moving; any value when looping. */
    private float position;
    private float lastY;
    private float downY;
    private boolean dragging;
    private int lastReported = -1;
    private OnWheelListener listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();
        textPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setColor(0xFFDDDDDD);
        dividerPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        setTextSize(18);
    }

    public void setOnWheelListener(OnWheelListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the items and selects {@code selectedIndex} (clamped into the list), without
     * telling the listener.
     */
    public void setItems(List<String> newItems, int selectedIndex) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        scroller.forceFinished(true);
        position = items.isEmpty() ? 0 : Math.max(0, Math.min(items.size() - 1, selectedIndex));
        lastReported = getSelectedIndex();
        requestLayout();
        invalidate();
    }

    public List<String> getItems() {
        return items;
    }

    public int getSelectedIndex() {
        if (items.isEmpty()) {
            return -1;
        }
        int index = Math.round(position);
        int size = items.size();
        return ((index % size) + size) % size;
    }

    public void setSelectedIndex(int index) {
        setItems(new ArrayList<>(items), index);
    }

    public void setOffset(int offset) {
        this.offset = Math.max(1, offset);
        requestLayout();
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        invalidate();
    }

    public void setDividerVisible(boolean visible) {
        dividerVisible = visible;
        invalidate();
    }

    /**
     * Unit drawn after the selected item (e.g. 年); null for none.
     */
    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    /**
     * Items longer than this many characters are shortened with an ellipsis; 0 for no limit.
     */
    public void setMaxChars(int maxChars) {
        this.maxChars = maxChars;
        invalidate();
    }

    /**
     * Text size in sp; the row height follows it.
     */
    public void setTextSize(float sp) {
        textSizePx = sp * getResources().getDisplayMetrics().scaledDensity;
        textPaint.setTextSize(textSizePx);
        itemHeight = (int) (textSizePx * 2.2f);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxWidth = 0;
        for (String item : items) {
            maxWidth = Math.max(maxWidth, textPaint.measureText(display(item)));
        }
        if (label != null) {
            maxWidth += textPaint.measureText(label) * 2;
        }
        int width = resolveSize((int) maxWidth + getPaddingLeft() + getPaddingRight() + itemHeight, widthMeasureSpec);
        int height = resolveSize(itemHeight * (offset * 2 + 1) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private String display(String item) {
        if (item == null) {
            return "";
        }
        if (maxChars > 0 && item.length() > maxChars) {
            return item.substring(0, maxChars) + "…";
        }
        return item;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        if (dividerVisible) {
            canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, dividerPaint);
            canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, dividerPaint);
        }
        int size = items.size();
        if (size == 0) {
            return;
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        int base = (int) Math.floor(position);
        for (int k = -offset - 1; k <= offset + 1; k++) {
            int itemPos = base + k;
            if (!loop && (itemPos < 0 || itemPos >= size)) {
                continue;
            }
            int index = ((itemPos % size) + size) % size;
            float distance = itemPos - position;
            float y = centerY + distance * itemHeight;
            float closeness = Math.max(0f, 1f - Math.abs(distance) / (offset + 1));
            boolean selected = Math.abs(distance) < 0.5f;
            textPaint.setColor(selected ? textColorSelected : textColorNormal);
            textPaint.setAlpha((int) (255 * (0.3f + 0.7f * closeness)));
            textPaint.setTextSize(textSizePx * (0.8f + 0.2f * closeness));
            canvas.drawText(display(items.get(index)), centerX, y + baselineShift, textPaint);
        }
        textPaint.setTextSize(textSizePx);
        textPaint.setAlpha(255);
        if (label != null) {
            String selectedText = display(items.get(getSelectedIndex()));
            float x = centerX + textPaint.measureText(selectedText) / 2f + textPaint.measureText(label) / 2f + 4;
            textPaint.setColor(textColorSelected);
            canvas.drawText(label, x, centerY + baselineShift, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty() || itemHeight == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                downY = lastY;
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    position = clamp(position - (event.getY() - lastY) / itemHeight);
                    invalidate();
                }
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float velocity = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (!dragging && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // A tap on a row above or below the middle moves that row to the middle.
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    int rows = Math.round((event.getY() - centerY) / itemHeight);
                    snapTo(clamp(Math.round(position) + rows));
                } else if (Math.abs(velocity) > minFlingVelocity) {
                    fling(velocity);
                } else {
                    snapTo(Math.round(position));
                }
                break;
            default:
                break;
        }
        return true;
    }

    private float clamp(float value) {
        if (loop) {
            return value;
        }
        return Math.max(0, Math.min(items.size() - 1, value));
    }

    private void fling(float velocity) {
        int startY = (int) (position * itemHeight);
        int minY = loop ? Integer.MIN_VALUE / 2 : 0;
        int maxY = loop ? Integer.MAX_VALUE / 2 : (items.size() - 1) * itemHeight;
        scroller.fling(0, startY, 0, (int) -velocity, 0, 0, minY, maxY);
        // Land on a whole row.
        int finalY = Math.round(scroller.getFinalY() / (float) itemHeight) * itemHeight;
        scroller.setFinalY(Math.max(minY, Math.min(maxY, finalY)));
        invalidate();
    }

    private void snapTo(float target) {
        int startY = (int) (position * itemHeight);
        int endY = (int) (target * itemHeight);
        scroller.startScroll(0, startY, 0, endY - startY, SNAP_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            position = clamp(scroller.getCurrY() / (float) itemHeight);
            if (scroller.isFinished()) {
                position = Math.round(position);
                notifySelected();
            }
            invalidate();
        } else if (!dragging && position != Math.round(position) && !items.isEmpty()) {
            snapTo(Math.round(position));
        }
    }

    private void notifySelected() {
        int index = getSelectedIndex();
        if (index != lastReported) {
            lastReported = index;
            if (listener != null && index >= 0) {
                listener.onSelected(index, items.get(index));
            }
        }
    }

    public interface OnWheelListener {
        void onSelected(int index, String item);
    }
}
