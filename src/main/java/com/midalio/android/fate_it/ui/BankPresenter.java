/*
 * Fetches the bank list through ApiClient.getBanks and hands the outcome to the view: a successful
 * list goes to onBanksLoaded, and a failure goes to onError with its code and message.
 */
package com.midalio.android.fate_it.ui;

import android.content.Context;

import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.h.request.ListCallback;
import com.midalio.android.fate_it.locationlv.Bank;

import java.util.HashMap;
import java.util.List;

/**
 * 银行呈现者
 */

public class BankPresenter implements BankContract.Presenter {

    private Context context;
    private BankContract.View2 view;

    /**
     * Registers itself with the view and then calls start, so the view already holds its presenter
     * when start runs.
     */
    public BankPresenter(final Context context, final BankContract.View2 view) {
        this.context = context;
        this.view = view;
        this.view.setPresenter(this);
        this.view.start();
    }

    @Override
    public void loadBanks(HashMap<String, String> map) {

        ApiClient.getBanks(map, new ListCallback<Bank>() {
            @Override
            public void onSuccess(List<Bank> bankList) {
                view.onBanksLoaded(bankList);
            }

            // Cached data is dropped; only onSuccess reaches the view.
            @Override
            public void onCacheLoaded(List<Bank> data) {

            }

            @Override
            public void onFailure(String errorCode, String msg) {
                view.onError(errorCode,msg);
            }
        });

    }
}
