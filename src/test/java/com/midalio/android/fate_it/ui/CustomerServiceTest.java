package com.midalio.android.fate_it.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.ChatMessage;
import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.testing.Accounts;
import com.midalio.android.fate_it.testing.TestServer;
import com.weltetia.android.push.provider.ChatMessageDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Customer service: the message tab's service button opens CustomerChatActivity, and a typed question is accepted by the server. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    @Test
    public void questionToCustomerServiceIsSent() {
        UserBean a = Accounts.signedIn("Cora9", "2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.qb).performClick();
        ((View) ReceiveMessageTest.conversationList(main).getParent()).findViewById(R.id.ii).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(CustomerChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(100000L, open.getLongExtra("uid", 0));

        CustomerChatActivity chat = Robolectric.buildActivity(CustomerChatActivity.class, open).setup().get();
        ((EditText) chat.findViewById(R.id.f7)).setText("how do I get coins?");
        chat.findViewById(R.id.cc).performClick();
        TestServer.until("accepted by the server", () -> {
            List<ChatMessage> sent = ChatMessageDao.listMessages(chat, Long.parseLong(a.getUid()), 100000L, 0, 20);
            for (ChatMessage m : sent) {
                if ("how do I get coins?".equals(m.getContent())) {
                    return m.getStatus() == 0;
                }
            }
            return false;
        });
    }
}
