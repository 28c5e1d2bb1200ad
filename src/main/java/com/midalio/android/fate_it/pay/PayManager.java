package com.midalio.android.fate_it.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.ui.login.session.UserManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry of the pay screens: records the order on the server, opens the pay page the server gives
 * for it (WXWebViewAc, ZFBWebViewAc or PostWebActivity by channel) and lets PayCallBackTask poll
 * the order. When the user is back from the page (notifyPay), an order not yet confirmed paid is
 * answered with payError; a confirmed one is reported by PayCallBackTask.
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
        startPay(context, "wx", ApiClient.sendCount, type, notifyData, callback);
    }

    public void toPayAlia(Context context, TYPE type, PayModel notifyData, PayCallback callback) {
        startPay(context, "zfb", ApiClient.pageSize, type, notifyData, callback);
    }

    public void toPayYL(Context context, TYPE type, PayModel notifyData, PayCallback callback) {
        startPay(context, "yl", ApiClient.lastErrorCode, type, notifyData, callback);
    }

    /**
     * Records the order on the server (ApiClient.createOrder), opens its pay page and starts
     * polling it. A refused order reports the server's message.
     */
    private void startPay(final Context context, final String payType, int channel, TYPE type, PayModel notifyData, final PayCallback callback) {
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
                String orderNo;
                Intent intent;
                try {
                    JSONObject reply = new JSONObject(order);
                    orderNo = reply.getString("orderno");
                    intent = new Intent(context, "wx".equals(payType) ? WXWebViewAc.class
                            : "zfb".equals(payType) ? ZFBWebViewAc.class : PostWebActivity.class);
                    intent.putExtra("url", reply.getString("url")).putExtra("orderNo", orderNo).putExtra("type", "rm");
                } catch (JSONException e) {
                    if (callback != null) {
                        callback.payError("-2", "解析失败");
                    }
                    return;
                }
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                pending = true;
                context.startActivity(intent);
                new Thread(new PayCallBackTask(orderNo, new PayCallBackTask.PayCallBackLisioner() {
                    @Override
                    public void onSuccess() {
                        pending = false;
                    }

                    @Override
                    public void onError() {
                    }
                })).start();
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
     * Called when the user is back from the pay page: reports the pending order once as unpaid,
     * unless PayCallBackTask has confirmed it paid.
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
