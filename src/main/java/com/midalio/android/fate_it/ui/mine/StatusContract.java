/*
 * Pairs a single submit call with the view's two outcomes: a ResponseStatus result, or an error
 * code and message.
 */
package com.midalio.android.fate_it.ui.mine;

import com.midalio.android.fate_it.bean.ResponseStatus;
import com.midalio.android.fate_it.ui.base.ResultListener;

import java.util.HashMap;

public class StatusContract {

    interface StatusView extends ResultListener<StatusPresenterApi> {
        void showError(String code, String info);

        void showResult(ResponseStatus status);
    }

    interface StatusPresenterApi {
        void submit(HashMap<String, String> params);
    }
}
