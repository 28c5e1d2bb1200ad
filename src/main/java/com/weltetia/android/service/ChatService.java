/*
 * Runs as a foreground service that receives polled chat results, fills in sender details, stores
 * or routes each message, and passes it to one bound observer. onStartCommand first sets the
 * global PushConfig protocol and the records user id. A client then binds and calls attachService
 * with its observer binder, and only then does polling start. PollingManager calls onMessage with
 * each result. Messages are handled one at a time under lock, and the calling thread may block up
 * to 10 s while user details are fetched through ApiClient. Order and gift messages go to
 * OrderManager or are not stored, the rest are written through ChatMessageDao, and each message
 * that raises no exception is then forwarded to the observer.
 */
package com.weltetia.android.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.weltetia.android.push.PollingManager;
import com.weltetia.android.push.PushConfig;
import com.weltetia.android.push.model.PollResult;
import com.weltetia.android.push.provider.ChatMessageDao;
import com.weltetia.android.push.provider.RecordsDbHelper;
import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.bean.ChatMessage;
import com.midalio.android.fate_it.bean.EventInvite;
import com.midalio.android.fate_it.bean.OtherDetail;
import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.manager.ChatManager;
import com.midalio.android.fate_it.manager.OrderManager;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.ui.login.session.UserManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

public class ChatService extends Service implements PollingManager.PollListener {

    private static final String TAG = ChatService.class.getSimpleName();
    /**
     * Guards otherDetail and lets handleChatMessage wait for the callback of fetchOtherDetail.
     */
    private final Object lock = new Object();

    /**
     * Set by attachService; each new attach replaces the previous observer. While it is null,
     * forwardToObserver drops messages.
     */
    private ChatServiceObserver observer;

    private ChatServiceBinder.ServiceStub binder = new ChatServiceBinder.ServiceStub() {

        @Override
        public void attachService(IBinder observer) throws RemoteException {
            // The observer is stored before polling starts, so the first results already have a
            // receiver.
            ChatService.this.setObserver(ChatServiceObserver.ObserverStub.asInterface(observer));
            PollingManager.getInstance().start();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The listener is registered for the service's whole life, but polling itself starts only
        // in attachService.
        PollingManager.getInstance().setListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the polling that attachService started.
        PollingManager.getInstance().stop();
    }

    @SuppressLint("NewApi")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        String action = null;
        // With START_STICKY the system can restart the service with a null intent. That case, like
        // any action other than init, falls through to buildProtocol.
        if (intent != null) {
            action = intent.getAction();
        }

        if (action != null && action.equals("init")) {
            PushConfig.Protocol protocol = (PushConfig.Protocol) intent.getParcelableExtra("protocol");
            PushConfig.protocol = protocol;
        } else {
            PushConfig.Protocol protocol = buildProtocol();
            PushConfig.protocol = protocol;
        }


        // Both steps read PushConfig.protocol, so they must come after the protocol is chosen
        // above.
        PushConfig.Settings.load(PushConfig.protocol);
        RecordsDbHelper.setUserId(String.valueOf(PushConfig.protocol.uid));

        //Android 8.0 及以上需先创建通知渠道
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The builder below must use this channel id, 1. Creating a channel that already
            // exists does not change its importance.
            NotificationChannel channel = new NotificationChannel("1", "com.jdd.zwb", NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(channel);
            Notification.Builder builder = new Notification.Builder(getApplicationContext(), "1")
                    .setSmallIcon(getApplicationInfo().icon);
            notification = builder.build();
        } else {
            notification = new Notification();
        }
        // Notification id 1 puts the service in the foreground. START_STICKY asks the system to
        // recreate the service if it is killed.
        startForeground(1, notification);
        return Service.START_STICKY;
    }

    /**
     * Builds the protocol from the logged-in user's IM config. Without a config, the returned
     * protocol keeps its default fields. As a side effect, it also sets ChatManager.defaultTitle
     * to the domain.
     */
    private PushConfig.Protocol buildProtocol() {

        UserManager userManager = UserManager.getInstance();
        UserBean.Config imConfig = userManager.getImConfig();
        PushConfig.Protocol protocol = new PushConfig.Protocol();
        if (imConfig != null) {
            protocol.domain = imConfig.getDomain();
            ChatManager.defaultTitle = imConfig.getDomain();
            protocol.uid = String.valueOf(userManager.getUid());
            protocol.protoVer = String.valueOf(imConfig.getProtoVer());
            protocol.signVer = String.valueOf(imConfig.getSignVer());
            protocol.imToken = imConfig.getImtoken();
        }
        return protocol;
    }

    @Override
    public void onMessage(PollResult pollResult) {
        // Only status 1 is processed; any other status drops the whole result.
        if (pollResult.getStatus() != 1) {
            return;
        }
        List<ChatMessage> list = ChatMessage.parse(pollResult);
        if (null == list || list.size() <= 0) return;
        for (ChatMessage msg : list) {
            handleChatMessage(msg);
            try {
                // Pauses 200 ms after each message, so a batch of 5 holds this thread for at least
                // 1 s, plus any detail waits.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                Log.d("111", e.toString());
            }
        }
    }


    /**
     * Set by the fetchOtherDetail callback under lock. handleChatMessage reads it and resets it to
     * null.
     */
    OtherDetail otherDetail = null;

    /**
     * Number of the detail request that handleChatMessage is waiting for. Guarded by lock.
     */
    private long detailRequest = 0;

