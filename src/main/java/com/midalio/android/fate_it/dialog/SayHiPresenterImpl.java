/*
 * Acts as the say-hi view. On construction it keeps the context and presenter, passes itself to
 * the presenter through setPresenter, and then starts the presenter.
 */
package com.midalio.android.fate_it.dialog;

import android.content.Context;

public class SayHiPresenterImpl implements SayHiContract.SayHiView{

    private Context context;
    private SayHiContract.SayHiPresenter presenter;

    public SayHiPresenterImpl(SayHiContract.SayHiPresenter presenter, Context context) {
        this.context = context;
        this.presenter = presenter;
        // The view is set before start is called.
        presenter.setPresenter(this);
        presenter.start();
    }

}
