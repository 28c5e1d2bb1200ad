package com.media.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Hold-to-record button: pressing starts a recording through the RecordListener, releasing stops
 * it. A ring around the button shows the progress (0-100) of the recording.
 */
public class VideoRecorderButton extends View {
    /**
     * Idle, waiting for a press.
     */
    public static final int STATE_IDLE = 1;
    /**
     * Pressed and recording.
     */
    public static final int STATE_RECORDING = 2;

    public interface RecordListener {
        /**
         * @return true when recording started
         */
        boolean onRecordStart(View view);

        void onRecordStop(View view);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private RecordListener recordListener;
    private int state = STATE_IDLE;
    private double progress;

    public VideoRecorderButton(Context context) {
        this(context, null);
    }

    public VideoRecorderButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoRecorderButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRecordListener(RecordListener listener) {
        this.recordListener = listener;
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public void setProgress(double progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (state == STATE_IDLE && recordListener != null && recordListener.onRecordStart(this)) {
                    setState(STATE_RECORDING);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == STATE_RECORDING) {
                    // The listener's stop handling resets the state with setState.
                    state = STATE_IDLE;
                    if (recordListener != null) {
                        recordListener.onRecordStop(this);
                    }
                    invalidate();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float stroke = size / 12f;
        float radius = size / 2f - stroke / 2f;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.argb(0x88, 0xff, 0xff, 0xff));
        canvas.drawCircle(cx, cy, radius, paint);

        if (progress > 0) {
            paint.setColor(Color.rgb(0x4c, 0xd9, 0x64));
            arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
            canvas.drawArc(arcBounds, -90, (float) (360 * progress / 100), false, paint);
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(state == STATE_RECORDING ? Color.rgb(0xf4, 0x43, 0x36) : Color.WHITE);
        canvas.drawCircle(cx, cy, state == STATE_RECORDING ? radius * 0.5f : radius * 0.7f, paint);
    }
}
