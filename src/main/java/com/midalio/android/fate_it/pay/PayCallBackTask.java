/*
 * Polls the server for one order's payment status, two seconds apart, until a reply says it is
 * paid or MAX attempts pass. A paid reply is reported back to the server with the user's uid, the
 * order number and the amount. Only when that report succeeds does notifyPay update the app (a
 * broadcast, PayManager's static callback, an EventBus event and a preference) and the listener
 * get onSuccess. run makes blocking requests and sleeps between them, so it holds its thread for
 * the whole polling period.
 */
package com.midalio.android.fate_it.pay;

import okhttp3.OkHttpClient;

import android.text.TextUtils;

import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.utils.BroadcastUtil;
import com.midalio.android.fate_it.utils.PrefsManager;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONObject;

public class PayCallBackTask implements Runnable{

    public static final String QURL = ApiClient.getServerUrl() + "pay/query?";
    private OkHttpClient client = new OkHttpClient();
    private String mOrder;
    private Object mSynLock = new Object();
    /**
     * (int)(300 / 2f) is 150 attempts; with the 2000 ms sleep after each, polling lasts roughly
     * 300 seconds plus request time.
     */
    public static final int MAX = (int) ( 300 / 2f); //最大时间5分钟，2s执行一次
    /**
     * onSuccess fires only after the server accepts the payment report; onError fires when polling
     * ends unpaid or when that report fails.
     */
    public interface PayCallBackLisioner{
        void onSuccess();
        void onError();
    }

    private PayCallBackLisioner payCallBackLisioner;

    public PayCallBackTask(String order, PayCallBackLisioner payCallBackLisioner1) {
        mOrder = order;
        payCallBackLisioner = payCallBackLisioner1;
    }

    @Override
    public void run() {
        // count rises before each request, so attempts that throw (network, JSON or any other
        // error) still use up the limit.
        int count = 0;
        boolean paid = false;
        String url = QURL + "orderno=" +mOrder;
        do{
            try {
                count++;
                String str = HttpUtils.post(url,"",null);
                if(!TextUtils.isEmpty(str)){
                    JSONObject obj = new JSONObject(str);
                    // A missing or non-boolean 'result' reads as false, meaning still unpaid;
                    // 'money' becomes 0 when absent.
                    boolean strSta = obj.optBoolean("result",false);
                    if(strSta){
                        int money = obj.optInt("money");
                        HashMap<String,String> msg = new HashMap<>();
                        msg.put("uid", UserManager.getInstance().getUser().getUid());
                        msg.put("orderno",mOrder);
                        msg.put("money",String.valueOf(money));
                        notifyResult(msg);
                        paid = true;
                        // Forcing count to MAX ends the loop after the current sleep, and paid
                        // keeps the unpaid onError below from firing.
                        count = MAX;
                    }
                }
                Thread.sleep(2000);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }while (count < MAX);
        if(!paid && payCallBackLisioner != null){
            payCallBackLisioner.onError();
        }
    }

    /**
     * Sends uid, order number and amount to the server. A successful reply runs notifyPay and then
     * onSuccess, a failure calls onError, and onAsyncResponse does nothing.
     */
    private void notifyResult(HashMap<String,String> msg){
        ApiClient.sendPayResult(msg, new ResponseListener<String>() {
            @Override
            public void onAsyncResponse(String result) {

            }

            @Override
            public void onFailure(String code, String message) {
                if(payCallBackLisioner == null) return;
                payCallBackLisioner.onError();
            }

            @Override
            public void onResponse(String data) {
                notifyPay();
                if (payCallBackLisioner == null) return;
                payCallBackLisioner.onSuccess();
            }
        });
    }


    /**
     * Without PayManager.payCallback this returns right after the broadcast, so the EventBus post
     * and the yCoin preference below are skipped as well. Types 1 and 2 refresh the user's VIP
     * data first and report success or error from that refresh; any other type reports success at
     * once.
     */
    private void notifyPay(){
        BroadcastUtil.sendVisitHomeBroadcast(App.getContext());
        if (PayManager.payCallback == null) return;
        if(PayManager.getInstance().getmType().getType() ==1 || PayManager.getInstance().getmType().getType()==2){
            UserManager.getInstance().refreshVip(new VipUpdateCallback() {
                @Override
                public void onError() {
                    PayManager.payCallback.payError("-1","更新VIP信息错误");
                }

                @Override
                public void onSucess() {
                    PayManager.payCallback.paySuccess(null);
                }
            });
        }else {
            PayManager.payCallback.paySuccess(null);
        }
        // Posted only when PayManager holds notify data; subscribers receive the object from its
        // getData().
        if(PayManager.getInstance().getmNotiyData() != null){
            EventBus.getDefault().post(PayManager.getInstance().getmNotiyData().getData());
        }

        if(PayManager.getInstance().getmType() == TYPE.YCOIN10 || PayManager.getInstance().getmType() == TYPE.YCOIN30){
            PrefsManager.getInstance().putBoolean("yCoin",true);
        }
    }

}
