package com.midalio.android.fate_it.pay;

import android.content.Context;

import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.ui.login.session.UserManager;

import java.util.HashMap;

/**
 * Entry of the pay screens. This build has no payment provider behind it: every order started
 * here is recorded on the server, stays unpaid and is answered with payError, so nothing is ever
 * credited or unlocked.
 * netConPay loads the pay channels the server offers before a pay screen shows.
 */
public class PayManager {

    /**
     * Callback of the order started last; PayCallBackTask reports a confirmed payment to it.
     */
    public static PayCallback payCallback;

    private static PayManager instance;

    private TYPE mType;
    private PayModel mNotiyData;
    private boolean pending;

    public static PayManager getInstance() {
        synchronized (PayManager.class) {
            if (instance == null) {
                instance = new PayManager();
            }
            return instance;
        }
    }

    public PayManager initActivity() {
        return this;
    }

    /**
     * Loads the pay channels (ApiClient.getPayType) into ApiClient's channel fields, the first
     * channel of each provider as the default, then lets the screen show. A failed load shows the
     * screen with the channels it had.
     */
    public static void netConPay(final ShowUiLisitioner lisitioner) {
        ApiClient.getPayType(new HashMap<String, String>(), new ResponseListener<PayTypeModel>() {
            @Override
            public void onResponse(PayTypeModel response) {
                if (response != null) {
                    ApiClient.retryLimit = response.getPaytype();
                    if (response.getWechatComId() != null && response.getWechatComId().size() != 0) {
                        ApiClient.sendCount = response.getWechatComId().get(0);
                    }
                    if (response.getAlipayComId() != null && response.getAlipayComId().size() != 0) {
                        ApiClient.pageSize = response.getAlipayComId().get(0);
                    }
                    if (response.getUnionpayComId() != null && response.getUnionpayComId().size() != 0) {
                        ApiClient.lastErrorCode = response.getUnionpayComId().get(0);
                    }
                }
                show(lisitioner);
            }

            @Override
            public void onFailure(String code, String message) {
                show(lisitioner);
            }

            @Override
            public void onAsyncResponse(PayTypeModel response) {
            }
        });
    }

    private static void show(ShowUiLisitioner lisitioner) {
        if (lisitioner != null) {
            lisitioner.showing();
        }
    }

    public void toPayWx(Context context, TYPE type, PayModel notifyData, PayCallback callback) {
        startPay("wx", ApiClient.sendCount, type, notifyData, callback);
    }

    public void toPayAlia(Context context, TYPE type, PayModel notifyData, PayCallback callback) {
        startPay("zfb", ApiClient.pageSize, type, notifyData, callback);
    }

    public void toPayYL(Context context, TYPE type, PayModel notifyData, PayCallback callback) {
        startPay("yl", ApiClient.lastErrorCode, type, notifyData, callback);
    }

    /**
     * Records the order on the server (ApiClient.createOrder) and answers it: no provider takes
     * the payment, so it stays unpaid. A refused order reports the server's message.
     */
    private void startPay(String payType, int channel, TYPE type, PayModel notifyData, final PayCallback callback) {
        mType = type;
        mNotiyData = notifyData;
        payCallback = callback;
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUser().getUid());
        params.put("type", String.valueOf(type.getType()));
        params.put("money", String.valueOf(type.getMoney()));
        params.put("payType", payType);
        params.put("comId", String.valueOf(channel));
        ApiClient.createOrder(params, new ResponseListener<String>() {
            @Override
            public void onResponse(String order) {
                pending = true;
                notifyPay();
            }

            @Override
            public void onFailure(String code, String message) {
                if (callback != null) {
                    callback.payError(code, message);
                }
            }

            @Override
            public void onAsyncResponse(String order) {
            }
        });
    }

    /**
     * Reports the result of the pending order once: unpaid.
     */
    public void notifyPay() {
        if (!pending) {
            return;
        }
        pending = false;
        if (payCallback != null) {
            payCallback.payError("-1", "支付未完成");
        }
    }

    public TYPE getmType() {
        return mType;
    }

    public PayModel getmNotiyData() {
        return mNotiyData;
    }

    public interface ShowUiLisitioner {
        void showing();
    }
}
