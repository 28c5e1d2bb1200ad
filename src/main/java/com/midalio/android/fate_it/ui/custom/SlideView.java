package com.midalio.android.fate_it.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Base of slide indicators laid over a pager: a RelativeLayout told how many pages there are,
 * which images mark the current and the other pages, and which page is current.
 */
public abstract class SlideView extends RelativeLayout {

    public SlideView(Context context) {
        super(context);
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Marks page {@code position} as the current one.
     */
    public abstract void setSelectedDot(int position);

    /**
     * Images (drawable ids) for the current page and for the other pages.
     */
    public abstract void setIndicatorImages(int select, int unselect);

    /**
     * Builds one mark per page.
     */
    public abstract void setTagImage(int pointSize);
}
