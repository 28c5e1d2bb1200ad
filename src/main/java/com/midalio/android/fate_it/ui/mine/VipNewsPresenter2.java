/*
 * Loads two independent pieces of data for a VIP page: the VIP user count through getVipNums and a
 * news list through getBuyList. Each request reports to its own view methods: showVipInfo or
 * showError for the count, and showNews or showNewsError for the list. Either request can
 * therefore fail without affecting what the view shows for the other. The constructor hands the
 * view this presenter before starting it.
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

public class VipNewsPresenter2 implements VipNewsContractAlt.VipNewsAltPresenterApi {

    private Context context;
    private VipNewsContractAlt.VipNewsAltView view;


    public VipNewsPresenter2(VipNewsContractAlt.VipNewsAltView view, Context context) {
        this.context = context;
        this.view = view;
        this.view.setPresenter(this);
        this.view.start();
    }

    @Override
    public void loadVipInfo(HashMap<String, String> params) {
        ApiClient.getVipNums(params, new ResponseListener() {
            @Override
            public void onResponse(Object response) {
                // The response must be a VipUserCount, or the cast throws ClassCastException
                // before the view is reached.
                handleVipInfo((VipUserCount) response);
            }

            public void handleVipInfo(VipUserCount vipInfo) {
                view.showVipInfo(vipInfo);
            }

            @Override
            public void onAsyncResponse(Object response) {
                // Async responses are cast but handled by an empty method, so only onResponse
                // updates the view.
                handleAsyncVipInfo((VipUserCount) response);
            }

            public void handleAsyncVipInfo(VipUserCount vipInfo) {

            }

            @Override
            public void onFailure(String code, String message) {
                view.showError(code, message);
            }
        });
    }

    @Override
    public void loadNews(HashMap<String, String> params) {
        ApiClient.getBuyList(params, new ListCallback<News>() {
            @Override
            public void onSuccess(List<News> items) {
                view.showNews(items);
            }

            @Override
            public void onCacheLoaded(List<News> cache) {

            }

            @Override
            public void onFailure(String code, String message) {
                // News errors use showNewsError, so they are shown apart from failures of the VIP
                // count.
                view.showNewsError(code, message);
            }
        });
    }
}
