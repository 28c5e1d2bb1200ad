package com.midalio.android.fate_it.ui.custom.loopviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Banner pager. With looping on (setLooperPic(true)) and more than one page it wraps the caller's
 * adapter so that swiping past the last page shows the first again and back: the wrapper has
 * LOOP_FACTOR rounds of the real pages and starts in the middle one, and page p of the wrapper
 * is real page p % count. Auto scroll (startAutoScroll / startLoop) moves one page every
 * AUTO_SCROLL_INTERVAL ms; setScrollable(false) ignores swipes.
 */
public class LoopViewPager extends ViewPager {
    private static final int LOOP_FACTOR = 1000;
    private static final long AUTO_SCROLL_INTERVAL = 3000L;

    private PagerAdapter realAdapter;
    private boolean looping;
    private boolean scrollable = true;
    private boolean autoScrolling;

    private final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (!autoScrolling) {
                return;
            }
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                int next = getCurrentItem() + 1;
                // Without the loop wrapper the last page goes back to the first.
                setCurrentItem(next < adapter.getCount() ? next : 0, next < adapter.getCount());
            }
            postDelayed(this, AUTO_SCROLL_INTERVAL);
        }
    };

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        realAdapter = adapter;
        applyAdapter();
    }

    /**
     * Turns looping on or off for the current adapter (and later ones).
     */
    public void setLooperPic(boolean looperPic) {
        if (looping != looperPic) {
            looping = looperPic;
            applyAdapter();
        }
    }

    private void applyAdapter() {
        PagerAdapter old = getAdapter();
        if (old instanceof LoopAdapter) {
            ((LoopAdapter) old).release();
        }
        if (realAdapter != null && looping && realAdapter.getCount() > 1) {
            super.setAdapter(new LoopAdapter(realAdapter));
            setCurrentItem(realAdapter.getCount() * (LOOP_FACTOR / 2), false);
        } else {
            super.setAdapter(realAdapter);
        }
    }

    /**
     * The caller's adapter (getAdapter may return the loop wrapper).
     */
    public PagerAdapter getRealAdapter() {
        return realAdapter;
    }

    /**
     * Number of real pages.
     */
    public int getRealCount() {
        return realAdapter == null ? 0 : realAdapter.getCount();
    }

    /**
     * Position of the current page in the caller's adapter.
     */
    public int getRealCurrentItem() {
        int count = getRealCount();
        return count == 0 ? 0 : getCurrentItem() % count;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public void startAutoScroll() {
        autoScrolling = true;
        removeCallbacks(autoScrollTask);
        postDelayed(autoScrollTask, AUTO_SCROLL_INTERVAL);
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        removeCallbacks(autoScrollTask);
    }

    public void startLoop() {
        startAutoScroll();
    }

    public void stopLoop() {
        stopAutoScroll();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoScrollTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScrolling) {
            startAutoScroll();
        }
    }

    /**
     * LOOP_FACTOR rounds of the real adapter's pages; every call is passed on with the real
     * position.
     */
    private static class LoopAdapter extends PagerAdapter {
        private final PagerAdapter real;
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        };

        LoopAdapter(PagerAdapter real) {
            this.real = real;
            real.registerDataSetObserver(observer);
        }

        void release() {
            real.unregisterDataSetObserver(observer);
        }

        private int toReal(int position) {
            int count = real.getCount();
            return count == 0 ? position : position % count;
        }

        @Override
        public int getCount() {
            return real.getCount() * LOOP_FACTOR;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return real.instantiateItem(container, toReal(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            real.destroyItem(container, toReal(position), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return real.isViewFromObject(view, object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            real.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            real.finishUpdate(container);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            real.setPrimaryItem(container, toReal(position), object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return real.getPageTitle(toReal(position));
        }
    }
}
