package com.midalio.android.fate_it.ui.custom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * List row that slides sideways to uncover its menu: the first child fills the row, the children
 * after it (delete / block buttons) sit beyond its right edge and are scrolled into view.
 * {@link SwipeListener} does the sliding for any such row in a RecyclerView; SwipeListView does it
 * in a ListView.
 */
public class SwipeItemLayout extends LinearLayout {

    public SwipeItemLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * How far the row can slide: how much of its children lies beyond its right edge (0 for a row
     * without a hidden menu).
     */
    static int getMaxSwipe(View row) {
        if (!(row instanceof ViewGroup)) {
            return 0;
        }
        ViewGroup group = (ViewGroup) row;
        int right = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != GONE) {
                right = Math.max(right, child.getRight());
            }
        }
        return Math.max(0, right - group.getWidth() + group.getPaddingRight());
    }

    /**
     * Leaves the row fully open when it was slid past half of its menu, closed otherwise.
     */
    static void settle(View row) {
        int max = getMaxSwipe(row);
        row.scrollTo(max > 0 && row.getScrollX() > max / 2 ? max : 0, 0);
    }

    /**
     * Touch handler for a RecyclerView whose rows are laid out as above: a horizontal drag slides
     * the touched row, a touch elsewhere closes the row left open.
     */
    public static class SwipeListener implements RecyclerView.OnItemTouchListener {
        private final int touchSlop;
        private View touchedRow;
        private View openRow;
        private float downX;
        private float downY;
        private int startScrollX;
        private boolean swiping;

        public SwipeListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = e.getX();
                    downY = e.getY();
                    swiping = false;
                    touchedRow = rv.findChildViewUnder(e.getX(), e.getY());
                    if (openRow != null && openRow != touchedRow) {
                        openRow.scrollTo(0, 0);
                        openRow = null;
                        // The touch that closed a row does nothing else.
                        return true;
                    }
                    startScrollX = touchedRow == null ? 0 : touchedRow.getScrollX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = e.getX() - downX;
                    float dy = e.getY() - downY;
                    if (touchedRow != null && getMaxSwipe(touchedRow) > 0
                            && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        swiping = true;
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                    break;
                default:
                    break;
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            if (!swiping || touchedRow == null) {
                return;
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    int max = getMaxSwipe(touchedRow);
                    int x = (int) (startScrollX - (e.getX() - downX));
                    touchedRow.scrollTo(Math.max(0, Math.min(max, x)), 0);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    settle(touchedRow);
                    openRow = touchedRow.getScrollX() > 0 ? touchedRow : null;
                    swiping = false;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
