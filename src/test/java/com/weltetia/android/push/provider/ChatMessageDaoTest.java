package com.weltetia.android.push.provider;

import android.content.Context;

import com.midalio.android.fate_it.bean.ChatMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The conversation row: only received messages count as unread, the last message is kept, reading clears the count. */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageDaoTest {

    @Test
    public void unreadCountsReceivedMessagesOnlyAndIsClearedOnRead() {
        Context ctx = RuntimeEnvironment.getApplication();
        RecordsDbHelper.setUserId("900001");
        ChatMessageDao.saveConversation(ctx, new ChatMessage(7, "Cy", "", 1, true, 100, 1, "hi Cy"));
        assertEquals(0, ChatMessageDao.listConversations(ctx, 900001).get(0).getUnReadNum());

        ChatMessageDao.saveConversation(ctx, new ChatMessage(7, "Cy", "", 1, false, 101, 2, "hi"));
        ChatMessageDao.saveConversation(ctx, new ChatMessage(7, "Cy", "", 1, false, 102, 3, "how are you"));
        ChatMessage row = ChatMessageDao.listConversations(ctx, 900001).get(0);
        assertEquals(7, row.getUid());
        assertEquals(2, row.getUnReadNum());
        assertEquals("how are you", row.getContent());

        assertEquals(2, ChatMessageDao.clearUnreadCount(ctx, "7"));
        assertEquals(0, ChatMessageDao.listConversations(ctx, 900001).get(0).getUnReadNum());
    }
}
