package com.midalio.android.fate_it.ui.custom.picker;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the picker sheets: each showDialog builds a fresh content view with createView() and
 * shows it in a dialog as wide as the screen, at the bottom unless another gravity is set. Back
 * closes it unless setBackEnabled(false); a touch outside closes it only after
 * setOutsideCancelable(true). Subclasses hear the close in onDismiss.
 */
public abstract class PickerDialog<V extends View> implements DialogInterface.OnDismissListener {
    protected Activity activity;
    private Dialog dialog;
    private boolean backEnabled = true;
    private boolean outsideCancelable;
    private int gravity = Gravity.BOTTOM;

    public PickerDialog(Activity activity) {
        this.activity = activity;
    }

    protected abstract V createView();

    public void setBackEnabled(boolean backEnabled) {
        this.backEnabled = backEnabled;
    }

    public void setOutsideCancelable(boolean outsideCancelable) {
        this.outsideCancelable = outsideCancelable;
    }

    /**
     * Where the sheet sits on the screen (a Gravity constant).
     */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void showDialog() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismissDialog();
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        V contentView = createView();
        dialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Read after createView, which may change these settings.
        dialog.setCancelable(backEnabled);
        dialog.setCanceledOnTouchOutside(backEnabled && outsideCancelable);
        dialog.setOnDismissListener(this);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(gravity);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    /**
     * Whether the sheet is on screen.
     */
    public boolean isAttached() {
        return dialog != null && dialog.isShowing();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void dismissPicker() {
        dismissDialog();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
