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
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import server.SocialServerState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Customer service: the message tab's service button opens CustomerChatActivity, and a man with no coins writes two
 * questions that reach the server's customer-service account uncharged.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CustomerServiceTest {

    @Test
    public void questionsToCustomerServiceAreSentFree() throws Exception {
        UserBean a = Accounts.signedIn("Carl9", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.qb).performClick();
        ((View) ReceiveMessageTest.conversationList(main).getParent()).findViewById(R.id.ii).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(CustomerChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(100000L, open.getLongExtra("uid", 0));

        CustomerChatActivity chat = Robolectric.buildActivity(CustomerChatActivity.class, open).setup().get();
        EditText input = chat.findViewById(R.id.f7);
        assertTrue("the input is on screen", ChatTextTest.wholeOnScreen(input));
        for (String question : new String[] {"how do I get coins?", "and how do I withdraw?"}) {
            // the send button takes one tap a second (of the wall clock)
            Thread.sleep(1100);
            input.setText(question);
            chat.findViewById(R.id.cc).performClick();
            TestServer.until("accepted by the server", () -> {
                List<ChatMessage> sent = ChatMessageDao.listMessages(chat, Long.parseLong(a.getUid()), 100000L, 0, 20);
                for (ChatMessage m : sent) {
                    if (question.equals(m.getContent())) {
                        return m.getStatus() == 0;
                    }
                }
                return false;
            });
            assertEquals("", input.getText().toString());
        }
        // the first send also asks for the service's greeting with the device's details
        assertEquals(Arrays.asList(1, 1, 1), SocialServerState.inbox(TestServer.get(), "100000", a.getUid()));
    }
}
