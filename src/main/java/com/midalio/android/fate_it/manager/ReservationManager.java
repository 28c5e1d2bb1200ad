/*
 * Sends a reservation invite to another user and turns the server reply into UI. On success it
 * shows a toast, posts a notify EventType on the default EventBus and adds a system message to the
 * chat with that user. On failure the error code picks the reaction: 209 opens a recharge dialog,
 * 210 offers an upgrade that opens MyYCoinActivity, 211 and 212 toast the server message. Any
 * other code does nothing.
 */
package com.midalio.android.fate_it.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.midalio.android.fate_it.bean.EventType;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.ui.ConfirmDialog;
import com.midalio.android.fate_it.ui.RechargeDialog;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.ui.mine.MyYCoinActivity;
import com.midalio.android.fate_it.utils.CommonUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class ReservationManager {

    private static volatile ReservationManager instance;

    public static ReservationManager getInstance() {
        if (instance == null) {
            synchronized (ReservationManager.class) {
                if (instance == null) {
                    instance = new ReservationManager();
                }
            }
        }

        return instance;
    }

    /**
     * otherUid must parse as a long, or the success handler throws NumberFormatException; context
     * must be an Activity for the 209 branch.
     */
    public void reserve(final Context context, final String otherUid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUser().getUid());
        params.put("otheruid", otherUid);
        ApiClient.sendInvite(params, new ResponseListener() {

            public void handleResponse(String response) {
                ToastUtils.show("预约成功");
                EventType sendInvite = new EventType(null, EventType.EVENT_NOTYFY_TYPE);
                EventBus.getDefault().post(sendInvite);
                // A null SendListener is passed, so nothing hears whether the system message was
                // sent.
                ChatManager.getInstance().sendSystemMessage(Long.parseLong(otherUid), "您已对她发出一条预约短信提醒，对方看到信息后会上线与您聊天", null);
            }

            public void handleAsyncResponse(String response) {

            }

            @Override
            public void onFailure(String errorCode, String message) {

                // A switch on a String throws NullPointerException if errorCode is null.
                switch (errorCode) {
                    case "209":
                        // The same context is passed both as Context and, cast, as Activity.
                        RechargeDialog dialog = new RechargeDialog(context, (Activity) context, "Y币不足(聊天，送礼物等都需要Y币奥)");
                        // Both pay callbacks are empty, so a payment's outcome changes nothing
                        // here.
                        dialog.setResultListener(new RechargeDialog.OnPayResultListener() {
                            @Override
                            public void onPaySuccess() {
                            }

                            @Override
                            public void onPayFailed(int errorCode, String message) {
                            }
                        });
                        dialog.showIfActive();
                        break;
                    case "210":
                        // The dialog text comes from the common config's VIP notice; the negative
                        // button has no listener, and the positive one starts MyYCoinActivity with
                        // "from" set to true and then dismisses the dialog.
                        new ConfirmDialog.DialogBuilder(context).setCancelable(true).setMessage(CommonUtil.getCommonConfig().getVipnotice()).setNegativeButton("继续转转", null).setPositiveButton("华丽升级",
                                (dialog1, which) -> {
                                    Intent intent = new Intent(context, MyYCoinActivity.class);
                                    intent.putExtra("from", true);
                                    context.startActivity(intent);
                                    dialog1.dismiss();
                                }).create().show();
                        break;
                    // 211 and 212 share one branch and show the server's message text.
                    case "212":
                    case "211":
                        ToastUtils.show(message);
                        break;
                }

            }

            @Override
            public void onResponse(Object response) {
                // The response is cast to String before handleResponse runs the success steps.
                handleResponse((String) response);
            }

            @Override
            public void onAsyncResponse(Object response) {
                handleAsyncResponse((String) response);
            }
        });
    }
}
