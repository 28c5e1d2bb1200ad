/*
 * Loads skill data and submits skill tags through ApiClient, forwarding each outcome to the view
 * and closing the shared DialogManager progress dialog once a reply or failure arrives. The
 * generic onResponse is cast to the expected type and routed to a typed onResult; asynchronous
 * responses are cast and routed to empty handlers.
 */
package com.midalio.android.fate_it.ui;

import android.content.Context;

import com.midalio.android.fate_it.bean.Skilled;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.utils.DialogManager;

import java.util.HashMap;

/**
 * 技能呈现者
 */

public class SkilledPresenter implements SkilledContract.Presenter{

    private Context context;
    private SkilledContract.View2 view;

    /**
     * Binds to the view before calling start; context is kept for the progress dialog.
     */
    public SkilledPresenter(final Context context, final SkilledContract.View2 view) {
        this.context = context;
        this.view = view;
        this.view.setPresenter(this);
        this.view.start();
    }

    @Override
    public void loadSkilled(HashMap<String, String> map) {
        // Shown before the request so it covers the wait; both outcome handlers below dismiss it
        // after notifying the view.
        DialogManager.getInstance().showProgress(context,"努力加载中...");
        ApiClient.getSkilled(map, new ResponseListener() {

            @Override
            public void onFailure(String errorCode, String msg) {
                view.onError(errorCode,msg);
                DialogManager.getInstance().dismissProgress();
            }

            public void onResult(Skilled data) {
                view.onSkilledLoaded(data);
                DialogManager.getInstance().dismissProgress();
            }

            public void onAsyncResult(Skilled data) {

            }

            @Override
            public void onAsyncResponse(Object response) {
                onAsyncResult((Skilled) response);
            }

            @Override
            public void onResponse(Object response) {
                // The cast expects the reply to be a Skilled object; any other type throws
                // ClassCastException here.
                onResult((Skilled) response);
            }

        });
    }

    @Override
    public void loadSkillTags(HashMap<String, String> map) {

        // Submits through ApiClient.saveSkills and reports via the save callbacks; this method
        // opens no dialog itself, yet dismisses the shared one on either outcome.
        ApiClient.saveSkills(map, new ResponseListener() {
            public void onResult(String data) {
                view.onSaveSuccess(data);
                DialogManager.getInstance().dismissProgress();
            }

            public void onAsyncResult(String data) {

            }

            @Override
            public void onFailure(String errorCode, String msg) {
                view.onSaveError(errorCode,msg);
                DialogManager.getInstance().dismissProgress();
            }

            @Override
            public void onAsyncResponse(Object response) {
                onAsyncResult((String) response);
            }

            @Override
            public void onResponse(Object response) {
                onResult((String) response);
            }

        });
    }
}
