package com.midalio.android.fate_it.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.midalio.android.fate_it.utils.CommonUtil;

/**
 * ListView with pull-to-refresh (a PullRefreshHeader as its first row, so item positions start at
 * 1) and load-more (a footer row that loads when tapped or when the list is scrolled to its end).
 * The listener is told once per gesture; the caller ends each with stopRefresh / stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    private static final int STATE_DEFAULT = 0;
    private static final int STATE_KEEP = 1;
    private static final int STATE_REFRESHING = 2;
    /** The header grows by the pulled distance divided by this. */
    private static final float PULL_RESISTANCE = 1.8f;
    private static final int SCROLL_BACK_DURATION = 400;

    private XListViewListener listViewListener;
    private OnScrollListener userScrollListener;
    private Scroller scroller;
    private float lastY = -1;
    private boolean pulling;

    private PullRefreshHeader header;
    /** Pulled beyond this height, a release starts a refresh. */
    private int refreshHeight;
    private boolean pullRefreshEnable = true;
    private boolean refreshing;

    private LinearLayout footer;
    private LinearLayout footerContent;
    private ProgressBar footerProgress;
    private TextView footerText;
    private boolean footerAdded;
    private boolean pullLoadEnable = true;
    private boolean loading;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        super.setOnScrollListener(this);
        refreshHeight = CommonUtil.dpToPx(context, 60);

        header = new PullRefreshHeader(context);
        addHeaderView(header, null, false);

        footer = new LinearLayout(context);
        footerContent = new LinearLayout(context);
        footerContent.setOrientation(LinearLayout.HORIZONTAL);
        footerContent.setGravity(Gravity.CENTER);
        int padding = CommonUtil.dpToPx(context, 12);
        footerContent.setPadding(0, padding, 0, padding);
        footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footerProgress.setVisibility(GONE);
        footerContent.addView(footerProgress);
        footerText = new TextView(context);
        footerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        footerText.setTextColor(0xFF999999);
        footerText.setPadding(padding / 2, 0, 0, 0);
        footerContent.addView(footerText);
        footer.addView(footerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        footerContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        updateFooter();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, before the adapter, so it stays the last row.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footer, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(XListViewListener listener) {
        listViewListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (!enable && !refreshing) {
            header.setVisiableHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        if (!enable) {
            loading = false;
        }
        updateFooter();
    }

    /**
     * Text the header shows while a refresh runs.
     */
    public void setHintText(String text) {
        header.setHintText(text);
    }

    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            header.setState(STATE_DEFAULT);
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (loading) {
            loading = false;
            updateFooter();
        }
    }

    private void startRefresh() {
        refreshing = true;
        header.setState(STATE_REFRESHING);
        if (listViewListener != null) {
            listViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (!pullLoadEnable || loading || refreshing) {
            return;
        }
        loading = true;
        updateFooter();
        if (listViewListener != null) {
            listViewListener.onLoadMore();
        }
    }

    private void updateFooter() {
        footerContent.setVisibility(pullLoadEnable ? VISIBLE : GONE);
        footerProgress.setVisibility(loading ? VISIBLE : GONE);
        footerText.setText(loading ? "正在加载..." : "加载更多");
    }

    /**
     * Grows or shrinks the header by delta pixels (never below 0), moving its arrow and hint by
     * the same amount, and switches between the default and release-to-refresh looks.
     */
    private void updateHeaderHeight(float delta) {
        int oldHeight = header.getVisiableHeight();
        int newHeight = Math.max(0, (int) (oldHeight + delta));
        header.setVisiableHeight(newHeight);
        header.setOffset(newHeight - oldHeight);
        if (!refreshing) {
            header.setState(newHeight > refreshHeight ? STATE_KEEP : STATE_DEFAULT);
        }
        setSelection(0);
    }

    /**
     * Animates the header back: to the refresh height while refreshing, otherwise closed.
     */
    private void resetHeaderHeight() {
        int height = header.getVisiableHeight();
        if (height == 0) {
            return;
        }
        if (refreshing && height <= refreshHeight) {
            return;
        }
        int finalHeight = refreshing ? refreshHeight : 0;
        scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_BACK_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int oldHeight = header.getVisiableHeight();
            int newHeight = Math.max(0, scroller.getCurrY());
            header.setVisiableHeight(newHeight);
            header.setOffset(newHeight - oldHeight);
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
                        && (header.getVisiableHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / PULL_RESISTANCE);
                    pulling = true;
                    return true;
                }
                break;
            default:
                lastY = -1;
                if (getFirstVisiblePosition() == 0 && header.getVisiableHeight() > 0) {
                    if (pullRefreshEnable && !refreshing && header.getVisiableHeight() > refreshHeight) {
                        startRefresh();
                    }
                    resetHeaderHeight();
                }
                if (pulling) {
                    // The list saw none of the pull, so its release must not count as a tap.
                    pulling = false;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    boolean handled = super.onTouchEvent(cancel);
                    cancel.recycle();
                    return handled;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        userScrollListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Reaching the footer row loads the next page.
        if (scrollState == SCROLL_STATE_IDLE && footerAdded
                && getLastVisiblePosition() == getCount() - 1
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
            startLoadMore();
        }
        if (userScrollListener != null) {
            userScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (userScrollListener != null) {
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
