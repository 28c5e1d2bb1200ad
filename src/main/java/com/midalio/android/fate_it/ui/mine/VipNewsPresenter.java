/*
 * Fetches VIP counts and the news list for one view. Each method passes its params to ApiClient
 * and forwards the result, or the error code and message, to the matching view callback. The two
 * requests do not share state, so a failure in one leaves the other's output untouched.
 */
package com.midalio.android.fate_it.ui.mine;

import android.content.Context;

import com.midalio.android.fate_it.bean.News;
import com.midalio.android.fate_it.bean.VipUserCount;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.h.request.ListCallback;
import com.midalio.android.fate_it.h.request.ResponseListener;

import java.util.HashMap;
import java.util.List;

public class VipNewsPresenter implements VipNewsContract.VipNewsPresenterApi {
    private VipNewsContract.VipNewsView view;

    /**
     * context is not stored; only the view is kept.
     */
    public VipNewsPresenter(VipNewsContract.VipNewsView view, Context context) {
        this.view = view;
        this.view.setPresenter(this);
        this.view.init();
    }

    @Override
    public void loadVipInfo(HashMap<String, String> params) {
        ApiClient.getVipNums(params, new ResponseListener() {
            public void onCacheLoaded(VipUserCount response) {

            }

            public void onSuccess(VipUserCount response) {
                view.showVipInfo(response);
            }

            @Override
            public void onAsyncResponse(Object o) {
                onCacheLoaded((VipUserCount) o);
            }

            @Override
            public void onFailure(String code, String msg) {
                view.showError(code, msg);
            }

            @Override
            public void onResponse(Object o) {
                // The raw response must be a VipUserCount, because onResponse casts it before it
                // reaches showVipInfo.
                onSuccess((VipUserCount) o);
            }
        });
    }

    @Override
    public void loadNews(HashMap<String, String> params) {
        // The news come from getBuyList as a typed list; cached lists reach the empty
        // onCacheLoaded and are not shown.
        ApiClient.getBuyList(params, new ListCallback<News>() {
            @Override
            public void onFailure(String code, String info) {
                view.showNewsError(code, info);
            }

            @Override
            public void onSuccess(List<News> newses) {
                view.showNews(newses);
            }

            @Override
            public void onCacheLoaded(List<News> cached) {

            }
        });
    }
}
