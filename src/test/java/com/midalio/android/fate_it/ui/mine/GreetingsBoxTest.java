package com.midalio.android.fate_it.ui.mine;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.bean.ChatMessage;
import com.midalio.android.fate_it.bean.ChatMessageResponse;
import com.midalio.android.fate_it.bean.Mail;
import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.manager.ChatManager;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.testing.Accounts;
import com.midalio.android.fate_it.testing.TestServer;
import com.midalio.android.fate_it.ui.MainActivity;
import com.midalio.android.fate_it.ui.ReceiveMessageTest;
import com.weltetia.android.push.provider.ChatMessageDao;
import com.weltetia.android.service.ChatService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Greetings box: B greets A, A's poll stores it, MySayHelloActivity (from the message tab) lists it; a verified woman replies to all. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class GreetingsBoxTest {

    private ServiceController<ChatService> service;

    @After
    public void logOut() {
        ReceiveMessageTest.stopChatService(service);
    }

    private UserBean a;
    private UserBean b;

    /** B greets A; A (verified or not) starts the app, her poll stores the greeting, she opens the box from the message tab. */
    private MySayHelloActivity greetAndOpenBox(String bName, String aName, boolean verified) {
        b = Accounts.signedIn(bName, "1");
        a = Accounts.register(Accounts.newPhone(), aName, "2", "secret1");
        final boolean[] greeted = new boolean[1];
        ChatManager.getInstance().sayHelloToUsers(a.getUid(), "", new ChatManager.SendListener() {
            public void onFailure(ChatMessage message, int status, String extra) { throw new AssertionError(status + " " + extra); }
            public void onSuccess(ChatMessageResponse response) { greeted[0] = true; }
        });
        TestServer.until("greeting sent", () -> greeted[0]);

        App.getInstance().setUser(a, true);
        if (verified) { // as her identity screen sends it
            Map<String, String> id = new HashMap<>();
            id.put("uid", a.getUid());
            id.put("name", "Eve Li");
            id.put("cardno", "110101199001011234");
            id.put("bankCardno", "6222020000000000");
            id.put("bankName", "ICBC");
            final boolean[] done = new boolean[1];
            ApiClient.submitIdBankInfo(id, new ResponseListener<String>() {
                public void onResponse(String r) { done[0] = true; }
                public void onFailure(String code, String message) { throw new AssertionError(code + " " + message); }
                public void onAsyncResponse(String r) { }
            });
            TestServer.until("identity sent", () -> done[0]);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        service = ReceiveMessageTest.runChatService();
        TestServer.until("greeting stored for A", () -> {
            List<ChatMessage> rows = ChatMessageDao.listConversations(main, Long.parseLong(a.getUid()));
            return rows != null && !rows.isEmpty() && rows.get(0).getMsgType() == 8;
        });

        TestServer.until("handed to ChatManager", () -> ChatManager.getInstance().getUnreadCount() == 1);
        main.findViewById(R.id.qb).performClick();
        android.support.v7.widget.RecyclerView list = ReceiveMessageTest.conversationList(main);
        TestServer.until("greetings row", () -> list.findViewHolderForAdapterPosition(1) != null);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        TestServer.until("one new greeting", () -> "未读1条新招呼".equals(((TextView) row.findViewById(R.id.ln)).getText().toString()));
        row.findViewById(R.id.lp).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MySayHelloActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MySayHelloActivity.class, next).setup().get();
    }

    @Test
    public void greetingIsListedAndAnUnverifiedWomanSeesTheAuditCover() {
        MySayHelloActivity box = greetAndOpenBox("Bo9", "Amy9", false);
        ListView mails = (ListView) box.findViewById(R.id.q0);
        TestServer.until("greeting listed", () -> firstMail(mails.getAdapter()) != null);
        Mail mail = firstMail(mails.getAdapter());
        assertEquals(Long.parseLong(b.getUid()), mail.getUid());
        assertEquals("Bo9", mail.getNickName());
        TestServer.until("audit cover", () -> box.findViewById(R.id.r0).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, box.findViewById(R.id.ca).getVisibility());
    }

    @Test
    public void verifiedWomanRepliesToAllByTextAndTheRepliedBoxListsIt() {
        MySayHelloActivity box = greetAndOpenBox("Cal9", "Eve9", true);
        ListView mails = (ListView) box.findViewById(R.id.q0);
        TestServer.until("greeting listed", () -> firstMail(mails.getAdapter()) != null);
        TestServer.until("reply-all offered", () -> box.findViewById(R.id.ca).getVisibility() == View.VISIBLE);

        box.findViewById(R.id.ca).performClick();
        ((EditText) box.findViewById(R.id.fn)).setText("hello Cal");
        box.findViewById(R.id.cc).performClick();
        TestServer.until("replied", () -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
        TestServer.until("reply stored", () -> {
            ChatMessage row = ChatMessageDao.listConversations(box, Long.parseLong(a.getUid())).get(0);
            return row.isSend() && row.isReply() && "hello Cal".equals(row.getContent());
        });

        box.findViewById(R.id.a6k).performClick();
        ListView replied = (ListView) box.findViewById(R.id.o1);
        TestServer.until("replied box lists B", () -> firstMail(replied.getAdapter()) != null);
        assertEquals(Long.parseLong(b.getUid()), firstMail(replied.getAdapter()).getUid());
    }

    private static Mail firstMail(ListAdapter adapter) {
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Mail) {
                return (Mail) adapter.getItem(i);
            }
        }
        return null;
    }
}
