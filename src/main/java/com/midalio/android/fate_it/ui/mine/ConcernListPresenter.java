/*
 * Fetches the follow list through ApiClient and forwards the outcome to its view: a success list
 * goes to showConcerns, and a failure code and message go to showError. The constructor calls
 * setPresenter before start, so the view already holds this presenter when start runs.
 */
package com.midalio.android.fate_it.ui.mine;

import android.content.Context;

import com.midalio.android.fate_it.bean.ConcernBean;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.h.request.ListCallback;

import java.util.HashMap;
import java.util.List;

public class ConcernListPresenter implements ConcernListContract.Presenter {

    private Context context;
    private ConcernListContract.View2 view;

    public ConcernListPresenter(ConcernListContract.View2 view, Context context) {
        this.context = context;
        this.view = view;
        this.view.setPresenter(this);
        this.view.start();
    }

    @Override
    public void load(HashMap<String, String> params) {
        ApiClient.getFollowList(params, new ListCallback<ConcernBean>() {
            @Override
            public void onSuccess(List<ConcernBean> items) {
                view.showConcerns(items);
            }

            @Override
            public void onCacheLoaded(List<ConcernBean> cache) {

            }

            @Override
            public void onFailure(String code, String message) {
                view.showError(code, message);
            }
        });
    }
}
