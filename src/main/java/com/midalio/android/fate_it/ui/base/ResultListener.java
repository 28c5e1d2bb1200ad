package com.midalio.android.fate_it.ui.base;

/**
 * The view side of a presenter pair. A presenter's constructor hands itself over with
 * setPresenter and then calls one of start / init / initView; the view declares one of
 * initView / initViews / setupViews / initData. Each name passes on to the next, so the call
 * reaches whichever one the view declares.
 */
public interface ResultListener<T> {
    void setPresenter(T presenter);

    default void start() {
        init();
    }

    default void init() {
        initView();
    }

    default void initView() {
        initViews();
    }

    default void initViews() {
        setupViews();
    }

    default void setupViews() {
        initData();
    }

    default void initData() {
    }
}
