package com.midalio.android.fate_it.manager;

import com.midalio.android.fate_it.bean.ChatMessage;
import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.bean.VideoOrder;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.testing.Accounts;
import com.midalio.android.fate_it.testing.TestServer;
import com.weltetia.android.push.model.PollResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import server.CallOrderState;

import static org.junit.Assert.assertEquals;

/** Orders the server pushes (21) and changes (22) as a woman's OrderManager keeps them. */
@RunWith(RobolectricTestRunner.class)
public class OrderManagerTest {

    /** His video order, sent as PaiActivity sends it. */
    public static VideoOrder send(String uid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("type", "1");
        map.put("ycoin", "0");
        final VideoOrder[] order = new VideoOrder[1];
        ApiClient.sendVideoOrder(map, new ResponseListener<VideoOrder>() {
            public void onResponse(VideoOrder response) { order[0] = response; }
            public void onFailure(String code, String message) { }
            public void onAsyncResponse(VideoOrder response) { }
        });
        TestServer.until("order sent", () -> order[0] != null);
        return order[0];
    }

    /** Her poll, handled as the chat service and RobOrderActivity handle orders. */
    public static void poll(String uid) {
        String polled = CallOrderState.takeMessages(TestServer.get(), uid);
        for (ChatMessage m : ChatMessage.parse(PollResult.parse(polled))) {
            if (m.getMsgType() == 21) {
                OrderManager.getInstance().addOrderFromMessage(m);
            } else if (m.getMsgType() == 22) {
                OrderManager.getInstance().handleOrderChange(m.getContent());
            }
        }
    }

    @Test
    public void aCancelledOrderLeavesTheListAndTheOtherStays() {
        String phone = Accounts.newPhone();
        UserBean woman = Accounts.register(phone, "Ola" + phone, "2", "secret1");
        UserBean man = Accounts.signedIn("Oto" + phone, "1");
        CallOrderState.setCoins(TestServer.get(), man.getUid(), 100);
        OrderManager.getInstance().getOrders().clear();
        poll(woman.getUid());
        VideoOrder first = send(man.getUid());
        VideoOrder second = send(man.getUid());
        poll(woman.getUid());
        assertEquals(2, OrderManager.getInstance().getOrders().size());
        assertEquals(man.getUid(), OrderManager.getInstance().getOrders().get(0).getFromuid());

        final boolean[] done = new boolean[1];
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", man.getUid());
        map.put("orderId", first.getId());
        ApiClient.cancelVideoOrder(map, new ResponseListener<String>() {
            public void onResponse(String response) { done[0] = true; }
            public void onFailure(String code, String message) { done[0] = true; }
            public void onAsyncResponse(String response) { }
        });
        TestServer.until("cancelled", () -> done[0]);
        poll(woman.getUid());
        assertEquals(1, OrderManager.getInstance().getOrders().size());
        assertEquals(second.getId(), OrderManager.getInstance().getOrders().get(0).getOrderId());
    }
}
