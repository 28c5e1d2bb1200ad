package com.midalio.android.fate_it.ui;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.bean.VideoOrder;
import com.midalio.android.fate_it.call.AgoraManager;
import com.midalio.android.fate_it.manager.OrderManager;
import com.midalio.android.fate_it.manager.OrderManagerTest;
import com.midalio.android.fate_it.testing.Accounts;
import com.midalio.android.fate_it.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


import io.agora.AgoraAPIOnlySignal;
import io.agora.NativeAgoraAPI;
import server.CallOrderState;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The woman's side of a video order: RobOrderActivity lists a man's order and she grabs it. */
@RunWith(RobolectricTestRunner.class)
public class RobOrderTest {

    @Test
    public void aGrabbedOrderIsTakenOnTheServerAndOpensTheCallWhenHisSideAccepts() {
        String phone = Accounts.newPhone();
        final UserBean man = Accounts.register(phone, "Rob" + phone, "1", "secret1");
        CallOrderState.setCoins(TestServer.get(), man.getUid(), 100);
        UserBean woman = Accounts.signedIn("Ria" + phone, "2");
        AgoraManager.getInstance().login(woman.getUid());
        // his client accepts her invitation as his AgoraManager does while idle
        final AgoraAPIOnlySignal his = new AgoraAPIOnlySignal(RuntimeEnvironment.getApplication(), "");
        his.callbackSet(new NativeAgoraAPI.CallBack() {
            @Override
            public void onInviteReceived(String channelID, String account, int uid, String extra) {
                his.channelInviteAccept(channelID, account, 0, extra);
            }
        });
        his.login2("", man.getUid(), "_no_need_token", 0, "", 5, 3);

        OrderManager.getInstance().getOrders().clear(); // a fresh start of her app holds no orders
        CallOrderState.takeMessages(TestServer.get(), woman.getUid()); // her app polls: she is online
        VideoOrder order = OrderManagerTest.send(man.getUid());
        // her poll brings message 21, which the chat service hands to OrderManager
        OrderManagerTest.poll(woman.getUid());

        final RobOrderActivity screen = Robolectric.buildActivity(RobOrderActivity.class).setup().get();
        RecyclerView list = screen.recyclerView;
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        final Intent[] call = new Intent[1];
        TestServer.until("call opened", () -> (call[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(VideoChatViewActivity.class.getName(), call[0].getComponent().getClassName());
        assertEquals(order.getId(), call[0].getStringExtra("order_id"));
        assertEquals(1, CallOrderState.orderStatus(TestServer.get(), order.getId()));

        // the call bills him the order's price (30) for the first minute at 5 s
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        VideoChatViewActivity talk = Robolectric.buildActivity(VideoChatViewActivity.class, call[0]).setup().get();
        TestServer.until("first minute billed", () -> CallOrderState.coins(TestServer.get(), man.getUid()) == 70);
        talk.tvUp.performClick();
        ShadowLooper.idleMainLooper(); // lets the bound click listener take clicks again
        his.logout();
    }
}
