package com.midalio.android.fate_it.ui.custom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Asks whether to send the other user a date reservation (约TA); 确定 runs the given action,
 * 取消 just closes the dialog.
 */
public class ReservationDialog {
    protected final Context context;
    private final OnReserveListener listener;

    public ReservationDialog(Context context, OnReserveListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show() {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("约TA")
                .setMessage("确定向对方发出预约吗？对方上线后会收到你的预约提醒。")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onReserve();
                        }
                    }
                })
                .show();
    }

    public interface OnReserveListener {
        void onReserve();
    }
}
