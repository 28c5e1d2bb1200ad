/*
 * Fetches the follow list through ApiClient and passes the result to its view: items to
 * showConcerns, and a failure code and message to showError. The view receives this presenter
 * through setPresenter before start is called, so start can already use it.
 */
package com.midalio.android.fate_it.ui.mine;

import android.content.Context;

import com.midalio.android.fate_it.bean.ConcernBean;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.h.request.ListCallback;

import java.util.HashMap;
import java.util.List;

public class ConcernPresenter implements ConcernContract.Presenter {

    private Context context;
    private ConcernContract.View2 view;

    public ConcernPresenter(ConcernContract.View2 view, Context context) {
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
