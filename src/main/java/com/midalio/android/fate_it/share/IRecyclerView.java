package com.midalio.android.fate_it.share;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * RecyclerView with pull-to-refresh, header views and a load-more footer. The adapter given to
 * setIAdapter is wrapped in a HeaderFooterAdapter: refresh header at 0, added headers at 1, the
 * items from 2 on, then a bottom row and the load-more footer.
 */
public class IRecyclerView extends RecyclerView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private RefreshHeaderLayout refreshHeaderContainer;
    private LinearLayout headerViewContainer;
    private LinearLayout footerViewContainer;
    private FrameLayout loadMoreFooterContainer;
    private LoadMoreFooterView loadMoreFooterView;

    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;

    private boolean refreshing;
    private boolean dragging;
    private float lastY;
    private final int refreshTriggerHeight;

    public IRecyclerView(Context context) {
        this(context, null);
    }

    public IRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshTriggerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        ensureContainers();
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    checkLoadMore();
                }
            }
        });
    }

    private void ensureContainers() {
        if (refreshHeaderContainer != null) {
            return;
        }
        Context context = getContext();
        refreshHeaderContainer = new RefreshHeaderLayout(context);
        refreshHeaderContainer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        ProgressBar refreshView = new ProgressBar(context);
        refreshHeaderContainer.addView(refreshView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        headerViewContainer = new LinearLayout(context);
        headerViewContainer.setOrientation(LinearLayout.VERTICAL);
        headerViewContainer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        footerViewContainer = new LinearLayout(context);
        footerViewContainer.setOrientation(LinearLayout.VERTICAL);
        footerViewContainer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        loadMoreFooterContainer = new FrameLayout(context);
        loadMoreFooterContainer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loadMoreFooterView = new LoadMoreFooterView(context);
        loadMoreFooterContainer.addView(loadMoreFooterView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setIAdapter(Adapter adapter) {
        ensureContainers();
        setAdapter(new HeaderFooterAdapter(adapter, refreshHeaderContainer, headerViewContainer,
                footerViewContainer, loadMoreFooterContainer));
    }

    public void addHeaderView(View view) {
        ensureContainers();
        headerViewContainer.addView(view);
        Adapter adapter = getAdapter();
        if (adapter != null) {
            adapter.notifyItemChanged(1);
        }
    }

    public View getLoadMoreFooterView() {
        return loadMoreFooterView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    /**
     * true shows the refresh header and starts a refresh; false ends it and hides the header.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            if (!this.refreshing && onRefreshListener != null) {
                startRefresh();
            }
        } else {
            this.refreshing = false;
            setRefreshHeaderHeight(0);
        }
    }

    private void startRefresh() {
        refreshing = true;
        setRefreshHeaderHeight(refreshTriggerHeight);
        onRefreshListener.onRefresh();
    }

    private int getRefreshHeaderHeight() {
        ViewGroup.LayoutParams lp = refreshHeaderContainer.getLayoutParams();
        return lp != null ? lp.height : 0;
    }

    private void setRefreshHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = refreshHeaderContainer.getLayoutParams();
        if (lp == null) {
            lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        lp.height = height;
        refreshHeaderContainer.setLayoutParams(lp);
    }

    private boolean canPullToRefresh() {
        return onRefreshListener != null && !refreshing && getAdapter() != null
                && refreshHeaderContainer.getParent() == this && !canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = e.getY();
            dragging = false;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float y = e.getY();
                float dy = y - lastY;
                lastY = y;
                int height = getRefreshHeaderHeight();
                if (canPullToRefresh() && (dy > 0 || height > 0)) {
                    // The header follows half of the finger's travel.
                    int newHeight = Math.max(0, (int) (height + dy / 2));
                    setRefreshHeaderHeight(newHeight);
                    if (newHeight > 0) {
                        dragging = true;
                        return true;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // RecyclerView ends its own drag; no load-more is asked for while dragging.
                    MotionEvent cancel = MotionEvent.obtain(e);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    dragging = false;
                    // Pulled past the header's height starts a refresh, otherwise it springs back.
                    if (getRefreshHeaderHeight() >= refreshTriggerHeight && onRefreshListener != null) {
                        startRefresh();
                    } else {
                        setRefreshHeaderHeight(0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }

    /**
     * Asks for the next page once the last row (the load-more footer) is on screen.
     */
    private void checkLoadMore() {
        if (onLoadMoreListener == null || refreshing || dragging) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null || layoutManager.getChildCount() == 0) {
            return;
        }
        int lastVisible = -1;
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] positions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            for (int position : positions) {
                lastVisible = Math.max(lastVisible, position);
            }
        }
        // the bottom and footer rows (the last two) take no height while empty or hidden, so they never
        // count as visible: the last item row (count - 3) on screen is the end
        if (lastVisible >= layoutManager.getItemCount() - 3 || !canScrollVertically(1)) {
            onLoadMoreListener.onLoadMore();
        }
    }
}
