/*
 * Shows pending video-call orders and lets the user grab one, then waits for the order's sender to
 * accept the call. The list starts as a reversed copy of OrderManager's orders and is kept current
 * by onReceive, which inserts new orders at the top and removes changed ones. A tap sets robbing,
 * registers this activity as Agora's invite-accept listener and calls grabOrder. On success the
 * order becomes selectedOrder, the sender is invited on the order's channel and the order leaves
 * the list. When the peer accepts, onAcceptedByPeer opens the video chat with selectedOrder's
 * details, and onResume later clears the call state.
 */
package com.midalio.android.fate_it.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;
import butterknife.BindString;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.adapter.base.BaseRecyclerAdapter;
import com.midalio.android.fate_it.adapter.base.RecyclerViewListeners;
import com.midalio.android.fate_it.adapter.base.ViewHolder;
import com.midalio.android.fate_it.bean.ChatMessage;
import com.midalio.android.fate_it.bean.OrderInfo;
import com.midalio.android.fate_it.call.AgoraManager;
import com.midalio.android.fate_it.call.YCoinManager;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.manager.ChatManager;
import com.midalio.android.fate_it.manager.OrderManager;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.ui.base.BaseActivity;
import com.midalio.android.fate_it.ui.custom.GridSpaceItemDecoration;
import com.midalio.android.fate_it.ui.custom.MyLinearLayoutManager;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.utils.DialogManager;
import com.xrzs.media.voip.call.model.CallInvite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 抢单界面
 */

public class RobOrderActivity extends BaseActivity implements ChatManager.ReceiveListener, AgoraManager.InviteAcceptListener {

    @Bind(R.id.vj)
    RecyclerView recyclerView;

    @BindString(R.string.cx)
    String priceVideo;

    /**
     * Wraps the same list object as orders, so every change to orders has to be followed by the
     * matching notify call.
     */
    private BaseRecyclerAdapter orderAdapter;
    private List<OrderInfo> orders;
    /**
     * Set only when a grab request succeeds, and read in onAcceptedByPeer for the name, order id
     * and price passed to the call screen.
     */
    private OrderInfo selectedOrder;
    private Activity activity;

    /**
     * Allows one grab at a time. It is set on item click and cleared if starting the grab throws,
     * on request failure, when the peer accepts or on resume; a successful request alone leaves it set.
     */
    private boolean robbing = false;

    private void initOrderList() {
        orders = new ArrayList<>();
        orders.addAll(OrderManager.getInstance().getOrders());
        // Example: stored [A, B, C] show as [C, B, A]; onReceive also puts new orders at index 0,
        // at the top.
        Collections.reverse(orders);

        // Registers for chat messages so new and changed orders reach onReceive.
        ChatManager.getInstance().addMessageListener(this);

        MyLinearLayoutManager manager = new MyLinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        orderAdapter = new BaseRecyclerAdapter<OrderInfo>(this, R.layout.ca, orders) {
            @Override
            protected void convert(ViewHolder holder, OrderInfo item, int position) {
                holder.setText(R.id.a0r, item.getNickName());
                holder.setText(R.id.a1t, String.format(priceVideo, item.getyPrice()));
                holder.setImageUrl(R.id.j8, item.getAvatar());
            }
        };

        recyclerView.setAdapter(orderAdapter);
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(20));
        orderAdapter.setOnItemClickListener(new RecyclerViewListeners.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (robbing) return;
                try {
                    robbing = true;
                    // The listener is registered before the request so that an acceptance
                    // following the invite reaches onAcceptedByPeer.
                    AgoraManager.getInstance().setInviteAcceptListener(RobOrderActivity.this);
                    final OrderInfo order = orders.get(position);
                    grabOrder(order);

                    // Both grabOrder callbacks dismiss this dialog.
                    DialogManager.getInstance().showProgress(activity, "正在抢单...");
                } catch (Exception e) {
                    robbing = false;
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    private void grabOrder(final OrderInfo order) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUser().getUid());
        // Appending an empty string turns the sender uid into text.
        params.put("senderUid", order.getFromuid() + "");
        params.put("orderId", order.getOrderId());
        ApiClient.grabVideoOrder(params, new ResponseListener<String>() {
            @Override
            public void onAsyncResponse(String s) {

            }

            @Override
            public void onResponse(String s) {
                // The order's price is handed to YCoinManager as its maximum before the call is
                // set up.
                YCoinManager.getInstance().setMaxValue(order.getyPrice());
                CallInvite invite = new CallInvite();
                invite.setType(4);
                invite.setUsername(UserManager.getInstance().getUser().getUsername());
                selectedOrder = order;
                // The in-progress flag is set before the sender is invited on the order's Agora
                // channel.
                AgoraManager.getInstance().inviteInProgress = true;
                AgoraManager.getInstance().inviteUser(order.getAgoraChannel(), order.getFromuid() + "", invite);
                // A grabbed order leaves both the screen and OrderManager, whether the request
                // succeeded or failed.
                removeOrder(order);
                DialogManager.getInstance().dismissProgress();
            }

            @Override
            public void onFailure(String errorCode, String msg) {
                ToastUtils.show(msg);
                robbing = false;
                removeOrder(order);
                DialogManager.getInstance().dismissProgress();
            }
        });
    }

