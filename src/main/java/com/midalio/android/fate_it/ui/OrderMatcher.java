package com.midalio.android.fate_it.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.midalio.android.fate_it.call.AgoraManager;
import com.midalio.android.fate_it.utils.PrefsManager;

/**
 * Started by PaiActivity when an order request fails: while the order screen stays open, an order
 * grabbed by a woman (her invite on the order's channel) is still taken, and the video call opens
 * as it does from WaitForAcceptActivity.
 */
public class OrderMatcher implements AgoraManager.InviteAcceptListener {

    private final Context context;
    private final Activity activity;
    private OrderMatchListener listener;

    public OrderMatcher(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public void setListener(OrderMatchListener listener) {
        this.listener = listener;
    }

    public void start() {
        AgoraManager.getInstance().setInviteAcceptListener(this);
    }

    @Override
    public void onAcceptedByPeer(String channelId, String uid, String name) {
        AgoraManager.getInstance().setInviteAcceptListener(null);
        if (activity.isFinishing()) {
            if (listener != null) {
                listener.onFailure(0, "order screen closed");
            }
            return;
        }
        Intent intent = new Intent(context, VideoChatViewActivity.class);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("order_id", PrefsManager.getInstance().getString("order"));
        intent.putExtra("uid", uid);
        intent.putExtra("name", name);
        context.startActivity(intent);
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public interface OrderMatchListener {
        void onSuccess();

        void onFailure(int code, String msg);
    }
}