    /**
     * Both onDetail and onFailure notify lock; handleChatMessage waits on it for at most 10 s, so a
     * request that never answers does not stop the polling thread.
     */
    private void fetchOtherDetail(long uid) {

        HashMap<String, String> params = new HashMap<>();
        params.put("uid", PushConfig.protocol.uid);
        params.put("otheruid", String.valueOf(uid));
        // Each request gets a new number. The callbacks keep that number and act only while
        // detailRequest still equals it, so an answer that arrives after handleChatMessage stopped
        // waiting is ignored. This method is called with lock held, so the increment is guarded.
        final long request = ++detailRequest;

        ApiClient.getUserDetail(params, new ResponseListener() {
            public void onDetail(OtherDetail detail) {
                synchronized (lock) {
                    // A stale answer returns here without touching otherDetail or notifying.
                    if (request != detailRequest) {
                        return;
                    }
                    otherDetail = detail;

                    // notify wakes the handleChatMessage call blocked in lock.wait, which resumes
                    // once this block releases lock.
                    lock.notify();
                }
            }

            // Async deliveries do nothing, so only onResponse and onFailure end the wait early.
            public void onAsyncDetail(OtherDetail detail) {
            }

            @Override
            public void onAsyncResponse(Object o) {
                onAsyncDetail((OtherDetail) o);
            }

            @Override
            public void onFailure(String code, String msg) {
                synchronized (lock) {
                    if (request != detailRequest) {
                        return;
                    }
                    // On failure the message keeps its current name, and the waiter is woken at
                    // once instead of after the 10 s timeout.
                    otherDetail = null;
                    lock.notify();
                }
            }

            @Override
            public void onResponse(Object o) {
                onDetail((OtherDetail) o);
            }
        });
    }

    private void handleChatMessage(final ChatMessage chatMessage) {
        // Holding lock for the whole message serializes handling; wait releases lock so the detail
        // callback can enter.
        synchronized (lock) {
            try {
                /**uid 不为 1 时需要补全昵称和头像*/
                if (chatMessage.getUid() != 1) {
                    /**如果昵称为空，则拉取用户信息*/
                    if (TextUtils.isEmpty(chatMessage.getsNickname())) {
                        fetchOtherDetail(chatMessage.getUid());
                        /**阻塞，直到请求返回*/
                        lock.wait(10000L);
                        // Example: a message from uid 42 with an empty nickname makes request n,
                        // and wait returns on a callback or after 10 s. detailRequest then becomes
                        // n+1, so a reply to n that comes later is dropped.
                        detailRequest++;
                    } else {
                        /**不拉取信息，需要把返还回来的信息设到对应位置*/
                        chatMessage.setNickName(chatMessage.getsNickname());
                        chatMessage.setAvatar(chatMessage.getsAvatar());
                    }
                }

                // Non-null only when the fetch above answered in time, because it is cleared after
                // each use and stale callbacks are ignored. It then overrides the nickname and
                // avatar.
                if (otherDetail != null) {
                    chatMessage.setNickName(otherDetail.getNickname());
                    chatMessage.setAvatar(otherDetail.getAvatar());
                    otherDetail = null;
                }

                // These four types are not stored as chat messages. Only a received order is
                // handed to OrderManager; the other three are only forwarded.
                if (chatMessage.getMsgType() == ChatMessage.MSG_TYPE_ASK_FOR_GIFT
                        || chatMessage.getMsgType() == ChatMessage.MSG_TYPE_ON_RECV_ORDER
                        || chatMessage.getMsgType() == ChatMessage.MSG_TYPE_ON_ORDER_CHANGE
                        || chatMessage.getMsgType() == ChatMessage.MSG_TYPE_ON_ORDER_NUM) {
                    if (chatMessage.getMsgType() == ChatMessage.MSG_TYPE_ON_RECV_ORDER) {
                        OrderManager.getInstance().addOrderFromMessage(chatMessage);
                    }
                } else {

                    // Every other type is stored, first as a conversation row and then as a
                    // message.
                    ChatMessageDao.saveConversation(this, chatMessage);
                    ChatMessageDao.insertMessage(this, chatMessage);

                    if (chatMessage.getMsgType() == ChatMessage.MSG_TYPE_ON_RECV_VIDEO || chatMessage.getMsgType() == ChatMessage.MSG_TYPE_ON_RECV_VOICE) {
                        //余额不足 300 时发送邀请事件
                        if ((chatMessage.getrXcoin() < 300) && App.getInstance().getAppMode() != 2
                                && App.getInstance().getAppMode() != 3
                                && App.getInstance().getAppMode() != 5
                                && App.getInstance().getAppMode() != 6) {
                            // The invite is posted only for a video or voice message with rXcoin
                            // below 300 (299 passes, 300 does not), an app mode other than 2, 3, 5
                            // or 6, and a non-empty chat background.
                            if (! TextUtils.isEmpty(chatMessage.getsChatBg())) {
                                EventInvite invites = new EventInvite();
                                invites.setUid(String.valueOf(chatMessage.getUid()));
                                invites.setName(chatMessage.getsNickname());
                                invites.setAvatar(chatMessage.getsAvatar());
                                invites.setPhoto(chatMessage.getsChatBg());
                                invites.setMsgType(chatMessage.getMsgType());
                                EventBus.getDefault().post(invites);
                            }
                        }

                    }
                }
                // Reached for every message that got this far without an exception, whether it was
                // stored or not.
                forwardToObserver(chatMessage);
            } catch (Exception e) {
                // An exception skips the rest of this message, including forwarding, but onMessage
                // goes on to the next one.
                Log.d("111", e.toString());
            }

        }
    }


    public void setObserver(ChatServiceObserver observer) {

        this.observer = observer;
    }

    public void forwardToObserver(ChatMessage msg) {
        // Remote errors, such as a client process that has died, are swallowed so message handling
        // continues.
        if (observer != null) {
            try {
                observer.onChatMessage(msg);
            } catch (Exception e) {
            }
        }
    }


    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

}
