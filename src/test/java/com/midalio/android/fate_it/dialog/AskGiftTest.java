package com.midalio.android.fate_it.dialog;

import android.content.Intent;
import android.widget.TextView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.bean.ChatMessageResponse;
import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.testing.Accounts;
import com.midalio.android.fate_it.testing.TestServer;
import com.midalio.android.fate_it.ui.MainActivity;
import com.midalio.android.fate_it.ui.ReceiveMessageTest;
import com.midalio.android.fate_it.ui.mine.MyYCoinActivity;
import com.weltetia.android.service.ChatService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Asking for a gift: B's request (type 6) reaches A's MainActivity, which opens GiftDialog; A has no coins, so confirming leads to the coin shop. */
@RunWith(RobolectricTestRunner.class)
public class AskGiftTest {

    private ServiceController<ChatService> service;

    @After
    public void logOut() {
        ReceiveMessageTest.stopChatService(service);
    }

    @Test
    public void giftRequestOpensGiftDialogAndShortBalanceLeadsToCoinShop() {
        Accounts.signedIn("Bria9", "2");
        UserBean a = Accounts.register(Accounts.newPhone(), "Art9", "1", "secret1");
        final boolean[] asked = new boolean[1];
        ApiClient.sendChatMessageDirect(Long.parseLong(a.getUid()), 6, "{\"text\":\"a rose, please\"}", 1, new ResponseListener<ChatMessageResponse>() {
            public void onResponse(ChatMessageResponse r) { asked[0] = true; }
            public void onFailure(String code, String message) { throw new AssertionError(code + " " + message); }
            public void onAsyncResponse(ChatMessageResponse r) { }
        });
        TestServer.until("request sent", () -> asked[0]);

        App.getInstance().setUser(a, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        service = ReceiveMessageTest.runChatService();
        final Intent[] opened = new Intent[1];
        TestServer.until("gift dialog opened", () -> {
            for (Intent i = shadowOf(main).getNextStartedActivity(); i != null && opened[0] == null; i = shadowOf(main).getNextStartedActivity()) {
                if (GiftDialog.class.getName().equals(i.getComponent().getClassName())) {
                    opened[0] = i;
                }
            }
            return opened[0] != null;
        });
        assertEquals("a rose, please", opened[0].getStringExtra("content"));

        GiftDialog dialog = Robolectric.buildActivity(GiftDialog.class, opened[0]).setup().get();
        TestServer.until("balance shown", () -> "当前Y币0".equals(((TextView) dialog.findViewById(R.id.ex)).getText().toString()));
        dialog.findViewById(R.id.be).performClick();
        Intent next = shadowOf(dialog).getNextStartedActivity();
        assertEquals(MyYCoinActivity.class.getName(), next.getComponent().getClassName());
    }
}
