/*
 * Keeps the user's coin balance in memory and shows the recharge dialog. refreshYCoin asks
 * UserManager for the account, stores its coin count through setYCoin and posts a
 * RefreshYCoinEvent with the new value on the EventBus. GiftSender reads the balance to seed its
 * picker and calls for a refresh after each gift it sends.
 */
package com.midalio.android.fate_it.call;

import android.app.Activity;
import android.content.Context;

import com.midalio.android.fate_it.bean.Acount;
import com.midalio.android.fate_it.ui.RechargeDialog;
import com.midalio.android.fate_it.ui.login.session.AccountCallback;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.xrzs.media.voip.bean.RefreshYCoinEvent;

import de.greenrobot.event.EventBus;

public class YCoinManager {
    private int yCoin;
    private int minValue = 150;
    private int maxValue = 450;
    private boolean refreshing;
    private static YCoinManager instance;

    public static YCoinManager getInstance() {
        synchronized (YCoinManager.class) {
            if (instance == null) {
                instance = new YCoinManager();
            }
            return instance;
        }
    }

    public void setYCoin(int yCoin) {
        this.yCoin = yCoin;
        this.refreshing = false;
    }

    public void showRecharge(Context context) {
        // The context must be an Activity, because it is cast for the dialog's second argument; an
        // application context would throw ClassCastException here.
        RechargeDialog dialog = new RechargeDialog(context, (Activity) context);
        dialog.setResultListener(new RechargeDialog.OnPayResultListener() {
            @Override
            public void onPaySuccess() {
            }

            @Override
            public void onPayFailed(int error, String message) {
            }
        });
        dialog.showIfActive();
    }

    public int getYCoin() {
        return yCoin;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void refreshYCoin() {
        UserManager.getInstance().refreshAccount(new AccountCallback() {
            @Override
            public void onSuccess(Acount account) {
                // The account reports the balance as a string, so a non-numeric value makes
                // parseInt throw and no event is posted.
                YCoinManager.this.setYCoin(Integer.parseInt(account.getYcoin()));
                EventBus.getDefault().post(new RefreshYCoinEvent(getYCoin()));
            }

            @Override
            public void onError(String errorId, String errorMsg) {

            }
        });
    }
}
