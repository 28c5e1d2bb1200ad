package com.midalio.android.fate_it.ui.custom.luckypan;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.jdd.zwb.R;

import java.util.Random;

/**
 * Prize wheel. The sectors are the prizes of R.array.p (the list LuckPanDialog reports from),
 * sector 0 starting at the top and the rest following clockwise; a fixed pointer at the top picks
 * the prize. startRotate spins the wheel several turns and stops with the chosen sector under the
 * pointer, then reports its index through OnAnimationEndListener.showResult. OnLayoutEndListener
 * is told after the first layout, once the wheel has its size.
 */
public class LuckPanLayout extends FrameLayout {
    private static final int TURNS = 6;
    private static final long SPIN_DURATION = 4000L;
    private static final int[] SECTOR_COLORS = {0xFFFFD54F, 0xFFFF8A65};

    private final Paint sectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF wheelRect = new RectF();
    private final Path pointerPath = new Path();
    private final Random random = new Random();

    private String[] prizes;
    private float rotation;
    private boolean rotating;
    private boolean laidOut;

    private OnAnimationEndListener animationEndListener;
    private OnLayoutEndListener layoutEndListener;

    public LuckPanLayout(Context context) {
        super(context);
        init(context);
    }

    public LuckPanLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setWillNotDraw(false);
        prizes = context.getResources().getStringArray(R.array.p);
        textPaint.setColor(0xFF5D4037);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        pointerPaint.setColor(0xFFE53935);
    }

    public void setAnimationEndListener(OnAnimationEndListener listener) {
        animationEndListener = listener;
    }

    public void setOnLayoutEndListener(OnLayoutEndListener listener) {
        layoutEndListener = listener;
    }

    /**
     * Spins to sector {@code index} (any value outside the prizes, e.g. -1, draws one at random),
     * starting after {@code delay} ms. Ignored while a spin is running.
     */
    public void startRotate(int index, int delay) {
        if (rotating || prizes.length == 0) {
            return;
        }
        final int target = index >= 0 && index < prizes.length ? index : random.nextInt(prizes.length);
        float sweep = 360f / prizes.length;
        // The wheel turns clockwise; sector i's middle sits at (i + 0.5) * sweep from the top,
        // so turning by 360 * k - that angle brings it under the pointer.
        float start = rotation % 360f;
        float end = 360f * TURNS - (target + 0.5f) * sweep;
        rotating = true;
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(SPIN_DURATION);
        animator.setStartDelay(Math.max(0, delay));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotation = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                rotating = false;
                if (animationEndListener != null) {
                    animationEndListener.showResult(target);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!laidOut && getWidth() > 0 && getHeight() > 0) {
            laidOut = true;
            if (layoutEndListener != null) {
                layoutEndListener.onLayoutEnd();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = prizes.length;
        if (count == 0) {
            return;
        }
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = size / 2f * 0.9f;
        wheelRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float sweep = 360f / count;

        canvas.save();
        canvas.rotate(rotation, cx, cy);
        for (int i = 0; i < count; i++) {
            // Canvas angles start at 3 o'clock; -90 moves sector 0 to the top.
            float startAngle = -90f + i * sweep;
            sectorPaint.setColor(SECTOR_COLORS[i % SECTOR_COLORS.length]);
            if (count % 2 == 1 && i == count - 1 && count > 1) {
                sectorPaint.setColor(0xFFFFF176);
            }
            canvas.drawArc(wheelRect, startAngle, sweep, true, sectorPaint);

            canvas.save();
            canvas.rotate(i * sweep + sweep / 2f, cx, cy);
            canvas.drawText(prizes[i], cx, cy - radius * 0.65f, textPaint);
            canvas.restore();
        }
        canvas.restore();

        // Fixed pointer at the top edge, pointing down into the wheel.
        float p = radius * 0.12f;
        pointerPath.reset();
        pointerPath.moveTo(cx - p, cy - radius - p);
        pointerPath.lineTo(cx + p, cy - radius - p);
        pointerPath.lineTo(cx, cy - radius + p);
        pointerPath.close();
        canvas.drawPath(pointerPath, pointerPaint);
    }

    public interface OnAnimationEndListener {
        void showResult(int index);
    }

    public interface OnLayoutEndListener {
        void onLayoutEnd();
    }
}