    /**
     * Finds the order by orderId, keeping the last match, then removes it from OrderManager, the
     * list and the adapter; with no match nothing changes, OrderManager included. Example: ids [7,
     * 5, 3] and order 5 give index 1 and notifyItemRemoved(1).
     */
    private void removeOrder(OrderInfo order) {
        int index = -1;
        for (int i = 0; i < orders.size(); i++) {
            if (order.getOrderId().equals(orders.get(i).getOrderId())) {
                index = i;
            }
        }
        if (index != -1) {
            OrderManager.getInstance().removeOrder(order.getOrderId());
            orders.remove(index);
            orderAdapter.notifyItemRemoved(index);
        }
    }

    @Override
    public void onReceive(ChatMessage message) {
        // 21: 新订单, 22: 订单状态变化
        if (message.getMsgType() == ChatMessage.MSG_TYPE_ON_RECV_ORDER) {
            AgoraManager.getInstance().queryStatus(UserManager.getInstance().getUser().getUid());
            OrderInfo order = OrderManager.getInstance().parseOrderInfo(message);
            // New orders go to index 0, which keeps them on top of the reversed initial list.
            orders.add(0, order);
            orderAdapter.notifyItemInserted(0);
        } else if (message.getMsgType() == ChatMessage.MSG_TYPE_ON_ORDER_CHANGE) {
            // The change is applied to OrderManager first, then the order parsed from the same
            // message is dropped from the list by its id.
            OrderManager.getInstance().handleOrderChange(message.getContent());
            removeOrder(OrderManager.getInstance().parseOrderInfo(message));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addMessageListener in initOrderList, so the destroyed activity stops
        // receiving orders.
        ChatManager.getInstance().removeMessageListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Returning here, for example from a call, resets the accept listener, the grab flag, the
        // call state and the state to 0, leaving the screen idle.
        AgoraManager.getInstance().setInviteAcceptListener(null);
        robbing = false;
        AgoraManager.getInstance().setState(0);
        App.getInstance().setState(0);
    }

    @Override
    protected int setContentViewLayoutId() {
        return R.layout.a3;
    }

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        // Lets the anonymous click listener pass the activity to the progress dialog; it must be
        // set before initOrderList wires that listener.
        activity = this;
        initOrderList();
    }

    @Override
    public void onAcceptedByPeer(String channelId, String uid, String token) {
        robbing = false;
        ToastUtils.show("成功抢单");
        // selectedOrder must already be set here, which holds when the acceptance follows a
        // successful grab.
        Intent intent = new Intent(this, VideoChatViewActivity.class);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("uid", uid);
        intent.putExtra("name", selectedOrder.getNickName());
        intent.putExtra("order_id", selectedOrder.getOrderId());
        intent.putExtra("yprice", selectedOrder.getyPrice());
        startActivity(intent);
    }
}
