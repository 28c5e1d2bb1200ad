package com.midalio.android.fate_it.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.bean.OrderInfo;
import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.bean.VideoOrder;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.manager.OrderManager;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.testing.Accounts;
import com.midalio.android.fate_it.testing.TestServer;
import com.weltetia.android.service.ChatService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** Order messages: B's video order (type 21) reaches A's OrderManager and order badge once, and no closed order screen; B's cancellation (type 22) takes it away. */
@RunWith(RobolectricTestRunner.class)
public class OrderMessagesTest {

    private ServiceController<ChatService> service;

    @After
    public void logOut() {
        ReceiveMessageTest.stopChatService(service);
    }

    @Test
    public void orderArrivesOnceAndGoesWhenCancelled() {
        UserBean a = Accounts.signedIn("Fei9", "1");
        UserBean b = Accounts.register(Accounts.newPhone(), "Mia9", "2", "secret1"); // sends without coins
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        service = ReceiveMessageTest.runChatService();
        // an order screen opened and closed before the order comes takes no part in it
        ActivityController<RobOrderActivity> closed = Robolectric.buildActivity(RobOrderActivity.class).setup();
        RecyclerView closedList = closed.get().recyclerView;
        closed.pause().stop().destroy();
        int listed = closedList.getAdapter().getItemCount();

        Map<String, String> order = new HashMap<>();
        order.put("uid", b.getUid());
        order.put("type", "3");
        order.put("ycoin", "0");
        final VideoOrder[] made = new VideoOrder[1];
        asB(b, a, () -> ApiClient.sendVideoOrder(order, new ResponseListener<VideoOrder>() {
            public void onResponse(VideoOrder r) { made[0] = r; }
            public void onFailure(String code, String message) { throw new AssertionError(code + " " + message); }
            public void onAsyncResponse(VideoOrder r) { }
        }), () -> made[0] != null);
        View badge = main.findViewById(R.id.a1b);
        TestServer.until("order received", () -> held(made[0].getId()) > 0 && badge.getVisibility() == View.VISIBLE);
        assertEquals(1, held(made[0].getId()));
        assertEquals(listed, closedList.getAdapter().getItemCount());

        Map<String, String> cancel = new HashMap<>();
        cancel.put("uid", b.getUid());
        cancel.put("orderId", made[0].getId());
        final boolean[] cancelled = new boolean[1];
        asB(b, a, () -> ApiClient.cancelVideoOrder(cancel, new ResponseListener<String>() {
            public void onResponse(String r) { cancelled[0] = true; }
            public void onFailure(String code, String message) { throw new AssertionError(code + " " + message); }
            public void onAsyncResponse(String r) { }
        }), () -> cancelled[0]);
        TestServer.until("order withdrawn", () -> held(made[0].getId()) == 0);
    }

    /** Plays B on this device for one call, then gives the app back to A. */
    private static void asB(UserBean b, UserBean a, Runnable call, java.util.concurrent.Callable<Boolean> done) {
        App.getInstance().setUser(b, true);
        call.run();
        TestServer.until("B's call answered", done);
        App.getInstance().setUser(a, true);
    }

    private static int held(String orderId) {
        int n = 0;
        for (OrderInfo o : OrderManager.getInstance().getOrders()) {
            n += orderId.equals(o.getOrderId()) ? 1 : 0;
        }
        return n;
    }
}
