/*
 * Shows a picker dialog holding a spinning wheel that starts turning once its layout finishes,
 * then toasts the prize string at the landed index and closes itself two seconds later. createView
 * must run before any wheel callback, because it loads the prize array and registers this dialog
 * as both wheel listeners. The canSpin flag stops repeated layout passes from restarting the spin
 * until the dialog is dismissed.
 */
package com.midalio.android.fate_it.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.RoomInfo;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.ui.custom.luckypan.LuckPanLayout;
import com.midalio.android.fate_it.ui.custom.picker.PickerDialog;

/**
 * 转盘对话框
 */
public class LuckPanDialog extends PickerDialog<View> implements LuckPanLayout.OnAnimationEndListener, LuckPanLayout.OnLayoutEndListener {

    private Activity activity;
    private RoomInfo roomInfo;
    private LuckPanLayout luckPan;
    private String[] prizes;
    /**
     * Set to false by the first completed layout and reset only in onDismiss, so each showing
     * spins once.
     */
    private boolean canSpin = true;
    private View contentView;

    public LuckPanDialog(Activity activity, RoomInfo roomInfo) {
        super(activity);
        this.activity = activity;
        this.roomInfo = roomInfo;
    }

    @Override
    protected View createView() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.b8, null);
        setBackEnabled(false);
        prizes = activity.getResources().getStringArray(R.array.p);
        luckPan = (LuckPanLayout) contentView.findViewById(R.id.pu);
        luckPan.setAnimationEndListener(this);
        luckPan.setOnLayoutEndListener(this);
        return contentView;
    }

    @Override
    public void showResult(int index) {
        // index must fall within the prize array loaded in createView.
        ToastUtils.show(prizes[index] + "");
        // 2秒后消失
        contentView.postDelayed(this::dismissDialog,2000L);
    }

    @Override
    public void onLayoutEnd() {
        if (canSpin) {
            canSpin = false;
            luckPan.startRotate(-1, 100);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // 标注可以再次抽奖
        canSpin = true;
    }
}
