/*
 * Sends submitted params to ApiClient.editPassword and routes the answer to the view. A
 * ResponseStatus goes to showResult, and a failure's code and message go to showError. Cached
 * responses reach the empty onCacheLoaded and change nothing.
 */
package com.midalio.android.fate_it.ui.mine;

import android.content.Context;

import com.midalio.android.fate_it.bean.ResponseStatus;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.h.request.ResponseListener;

import java.util.HashMap;

public class StatusPresenter implements StatusContract.StatusPresenterApi {
    private Context context;
    private StatusContract.StatusView view;

    public StatusPresenter(StatusContract.StatusView view, Context context) {
        this.context = context;
        this.view = view;
        this.view.setPresenter(this);
        // Constructing the presenter wires it to the view and triggers the view's init.
        this.view.init();
    }

    @Override
    public void submit(HashMap<String, String> params) {
        ApiClient.editPassword(params, new ResponseListener() {
            public void onCacheLoaded(ResponseStatus response) {

            }

            public void onSuccess(ResponseStatus response) {
                view.showResult(response);
            }

            @Override
            public void onAsyncResponse(Object o) {
                onCacheLoaded((ResponseStatus) o);
            }

            @Override
            public void onFailure(String code, String msg) {
                view.showError(code, msg);
            }

            @Override
            public void onResponse(Object o) {
                // onResponse casts the raw object to ResponseStatus before handing it on, so the
                // endpoint must answer with that type.
                onSuccess((ResponseStatus) o);
            }
        });
    }
}
