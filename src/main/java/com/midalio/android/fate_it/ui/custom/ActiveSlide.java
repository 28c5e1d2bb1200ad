/*
 * Slide view with a row of indicator dots, one of which is highlighted. setIndicatorImages must
 * run first: it stores the selected and unselected drawables and adds an empty indicator row to
 * this view. setTagImage then fills the row with the requested number of dots and highlights dot
 * 0. The slide view calls setSelectedDot as the position changes, and the position wraps around
 * the dot count.
 */
package com.midalio.android.fate_it.ui.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.midalio.android.fate_it.utils.CommonUtil;

/**
 * 带指示点的SlideView
 */
public class ActiveSlide extends SlideView {
    private Context mContext;
    private LinearLayout indicatorLayout;
    private ImageView[] dotViews;
    /**
     * Declared but never read; dot spacing comes from the padding set in setTagImage.
     */
    private int dotSpacing = 8;
    private int selectedImageRes;
    private int unselectedImageRes;
    public ActiveSlide(Context context) {
        super(context);
        mContext = context;
    }

    public ActiveSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    public void setSelectedDot(int position) {
        // Nothing to update until setTagImage has created the dots.
        if (dotViews == null) {
            return;
        }
        int length = dotViews.length;
        for (int i = 0; i < dotViews.length; i++) {
            // The position wraps onto the dot count: with 3 dots, position 7 highlights dot 7 % 3
            // = 1. With zero dots the loop body never runs, so no modulo by zero happens.
            if (i == position % length)
                dotViews[i].setImageResource(selectedImageRes);
            else {
                dotViews[i].setImageResource(unselectedImageRes);
            }
        }
    }


    @Override
    @SuppressLint("NewApi")
    public void setIndicatorImages(int select, int unselect) {
        selectedImageRes = select;
        unselectedImageRes = unselect;
        indicatorLayout = new LinearLayout(mContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        indicatorLayout.setLayoutParams(params);
        addView(indicatorLayout);
        indicatorLayout.setGravity(Gravity.CENTER_VERTICAL);
        // Horizontal padding is seven times the pixel value CommonUtil.dpToPx returns for 1 dp,
        // applied to both ends of the row.
        int margin = CommonUtil.dpToPx(getContext(),1.0F) * 7;
        indicatorLayout.setPadding(margin, 0, margin, 0);
    }

    @Override
    public void setTagImage(int pointSize) {
        // Needs indicatorLayout from setIndicatorImages; clearing it lets repeated calls rebuild
        // the row without piling up dots.
        indicatorLayout.removeAllViews();
        int size = CommonUtil.dpToPx(getContext(),1.0F) * 2;
        // Every dot shares one 10 dp by 6 dp layout; its 2 dp side padding sets the gap between
        // neighbouring dots.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(CommonUtil.dpToPx(getContext(),1.0F) * 5 * 2, CommonUtil.dpToPx(getContext(),1.0F) * 3 * 2);
        dotViews = new ImageView[pointSize];
        for (int i = 0; i < pointSize; i++) {
            ImageView dotView = new ImageView(mContext);
            dotViews[i] = dotView;
            dotView.setLayoutParams(layoutParams);
            dotView.setScaleType(ImageView.ScaleType.FIT_XY);

            indicatorLayout.addView(dotView);
            dotView.setPadding(size, 0, size, 0);
        }
        // Raises the row above the slide content added before it, so the dots are drawn on top.
        indicatorLayout.bringToFront();
        setSelectedDot(0);
    }
}
