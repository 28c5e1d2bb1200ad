/*
 * Runs the two mobile-binding requests through ApiClient and sends each outcome to its own view
 * method. For sendCode, success goes to onCodeSent and failure to showError; for bindMobile,
 * success goes to showBindResult and failure to showBindError. Each listener casts the response to
 * the type its request returns, and the constructor gives the view this presenter before calling
 * start.
 */
package com.midalio.android.fate_it.ui.mine;

import android.content.Context;

import com.midalio.android.fate_it.bean.MobleBean;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.h.request.ResponseListener;

import java.util.HashMap;

public class MobileBindPresenter implements MobileBindContract.Presenter {

    private Context context;
    private MobileBindContract.View2 view;

    public MobileBindPresenter(MobileBindContract.View2 view, Context context) {
        this.context = context;
        this.view = view;
        this.view.setPresenter(this);
        this.view.start();
    }

    @Override
    public void sendCode(HashMap<String, String> params) {
        ApiClient.sendCode(params, new ResponseListener() {
            @Override
            public void onResponse(Object response) {
                // The response is cast to String, so any other type throws ClassCastException; the
                // text itself is not passed on, because onCodeSent takes no argument.
                handleCodeSent((String) response);
            }

            public void handleCodeSent(String result) {
                view.onCodeSent();
            }

            @Override
            public void onAsyncResponse(Object response) {
                // Async responses are cast the same way but go to an empty handler, so they never
                // change the view.
                handleAsyncCodeSent((String) response);
            }

            public void handleAsyncCodeSent(String result) {

            }

            @Override
            public void onFailure(String code, String message) {
                view.showError(code, message);
            }
        });
    }

    @Override
    public void bindMobile(HashMap<String, String> params) {
        ApiClient.bindMobile(params, new ResponseListener() {
            @Override
            public void onResponse(Object response) {
                // Cast to MobleBean and handed straight to showBindResult; any other response type
                // throws ClassCastException.
                handleBindResult((MobleBean) response);
            }

            public void handleBindResult(MobleBean result) {
                view.showBindResult(result);
            }

            @Override
            public void onAsyncResponse(Object response) {
                // The async result is cast but ignored.
                handleAsyncBindResult((MobleBean) response);
            }

            public void handleAsyncBindResult(MobleBean result) {

            }

            @Override
            public void onFailure(String code, String message) {
                // Binding failures go to showBindError, not showError, which keeps them apart from
                // failures to send a code.
                view.showBindError(code, message);
            }
        });
    }
}
