/*
 * Declares the chat API that one shared instance exposes: setup and shutdown, listener
 * registration, sending each kind of message, unread counts and the active conversation. It also
 * holds two concrete steps every implementation inherits. A status change is written to the
 * message object, then to its stored row, then sent out as an app broadcast. A connection status
 * integer is read and written under the instance's own monitor. The nested interfaces are the
 * callbacks for received messages, status changes, loaded mails and send results.
 */
package com.midalio.android.fate_it.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.weltetia.android.push.provider.ChatMessageDao;
import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.bean.ChatMessage;
import com.midalio.android.fate_it.bean.ChatMessageResponse;
import com.midalio.android.fate_it.bean.Mail;
import com.midalio.android.fate_it.h.request.UploadCallback;
import com.midalio.android.fate_it.utils.BroadcastUtil;

import io.rong.imkit.CallMessage;

import java.util.List;

/**
 * Base type for the chat backend. getInstance always builds a ChatManagerImpl, so callers only
 * ever use this abstract API.
 */
public abstract class ChatManager {

    private static final String TAG = "ChatManager";

    public static String defaultTitle;

    /**
     * Starts at 0 and is touched only inside getStatus and setStatus, both synchronized on this
     * instance.
     */
    private int status = 0;

    /**
     * Lazy singleton with double-checked creation. The second null check inside the lock stops two
     * threads that both saw null from each creating an instance. The lock object is
     * GiftManager.class, the same one GiftManager.getInstance locks on. ChatManagerImpl is the
     * implementation.
     */
    public static ChatManager getInstance() {
        if (instance == null) {
            synchronized (GiftManager.class) {
                if (instance == null) {
                    instance = new ChatManagerImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Protected, so objects come only from subclasses or this package; callers get the shared one
     * from getInstance.
     */
    protected ChatManager() {
        super();
    }

    public abstract void init(Context context);

    public abstract void setUnreadCount(int count);

    public abstract  void ensureServiceRunning(Context context);

    public abstract void release(Context context);

    public abstract void addMessageListener(ReceiveListener l);

    public abstract void removeMessageListener(ReceiveListener l);

    public abstract void addStatusListener(StatusListener l);

    public abstract void removeStatusListener(StatusListener l);

    public abstract void addMailListener(MailListener l);

    public abstract void sayHelloToUsers(String uids, String message, SendListener listener);

    public abstract void sendMessage(long otherUid, String message, int type, SendListener listener);

    public abstract void sendVoice(long otherUid, String path, int duration, UploadCallback callback);

    public abstract void sayHello(long otherUid, String message, SendListener listener);

    public abstract void sendVideo(long otherUid, String videoUrl, String posterUrl, int duration, UploadCallback callback);

    public abstract void sendImage(long otherUid, String path, boolean confirm, UploadCallback callback);

    public abstract void sendSystemMessage(long otherUid, String message, SendListener listener);

    public abstract void deleteConversation(long otherUid);

    public abstract void setActiveChatUid(long uid);

    public abstract List<ChatMessage> getMessages();

    public abstract long getActiveChatUid();

    public abstract void sendGift(long otherUid, int giftId, SendListener listener);

    public abstract void onCallMessage(CallMessage callMessage);

    public abstract long clearUnreadCount(String otherUid);

    public abstract int getUnreadCount();

    /**
     * The broadcast goes last, after both the object and its stored row hold the new status; a
     * null message throws at the first line before anything is written.
     */
    public void updateMessageStatus(ChatMessage chatMessage, int messageStatus) {
        chatMessage.setStatus(messageStatus);
        ChatMessageDao.updateMessageStatus(App.getContext(), chatMessage, messageStatus);
        broadcastStatus(chatMessage.getMessageId(), messageStatus);
    }

    public void broadcastStatus(String messageId, int messageStatus) {
        // TextUtils.isEmpty covers both null and "", so a message without an id changes state but
        // sends no broadcast.
        if (TextUtils.isEmpty(messageId)) {
            return;
        }
        // Receivers match on this action string and read the String extra "message_id" and the int
        // extra "status".
        Intent intent = new Intent("xrzs.Intent.action.CHAT_MESSAGE_STATUS_CHANGED");
        intent.putExtra("message_id", messageId);
        intent.putExtra("status", messageStatus);
        BroadcastUtil.sendBroadcast(App.getContext(), intent);
    }

    /**
     * Volatile, so a thread that passes getInstance's unlocked null check with a non-null
     * reference also sees the fully built object.
     */
    private static volatile ChatManager instance;

    public int getStatus() {
        // Uses the same monitor as setStatus, so a reader never gets a stale value from another
        // thread's write.
        synchronized (this) {
            return status;
        }
    }

    public void setStatus(int status) {
        synchronized (this) {
            this.status = status;
        }
    }

    public interface StatusListener {
        void onStatusChanged(int status);
    }

    public interface ReceiveListener {
        void onReceive(ChatMessage message);
    }

    public interface MailListener {
        void onMailsLoaded(List<Mail> mails);
    }

    public interface ChatMessageListener {
        void onMessage(ChatMessage message);
    }

    /**
     * onFailure receives the message that failed with a code and text; onSuccess receives only the
     * server response.
     */
    public interface SendListener {
        void onFailure(ChatMessage message, int code, String msg);

        void onSuccess(ChatMessageResponse response);
    }

}
