package com.midalio.android.fate_it.ui;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.bean.ChatMessage;
import com.midalio.android.fate_it.bean.ChatMessageResponse;
import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.manager.ChatManager;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.testing.Accounts;
import com.midalio.android.fate_it.testing.TestServer;
import com.weltetia.android.push.provider.ChatMessageDao;
import com.weltetia.android.service.ChatService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Receiving: B's message reaches A through the signed /ping poll, A's store and the conversation list; A opens it, then
 * deletes it. Messages from several senders make a row each.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ReceiveMessageTest {

    private ServiceController<ChatService> service;

    /** Plays the system for the ChatService that ChatManager.init starts and binds (Robolectric runs no services). */
    public static ServiceController<ChatService> runChatService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = null; // the latest start, made for the user now signed in
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            start = i;
        }
        ServiceController<ChatService> sc = Robolectric.buildService(ChatService.class, start).create().startCommand(0, 1);
        List<ServiceConnection> bound = shadowOf(app).getBoundServiceConnections();
        bound.get(bound.size() - 1).onServiceConnected(new ComponentName(app, ChatService.class), sc.get().onBind(start));
        return sc;
    }

    /** Logs the chat out and stops the service that runChatService started, if it did. */
    public static void stopChatService(ServiceController<ChatService> service) {
        ChatManager.getInstance().release(RuntimeEnvironment.getApplication());
        if (service != null) {
            service.destroy();
        }
    }

    /** The conversation list of the message tab, once the tab's fragment is there. */
    public static RecyclerView conversationList(MainActivity main) {
        String tag = MessageListFragment.class.getName();
        TestServer.until("message tab", () -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (RecyclerView) main.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.gw);
    }

    @After
    public void logOut() {
        stopChatService(service);
    }

    @Test
    public void messageFromBShowsInAsConversationListWithUnreadCount() {
        UserBean b = Accounts.signedIn("Bea9", "2");
        UserBean a = Accounts.register(Accounts.newPhone(), "Al9", "1", "secret1");
        final ChatMessageResponse[] sent = new ChatMessageResponse[1];
        ApiClient.sendChatMessageDirect(Long.parseLong(a.getUid()), 1, "hi Al", 1, new ResponseListener<ChatMessageResponse>() {
            public void onResponse(ChatMessageResponse r) { sent[0] = r; }
            public void onFailure(String code, String message) { throw new AssertionError(code + " " + message); }
            public void onAsyncResponse(ChatMessageResponse r) { }
        });
        TestServer.until("B's message accepted", () -> sent[0] != null);

        App.getInstance().setUser(a, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        service = runChatService();

        long bUid = Long.parseLong(b.getUid());
        TestServer.until("stored for A", () -> {
            List<ChatMessage> rows = ChatMessageDao.listConversations(main, Long.parseLong(a.getUid()));
            return rows != null && !rows.isEmpty();
        });
        ChatMessage row = ChatMessageDao.listConversations(main, Long.parseLong(a.getUid())).get(0);
        assertEquals(bUid, row.getUid());
        assertEquals(1, row.getUnReadNum());
        TestServer.until("handed to ChatManager", () -> ChatManager.getInstance().getUnreadCount() == 1);

        main.findViewById(R.id.qb).performClick();

        RecyclerView list = conversationList(main);
        TestServer.until("row shown", () -> list.findViewHolderForAdapterPosition(2) != null);
        android.view.View item = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Bea9", ((TextView) item.findViewById(R.id.a4a)).getText().toString());
        assertEquals("hi Al", ((TextView) item.findViewById(R.id.a48)).getText().toString());
        assertEquals("1", ((TextView) item.findViewById(R.id.a4b)).getText().toString());

        // opening the conversation shows the stored message and marks it read
        item.findViewById(R.id.lp).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        android.widget.ListAdapter history = ((android.widget.ListView) chat.findViewById(R.id.q_)).getAdapter();
        boolean shown = false;
        for (int i = 0; i < history.getCount(); i++) {
            shown |= history.getItem(i) instanceof ChatMessage && "hi Al".equals(((ChatMessage) history.getItem(i)).getContent());
        }
        assertTrue(shown);
        assertEquals(0, ChatMessageDao.listConversations(main, Long.parseLong(a.getUid())).get(0).getUnReadNum());
        assertEquals(0, ChatManager.getInstance().getUnreadCount());

        // back in the list, the row's delete button removes the conversation
        item.findViewById(R.id.ef).performClick();
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(ChatMessageDao.listConversations(main, Long.parseLong(a.getUid())).isEmpty());
    }

    /** The nickname and unread count of each conversation row shown, in order. */
    private static List<String> shownRows(RecyclerView list) {
        List<String> out = new java.util.ArrayList<>();
        for (int p = 2; p < list.getAdapter().getItemCount(); p++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(p);
            if (row != null) {
                out.add(((TextView) row.itemView.findViewById(R.id.a4a)).getText() + "/" + ((TextView) row.itemView.findViewById(R.id.a4b)).getText());
            }
        }
        return out;
    }

    /** Two senders in one poll and a third one later make three conversation rows, each with its own unread count. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void threeSendersMakeThreeConversationRows() {
        UserBean a = Accounts.register(Accounts.newPhone(), "Al7", "1", "secret1");
        UserBean b = Accounts.register(Accounts.newPhone(), "Bea7", "2", "secret1");
        UserBean c = Accounts.register(Accounts.newPhone(), "Cid7", "2", "secret1");
        UserBean d = Accounts.register(Accounts.newPhone(), "Dot7", "2", "secret1");
        NotificationTest.sendAs(b, a, "hi from Bea");
        NotificationTest.sendAs(c, a, "hi from Cid");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.qb).performClick();
        RecyclerView list = conversationList(main);
        // A's app polls with the message tab open: one poll brings both
        service = runChatService();
        TestServer.until("two rows", () -> shownRows(list).size() == 2);

        NotificationTest.sendAs(d, a, "hi from Dot");
        TestServer.until("three rows", () -> shownRows(list).size() == 3);
        assertEquals(java.util.Arrays.asList("Dot7/1", "Cid7/1", "Bea7/1"), shownRows(list));
    }
}
