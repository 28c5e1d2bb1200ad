/*
 * Loads and saves tags through ApiClient and reports each outcome to the view. Both requests route
 * the generic onResponse through a cast to a typed onResult, send asynchronous responses to empty
 * handlers, and pass failures to the same onError.
 */
package com.midalio.android.fate_it.ui;

import android.content.Context;

import com.midalio.android.fate_it.bean.Tags;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.h.request.ResponseListener;

import java.util.HashMap;

/**
 * 标签呈现者
 */

public class TagsPresenter implements TagsContract.Presenter{

    private Context context;
    private TagsContract.View2 view;

    /**
     * Registers with the view, then calls start, so start can already use the presenter.
     */
    public TagsPresenter(final Context context, final TagsContract.View2 view) {
        this.context = context;
        this.view = view;
        this.view.setPresenter(this);
        this.view.start();
    }

    @Override
    public void loadTags(HashMap<String, String> map) {
        ApiClient.getTags(map, new ResponseListener() {
            public void onResult(Tags data) {
                view.onTagsLoaded(data);
            }

            public void onAsyncResult(Tags data) {

            }

            @Override
            public void onAsyncResponse(Object response) {
                onAsyncResult((Tags) response);
            }

            @Override
            public void onFailure(String errorCode, String msg) {
                view.onError(errorCode,msg);
            }

            @Override
            public void onResponse(Object response) {
                // The reply must be a Tags object, or the cast throws ClassCastException.
                onResult((Tags) response);
            }

        });
    }

    @Override
    public void saveTags(HashMap<String, String> map) {

        ApiClient.saveTags(map, new ResponseListener() {

            // The reply string is discarded; the view only learns that the save succeeded.
            public void onResult(String data) {
                view.onSaveSuccess();
            }

            public void onAsyncResult(String data) {

            }

            @Override
            public void onAsyncResponse(Object response) {
                onAsyncResult((String) response);
            }

            // Load and save failures share onError, so the view cannot tell from this call alone
            // which request failed.
            @Override
            public void onFailure(String errorCode, String msg) {
                view.onError(errorCode,msg);
            }

            @Override
            public void onResponse(Object response) {
                onResult((String) response);
            }

        });
    }
}
