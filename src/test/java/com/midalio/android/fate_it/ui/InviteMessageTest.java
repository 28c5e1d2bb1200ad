package com.midalio.android.fate_it.ui;

import android.content.Intent;
import android.util.Base64;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.bean.ChatMessage;
import com.midalio.android.fate_it.bean.EventInvite;
import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.testing.Accounts;
import com.midalio.android.fate_it.testing.TestServer;
import com.weltetia.android.service.ChatService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Invitations: W's video invitation from her chat (type 13) reaches M's poll, which raises the invite screen through EventBus. */
@RunWith(RobolectricTestRunner.class)
public class InviteMessageTest {

    private ServiceController<ChatService> service;

    @After
    public void logOut() {
        ReceiveMessageTest.stopChatService(service);
    }

    @Test
    public void videoInvitationFromChatOpensTheInviteScreenOfTheMan() {
        UserBean m = Accounts.register(Accounts.newPhone(), "Moe9", "1", "secret1");
        UserBean w = Accounts.signedIn("Wyn9", "2");
        Map<String, String> avatar = new HashMap<>(); // as her avatar screen sends it
        avatar.put("uid", w.getUid());
        avatar.put("fileType", "jpg");
        avatar.put("content", Base64.encodeToString(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3}, Base64.NO_WRAP));
        final boolean[] uploaded = new boolean[1];
        ApiClient.uploadAvatar(avatar, new ResponseListener<Object>() {
            public void onResponse(Object r) { uploaded[0] = true; }
            public void onFailure(String code, String message) { throw new AssertionError(code + " " + message); }
            public void onAsyncResponse(Object r) { }
        });
        TestServer.until("avatar", () -> uploaded[0]);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("uid", Long.parseLong(m.getUid()));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        chat.findViewById(R.id.o8).performClick();
        ListAdapter shown = ((ListView) chat.findViewById(R.id.q_)).getAdapter();
        TestServer.until("invitation sent", () -> {
            for (int i = 0; i < shown.getCount(); i++) {
                if (shown.getItem(i) instanceof ChatMessage && ((ChatMessage) shown.getItem(i)).getMsgType() == 13) {
                    return true;
                }
            }
            return false;
        });

        App.getInstance().setUser(m, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        service = ReceiveMessageTest.runChatService();
        final Intent[] opened = new Intent[1];
        TestServer.until("invite screen", () -> {
            for (Intent i = shadowOf(main).getNextStartedActivity(); i != null && opened[0] == null; i = shadowOf(main).getNextStartedActivity()) {
                if (InviteActivity.class.getName().equals(i.getComponent().getClassName())) {
                    opened[0] = i;
                }
            }
            return opened[0] != null;
        });
        EventInvite invite = (EventInvite) opened[0].getSerializableExtra("msg");
        assertEquals(w.getUid(), invite.getUid());
        assertEquals(13, invite.getMsgType());
    }
}
