/*
 * Turns a map of request parameters into an audit-status request and reports the outcome to the
 * bind view. The view hands the parameters in through onResult. A progress dialog stays up until
 * the listener passes either the parsed BRBindInf to onBindInfo or the error code and message to
 * onBindResult.
 */
package com.midalio.android.fate_it.ui;

import android.content.Context;

import com.midalio.android.fate_it.bean.BRBindInf;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.utils.DialogManager;

import java.util.HashMap;

public class GiftBindPresenter implements BindContract.BindCallback {

    private BindContract.BindView view;
    private Context context;

    public GiftBindPresenter(Context context, BindContract.BindView bindView) {
        this.context = context;
        view = bindView;
        bindView.setPresenter(this);
        bindView.initView();
    }

    @Override
    public void onResult(HashMap<String, String> map) {
        DialogManager.getInstance().showProgress(context, "请求数据中...");
        ApiClient.getAuditStatus(map, new ResponseListener() {

            public void onBindResponse(BRBindInf rdBindInfo) {
                view.onBindInfo(rdBindInfo);
                DialogManager.getInstance().dismissProgress();
            }

            public void onAsyncBind(BRBindInf rdBindInfo) {

            }

            @Override
            public void onAsyncResponse(Object response) {
                onAsyncBind((BRBindInf) response);
            }

            @Override
            public void onFailure(String code, String msg) {
                // A failure skips onBindInfo and hands the raw code and message to onBindResult.
                // The progress dialog is dismissed on both the success and the failure path.
                view.onBindResult(code, msg);
                DialogManager.getInstance().dismissProgress();
            }

            @Override
            public void onResponse(Object response) {
                // The response is cast to BRBindInf, so a reply of any other type from
                // getAuditStatus throws a ClassCastException here.
                onBindResponse((BRBindInf) response);
            }
        });
    }
}
