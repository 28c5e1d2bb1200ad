package com.midalio.android.fate_it.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.ChatMessage;
import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.testing.Accounts;
import com.midalio.android.fate_it.testing.TestServer;
import com.midalio.android.fate_it.utils.CommonUtil;
import com.weltetia.android.push.PollingManager;
import com.weltetia.android.push.PushConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Chat: A types a text in ChatActivity and sends it; the server hands it to B's signed /ping poll. */
@RunWith(RobolectricTestRunner.class)
public class ChatTextTest {

    /** The view is shown and laid out whole within the screen. */
    static boolean wholeOnScreen(View view) {
        Rect shown = new Rect();
        return view.isShown() && view.getHeight() > 0 && view.getGlobalVisibleRect(shown)
                && shown.height() == view.getHeight() && shown.width() == view.getWidth();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void textTypedInChatReachesBsPoll() {
        UserBean b = Accounts.register(Accounts.newPhone(), "Ben9", "1", "secret1");
        Accounts.signedIn("Ann9", "2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("uid", Long.parseLong(b.getUid()));
        intent.putExtra("nickname", "Ben9");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();

        ((EditText) chat.findViewById(R.id.q8)).setText("hello Ben");
        chat.findViewById(R.id.q7).performClick();
        ListView list = chat.findViewById(R.id.q_);
        TestServer.until("shown as sent, its row on screen", () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
                if (item instanceof ChatMessage && "hello Ben".equals(((ChatMessage) item).getContent())) {
                    return ((ChatMessage) item).getStatus() == 0 && wholeOnScreen(list.getChildAt(i));
                }
            }
            return false;
        });
        assertEquals("", ((EditText) chat.findViewById(R.id.q8)).getText().toString());

        // B's poll, signed with B's IM token as ChatService sets it up
        ChatMessage m = ChatMediaTest.pollAs(b);
        assertEquals("hello Ben", m.getContent());
        assertEquals(1, m.getMsgType());
        assertEquals("Ann9", m.getsNickname());
        assertFalse(m.isSend());
    }

    @Test
    public void textWithoutCoinsIsMarkedFailedAndOffersRecharge() {
        UserBean b = Accounts.register(Accounts.newPhone(), "Bel9", "2", "secret1");
        Accounts.signedIn("Abe9", "1"); // the paying side, with no coins yet
        Robolectric.buildActivity(MainActivity.class).setup(); // loads the config the recharge dialog shows
        TestServer.until("config", () -> CommonUtil.getCommonConfig() != null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("uid", Long.parseLong(b.getUid()));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();

        ((EditText) chat.findViewById(R.id.q8)).setText("hello Bel");
        chat.findViewById(R.id.q7).performClick();
        ListAdapter shown = ((ListView) chat.findViewById(R.id.q_)).getAdapter();
        TestServer.until("marked failed", () -> {
            for (int i = 0; i < shown.getCount(); i++) {
                Object item = shown.getItem(i);
                if (item instanceof ChatMessage && "hello Bel".equals(((ChatMessage) item).getContent())) {
                    return ((ChatMessage) item).isSendFailed();
                }
            }
            return false;
        });
        TestServer.until("recharge offered", () -> ShadowDialog.getLatestDialog() instanceof RechargeDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("not enough coins"));
    }
}
