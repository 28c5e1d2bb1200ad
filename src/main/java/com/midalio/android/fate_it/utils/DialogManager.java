/*
 * Shows and dismisses a progress dialog and a two-button MaterialDialog through one lazily created
 * instance, so one screen can close a dialog that another opened. The contexts passed in must be
 * able to host a window, such as an activity, and calls belong on the UI thread.
 */
package com.midalio.android.fate_it.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * A single shared instance with at most one progress and one material dialog referenced. Showing a
 * new progress dialog dismisses the old one first. Showing a new material dialog replaces the
 * reference without dismissing the old one.
 */
public class DialogManager {

    private static DialogManager instance = null;
    private ProgressDialog progressDialog;
    private MaterialDialog materialDialog;

    /**
     * The null check has no lock; use from the UI thread alone keeps a single instance.
     */
    public static DialogManager getInstance() {
        if(instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    public void showProgress(Context context, String message) {
        // With a null context nothing changes, and any earlier progress dialog stays shown.
        if(context == null) return;
        dismissProgress();
        progressDialog = null;
        progressDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
        // Back cancels it but outside touches do not; a dialog closed by back stays referenced,
        // with isProgressShowing false, until the next showProgress.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void showDialog(Context context, String title, String message, View.OnClickListener cancelListener, View.OnClickListener okListener) {
        materialDialog = null;
        // cancelListener goes to the negative button and okListener to the positive; a touch
        // outside also closes the dialog.
        materialDialog = new MaterialDialog(context).setTitle(title).setMessage(message).setCanceledOnTouchOutside(true).setNegativeButton("取消", cancelListener).setPositiveButton("确定", okListener);
        materialDialog.show();
    }

    public void dismissProgress() {
        // A dialog that is no longer showing stays referenced, so getProgressDialog can still
        // return it.
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    public boolean isProgressShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public void dismissDialog() {
        if(materialDialog != null) {
            materialDialog.dismiss();
            materialDialog = null;
        }
    }
}
