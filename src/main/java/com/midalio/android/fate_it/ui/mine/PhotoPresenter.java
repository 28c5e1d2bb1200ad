/*
 * Drives the photo screen. The constructor registers the presenter with the view and calls the
 * view's init. Each request method then hands its params to ApiClient and routes the callback back
 * to the view. Loading forwards the list or the error unchanged; uploading wraps the call in a
 * progress dialog and toasts the outcome.
 */
package com.midalio.android.fate_it.ui.mine;

import android.content.Context;

import com.midalio.android.fate_it.bean.UserPhoto;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.h.request.ListCallback;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.utils.DialogManager;

import java.util.HashMap;
import java.util.List;

public class PhotoPresenter implements PhotoContract.PhotoPresenterApi {
    private Context context;
    private PhotoContract.PhotoView view;

    public PhotoPresenter(PhotoContract.PhotoView view, Context context) {
        this.context = context;
        this.view = view;
        // setPresenter runs before init, so the view already holds this presenter when it
        // initialises.
        this.view.setPresenter(this);
        this.view.init();
    }

    @Override
    public void loadPhotos(HashMap<String, String> params) {
        ApiClient.getAlbum(params, new ListCallback<UserPhoto>() {
            @Override
            public void onFailure(String code, String info) {
                view.showError(code, info);
            }

            @Override
            public void onSuccess(List<UserPhoto> photos) {
                view.showPhotos(photos);
            }

            @Override
            public void onCacheLoaded(List<UserPhoto> cached) {

            }
        });
    }

    @Override
    public void uploadPhoto(HashMap<String, String> params) {
        // The progress dialog opened here is closed in both onSuccess and onFailure, so each
        // outcome path must keep its dismissProgress call.
        DialogManager.getInstance().showProgress(context, "正在上传中，请稍等...");
        ApiClient.uploadAvatar(params, new ResponseListener() {
            public void onCacheLoaded(UserPhoto response) {

            }

            public void onSuccess(UserPhoto response) {
                view.showUploadedPhoto(response);
                ToastUtils.show("上传成功");
                DialogManager.getInstance().dismissProgress();
            }

            @Override
            public void onAsyncResponse(Object o) {
                onCacheLoaded((UserPhoto) o);
            }

            @Override
            public void onFailure(String code, String msg) {
                ToastUtils.show(msg);
                DialogManager.getInstance().dismissProgress();
            }

            @Override
            public void onResponse(Object o) {
                // The raw response is cast to UserPhoto and routed to onSuccess; a response of
                // another type throws ClassCastException here.
                onSuccess((UserPhoto) o);
            }
        });
    }
}
