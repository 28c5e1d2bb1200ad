package com.midalio.android.fate_it.pay;

/**
 * Result of UserManager.refreshVip.
 */
public interface VipUpdateCallback {

    void onSucess();

    void onError();
}
