package com.midalio.android.fate_it.ui.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midalio.android.fate_it.utils.CommonUtil;

/**
 * Screen title bar: a back arrow on the left (closes the hosting activity unless another click
 * listener is set), the title in the middle and an optional text button on the right, hidden
 * until it is given a text.
 */
public class TitleBar extends RelativeLayout {
    private ImageView leftImg;
    private TextView titleText;
    private TextView rightBt;

    public TitleBar(Context context) {
        super(context);
        init(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context context) {
        int barHeight = CommonUtil.dpToPx(context, 48);
        int sidePadding = CommonUtil.dpToPx(context, 12);
        setMinimumHeight(barHeight);

        leftImg = new ImageView(context);
        leftImg.setImageDrawable(new BackArrowDrawable(CommonUtil.dpToPx(context, 2)));
        leftImg.setPadding(sidePadding, sidePadding, sidePadding, sidePadding);
        LayoutParams leftParams = new LayoutParams(barHeight, barHeight);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(leftImg, leftParams);
        leftImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });

        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleText.setSingleLine(true);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextColor(0xFF333333);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleText, titleParams);

        rightBt = new TextView(context);
        rightBt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightBt.setGravity(Gravity.CENTER);
        rightBt.setTextColor(0xFF333333);
        rightBt.setPadding(sidePadding, 0, sidePadding, 0);
        rightBt.setVisibility(GONE);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(rightBt, rightParams);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setLeftImgClick(OnClickListener listener) {
        leftImg.setOnClickListener(listener);
    }

    public void setRightBtText(String text) {
        rightBt.setText(text);
        rightBt.setVisibility(VISIBLE);
    }

    public void setRightBtClick(OnClickListener listener) {
        rightBt.setOnClickListener(listener);
    }

    public void hideRightBt() {
        rightBt.setVisibility(GONE);
    }

    /**
     * A "<" chevron drawn with a stroke, so the bar needs no image resource.
     */
    private static class BackArrowDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        BackArrowDrawable(int strokeWidth) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setColor(0xFF333333);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float h = b.height();
            float cx = b.exactCenterX();
            path.reset();
            path.moveTo(cx + h * 0.15f, b.top + h * 0.2f);
            path.lineTo(cx - h * 0.15f, b.exactCenterY());
            path.lineTo(cx + h * 0.15f, b.bottom - h * 0.2f);
            canvas.drawPath(path, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
