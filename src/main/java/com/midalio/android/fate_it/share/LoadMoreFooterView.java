package com.midalio.android.fate_it.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Footer row of an IRecyclerView showing the state of paging: nothing, a spinner while the next
 * page loads, an error, or the end of the list.
 */
public class LoadMoreFooterView extends FrameLayout {

    public enum LoadStatus {
        GONE, LOADING, ERROR, THE_END
    }

    private LoadStatus status;
    private final View loadingView;
    private final TextView errorView;
    private final TextView theEndView;

    public LoadMoreFooterView(Context context) {
        this(context, null);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);

        loadingView = new ProgressBar(context);
        errorView = new TextView(context);
        errorView.setText("加载失败");
        theEndView = new TextView(context);
        theEndView.setText("没有更多了");

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(loadingView, lp);
        addView(errorView, new LayoutParams(lp));
        addView(theEndView, new LayoutParams(lp));

        setStatus(LoadStatus.GONE);
    }

    public LoadStatus getStatus() {
        return status;
    }

    public void setStatus(LoadStatus status) {
        this.status = status;
        loadingView.setVisibility(status == LoadStatus.LOADING ? VISIBLE : GONE);
        errorView.setVisibility(status == LoadStatus.ERROR ? VISIBLE : GONE);
        theEndView.setVisibility(status == LoadStatus.THE_END ? VISIBLE : GONE);
        setVisibility(status == LoadStatus.GONE ? GONE : VISIBLE);
    }

    /**
     * A next page may be requested when no load is running and the end has not been reached.
     */
    public boolean canLoadMore() {
        return status == LoadStatus.GONE || status == LoadStatus.ERROR;
    }
}
