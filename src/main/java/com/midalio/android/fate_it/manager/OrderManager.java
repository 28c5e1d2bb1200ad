/*
 * Keeps a process-wide list of pending orders and a "pushed" count, both fed from chat message
 * contents. An order message's JSON becomes an OrderInfo carrying the sender's nickname and avatar
 * and is appended. Order-change JSON removes the order with the same id. cancelOrder asks the
 * server to cancel and reports the result only as a toast, leaving the local list alone.
 */
package com.midalio.android.fate_it.manager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.bean.ChatMessage;
import com.midalio.android.fate_it.bean.OrderChange;
import com.midalio.android.fate_it.bean.OrderInfo;
import com.midalio.android.fate_it.bean.VideoOrder;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderManager {
    private static volatile OrderManager instance;

    /**
     * Changed only inside the synchronized addOrder and removeOrder; getOrders hands out this live
     * list without taking the lock.
     */
    private List<OrderInfo> orders = new ArrayList<>();
    private int pushed;

    public static OrderManager getInstance() {
        if (instance == null) {
            synchronized (OrderManager.class) {
                if (instance == null) {
                    instance = new OrderManager();
                }
            }
        }

        return instance;
    }

    public OrderInfo parseOrderInfo(ChatMessage message) {
        OrderInfo info = JsonUtils.fromJson(message.getContent(), OrderInfo.class);
        info.setNickName(message.getNickName());
        info.setAvatar(message.getAvatar());
        return info;
    }

    public void setPushed(int pushed) {
        this.pushed = pushed;
    }

    /**
     * No check for an existing entry, so adding the same order id twice keeps two entries.
     */
    public synchronized void addOrder(OrderInfo orderInfo) {
        if (orders == null) {
            orders = new ArrayList<>();
        }
        orders.add(orderInfo);
    }

    /**
     * The loop keeps the last matching index and removes only that one; with ids [A, B, A],
     * removing A drops index 2 and leaves the first A. A null orderId throws inside the try and is
     * only printed.
     */
    public synchronized void removeOrder(String orderId) {
        int index = -1;
        try {
            for (int i = 0; i < orders.size(); i++) {
                OrderInfo orderInfo = orders.get(i);
                if (orderId.equals(orderInfo.getOrderId())) {
                    index = i;
                }
            }
            if (index >= 0) {
                orders.remove(index);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    public List<OrderInfo> getOrders() {
        return orders;
    }

    public void addOrderFromMessage(ChatMessage message) {
        OrderInfo info = parseOrderInfo(message);
        info.setNickName(message.getNickName());
        info.setAvatar(message.getAvatar());
        addOrder(info);
    }

    /**
     * The order is removed whatever the change says, once its id is read.
     */
    public void handleOrderChange(String content) {
        OrderChange orderChange = JsonUtils.fromJson(content, OrderChange.class);
        removeOrder(orderChange.getOrderId());
    }

    public int getPushed() {
        return pushed;
    }

    /**
     * Reads the order change as the order with its new status (getoStatus).
     */
    public VideoOrder parseOrderChange(String content) {
        return JsonUtils.fromJson(content, VideoOrder.class);
    }

    /**
     * JSONObject.getInt throws JSONException when "pushed" is missing or not numeric; that is
     * caught, so pushed keeps its old value.
     */
    public void parsePushed(String content) {

        try {
            JSONObject object = new JSONObject(content);
            pushed = object.getInt("pushed");
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    /**
     * Sends the current user's uid and the order id; on success a fixed toast text is shown, on
     * failure the server's message.
     */
    public void cancelOrder(String orderId) {

        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUser().getUid());
        params.put("orderId", orderId);

        ApiClient.cancelVideoOrder(params, new ResponseListener() {

            public void handleResponse(String response) {
                ToastUtils.show("取消订单");
            }

            public void handleAsyncResponse(String response) {
            }

            @Override
            public void onFailure(String errorCode, String message) {
                ToastUtils.show(message);
            }

            // Expects a String response and passes it to handleResponse; the async path does
            // nothing.
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onAsyncResponse(Object response) {
                handleAsyncResponse((String) response);
            }

        });
    }

}
