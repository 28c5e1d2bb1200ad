/*
 * Draws progress as a filled pie wedge that grows clockwise from straight up, inside a circle
 * centred in the view. onMeasure computes the geometry from the measured size minus the border
 * width and spacing, and onDraw uses the cached bounds and radii. Colours and sizes come from XML
 * attributes or setters. Progress is read as a percentage: 1 to 99 draws a wedge, exactly 100 a
 * full circle, and any other value nothing.
 */
package com.midalio.android.fate_it.ex;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.midalio.android.fate_it.utils.DensityUtil;
import com.yfb.android.tcma.R;

public class CircleProgressView extends View {

    /**
     * Semi-transparent black fill.
     */
    private static final int DEFAULT_CIRCLE_COLOR = Color.parseColor("#64000000");
    private static final int DEFAULT_BORDER_COLOR = Color.parseColor("#ffffffff");

    private Paint circlePaint;
    private int circleColor = DEFAULT_CIRCLE_COLOR;
    private int borderColor = DEFAULT_BORDER_COLOR;
    private int borderWidth;

    private Paint borderPaint;
    private int spacing;

    private int radius, innerRadius;
    private float centerX, centerY;
    private RectF bounds;

    private int progress;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Uses the smaller side so the circle fits. For example, 200 by 120 px with a 4 px border and
     * 6 px spacing gives radius 56, inner radius 50, centre (100, 60) and bounds from 50 to 150
     * across and 10 to 110 down.
     */
    private void updateGeometry() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Before the view has a size, this returns and keeps the previous geometry.
        if (width == 0 || height == 0) return;
        if (width > 0 && height > 0) {
            int halfSize = Math.min(width, height) / 2;
            radius = halfSize - borderWidth;
            innerRadius = radius - spacing;
            centerX = width / 2f;
            centerY = height / 2f;

            bounds = new RectF(centerX - innerRadius, centerY - innerRadius, centerX + innerRadius, centerY + innerRadius);
        }
    }

    /**
     * 初始化配置
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Border and spacing default to 0 dp, so without attributes the filled circle spans the
        // smaller side.
        borderWidth = DensityUtil.dpToPx(context, 0f);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        spacing = DensityUtil.dpToPx(context, 0f);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressView);
            if (typedArray != null) {
                // Only attributes present in the XML are visited, so the defaults set above stay
                // in place for the absent ones.
                int n = typedArray.getIndexCount();
                for (int i = 0; i < n; i++) {
                    int attr = typedArray.getIndex(i);
                    switch (attr) {
                        case R.styleable.CircleProgressView_border_color:
                            // Goes through the setter because borderPaint already exists and must
                            // pick up the colour.
                            setBorderColor(typedArray.getColor(attr, DEFAULT_BORDER_COLOR));
                            break;
                        case R.styleable.CircleProgressView_border_width:
                            borderWidth = typedArray.getDimensionPixelSize(attr, borderWidth);
                            break;
                        case R.styleable.CircleProgressView_fill_color:
                            circleColor = typedArray.getColor(attr, DEFAULT_CIRCLE_COLOR);
                            break;
                        case R.styleable.CircleProgressView_fill_progress:
                            // setProgress also schedules a redraw.
                            setProgress(typedArray.getInt(attr, 0));
                            break;
                        case R.styleable.CircleProgressView_fill_spacing:
                            spacing = typedArray.getDimensionPixelSize(attr, spacing);
                            break;
                        default:
                            break;
                    }
                }
            }
            typedArray.recycle();
        }
        // The paint colours are applied after the loop because fill_color only updates the field.
        circlePaint.setColor(circleColor);

        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        int count = canvas.save();
        if (progress > 0 && progress < 100) {
            // The sweep is progress times 3.6 degrees, starting at -90 (straight up), and
            // useCenter closes it into a wedge; for example, 25 gives a 90 degree quarter from 12
            // to 3 o'clock.
            canvas.drawArc(bounds, -90, (float) (progress / 100.0 * 360), true, circlePaint);
        } else if (progress == 100) {
            canvas.drawCircle(centerX, centerY, innerRadius, circlePaint);
        }
        canvas.restoreToCount(count);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Geometry is recomputed on every measure pass, so a size change is picked up before the
        // next draw.
        updateGeometry();
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
        borderPaint.setColor(borderColor);
    }

    public void setBorderWidth(int width) {
        // Only stored; the radii take it into account at the next updateGeometry, which runs on
        // measure.
        this.borderWidth = width;
    }

    public void setCircleColor(int color) {
        this.circleColor = color;
        circlePaint.setColor(circleColor);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate lets this be called from a thread other than the UI thread.
        postInvalidate();
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }
}
