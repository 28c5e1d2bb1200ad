/*
 * Groups an empty view interface with a presenter interface that extends ResultListener typed on
 * that view.
 */
package com.midalio.android.fate_it.dialog;

import com.midalio.android.fate_it.ui.base.ResultListener;

public class SayHiContract {
    interface SayHiView{

    }

    interface SayHiPresenter extends ResultListener<SayHiView>{

    }
}
