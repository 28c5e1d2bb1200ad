/*
 * Declares the bank-list MVP pair: the presenter takes a parameter map and asks for banks, and the
 * view receives either the list or an error code and message.
 */
package com.midalio.android.fate_it.ui;

import com.midalio.android.fate_it.locationlv.Bank;
import com.midalio.android.fate_it.ui.base.ResultListener;

import java.util.HashMap;
import java.util.List;

/**
 * MVP契约
 */

public class BankContract {

    // 视图
    public interface View2 extends ResultListener<Presenter> {
        /**
         * Bank列表已获取
         * @param bankList
         */
        public void onBanksLoaded(final List<Bank> bankList);

        /**
         * Receives the code and message of a failed bank request.
         */
        public void onError(final String code,final String msg);
    }

    public interface Presenter {
        /**
         * 获取Bank列表
         * @param map
         */
        public void loadBanks(final HashMap<String,String> map);
    }
}
