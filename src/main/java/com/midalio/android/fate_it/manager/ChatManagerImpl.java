package com.midalio.android.fate_it.manager;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.squareup.picasso.Picasso;
import com.weltetia.android.push.PushConfig;
import com.weltetia.android.push.notification.PushNotification;
import com.weltetia.android.push.provider.ChatMessageDao;
import com.weltetia.android.push.provider.RecordsDbHelper;
import com.weltetia.android.service.ChatService;
import com.weltetia.android.service.ChatServiceBinder;
import com.weltetia.android.service.ChatServiceObserver;
import com.jdd.zwb.R;
import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.bean.ChatMessage;
import com.midalio.android.fate_it.bean.ChatMessageResponse;
import com.midalio.android.fate_it.bean.Gift;
import com.midalio.android.fate_it.bean.Mail;
import com.midalio.android.fate_it.bean.OtherDetail;
import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.chat.ChatSession;
import com.midalio.android.fate_it.chat.message.GiftMessage;
import com.midalio.android.fate_it.handler.ChatOperations;
import com.midalio.android.fate_it.handler.WeakHandler;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.h.request.UploadCallback;
import com.midalio.android.fate_it.ui.MainActivity;
import com.midalio.android.fate_it.ui.UserMailNotifyAct;
import com.midalio.android.fate_it.ui.Wake_LockAct;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.user.UserInfo2;
import com.midalio.android.fate_it.user.UserInfoCache;
import com.midalio.android.fate_it.utils.CommonUtil;
import com.midalio.android.fate_it.utils.PrefsManager;
import com.midalio.android.fate_it.utils.ServiceUtil;
import com.xrzs.media.voip.util.MainThread;

import io.rong.imkit.CallMessage;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ChatManagerImpl extends ChatManager implements ChatOperations {
    private static final String TAG = ChatManager.class.getSimpleName();

    private WeakReference<ChatMessageListener> callback;
    private List<WeakReference<StatusListener>> unreadListeners = new ArrayList<>();
    private List<WeakReference<ReceiveListener>> messageListeners = new ArrayList<>();

    private long seqCounter = 0;

    private int unreadCount;
    private long activeChatUid;

    private ChatServiceBinder chatService;
    private boolean serviceBound;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            chatService = ChatServiceBinder.ServiceStub.asInterface(service);
            try {
                chatService.attachService(serviceCallback);
            } catch (Exception e) {
            }
            Log.d(TAG, "onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            chatService = null;
            Log.d(TAG, "onServiceDisconnected");
        }
    };

    private ChatServiceObserver.ObserverStub serviceCallback = new ChatServiceObserver.ObserverStub() {

        @Override
        public void onChatMessage(ChatMessage message) throws RemoteException {
            Message m = handler.obtainMessage();
            // type 6 goes to the callback, everything else is handled as a new message
            m.what = message.getMsgType() == ChatMessage.MSG_TYPE_ASK_FOR_GIFT ? 2 : 1;
            m.obj = message;
            handler.sendMessage(m);
        }
    };

    private WeakHandler<ChatManagerImpl> handler = new WeakHandler<>(this, Looper.getMainLooper());

    private UserInfoCache userInfoCache = UserInfoCache.getInstance();

    protected ChatManagerImpl() {
    }

    private void sendMessage(final long uid, final int msgType, final String content, final SendListener listener) {
        userInfoCache.getUser(String.valueOf(uid), new UserInfoCache.UserCallback() {
            @Override
            public void onUserLoaded(UserInfo2 user) {
                if (user == null) {
                    if (listener != null) {
                        listener.onFailure(null, -1, "");
                    }
                    return;
                }
                final ChatMessage message = new ChatMessage();
                message.setUid(uid);
                message.setReply(ChatSession.isReply);
                message.setNickName(user.getNickName());
                message.setAvatar(user.getAvatar());
                message.setMsgType(msgType);
                message.setSend(true);
                message.setSendTime(System.currentTimeMillis() / 1000);
                message.setSeq(++seqCounter);
                message.setContent(content);

                ApiClient.sendChatMessageDirect(uid, message.getMsgType(), content, message.getSeq(), new ResponseListener<ChatMessageResponse>() {
                    @Override
                    public void onAsyncResponse(ChatMessageResponse chatMessage) {
                    }

                    @Override
                    public void onResponse(ChatMessageResponse chatMessage) {
                        ChatMessageDao.saveConversation(App.get(), message);
                        ChatMessageDao.insertMessage(App.get(), message);
                        onNewMessage(message);
                        if (listener != null) {
                            listener.onSuccess(chatMessage);
                        }
                    }

                    @Override
                    public void onFailure(String errCode, String errMsg) {
                        if (listener != null) {
                            listener.onFailure(null, parseCode(errCode), errMsg);
                        }
                    }
                });

            }
        });

    }

    private void onNewMessage(ChatMessage msg) {
        if (!msg.isSend() && getActiveChatUid() != msg.getUid() && msg.getMsgType() != ChatMessage.MSG_TYPE_ON_ORDER_CHANGE && msg.getMsgType() != ChatMessage.MSG_TYPE_ON_RECV_ORDER && msg.getMsgType() != ChatMessage.MSG_TYPE_ON_ORDER_NUM) {
            setUnreadCount(getUnreadCount() + 1);
        }
        synchronized (this) {
            for (WeakReference<ReceiveListener> li : messageListeners) {
                ReceiveListener l = li.get();
                if (l != null) {
                    l.onReceive(msg);
                }
            }

            if (!msg.isSend() && TipSettings.shouldShowMsgTip() && getActiveChatUid() == 0 && msg.getMsgType() != ChatMessage.MSG_TYPE_VOIP_VOICE && msg.getMsgType() != ChatMessage.MSG_TYPE_VOIP_VIDEO && msg.getMsgType() != ChatMessage.MSG_TYPE_ON_ORDER_CHANGE
                    && msg.getMsgType() != ChatMessage.MSG_TYPE_ON_RECV_ORDER && msg.getMsgType() != ChatMessage.MSG_TYPE_ON_ORDER_NUM) {
                showNotification(msg);
            }
        }
    }

    /**
     * Passes the message to the registered callback.
     *
     * @param message
     */
    private void dispatchToListener(ChatMessage message) {
        synchronized (this) {
            try {
                JSONObject json = new JSONObject(message.getContent());
                String text = json.optString("text");
            } catch (Exception ignored) {
            }
            if (getCallback() != null)
                getCallback().onMessage(message);
        }
    }

    private void notifyUnreadChanged(int status) {
        for (WeakReference<StatusListener> li : unreadListeners) {
            StatusListener l = li.get();
            if (l != null) {
                l.onStatusChanged(status);
            }
        }
    }

    @Override
    public long clearUnreadCount(String otherUid) {
        int totalUnread = getUnreadCount();
        final long unRead = ChatMessageDao.clearUnreadCount(App.get(), otherUid);
        setUnreadCount(totalUnread - (int) unRead);
        return unRead;
    }

    @Override
    public void setUnreadCount(int count) {
        synchronized (this) {
            if (count < 0)
                count = 0;
            this.unreadCount = count;
            notifyUnreadChanged(count);
        }
    }

    @Override
    public void deleteConversation(long otherUid) {
        ChatMessageDao.deleteConversation(App.get(), String.valueOf(otherUid));
    }

    @Override
    public void sendGift(final long uid, final int giftId, final SendListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUser().getUid());
        params.put("otheruid", String.valueOf(uid));
        ApiClient.getUserDetail(params, new ResponseListener<OtherDetail>() {
            @Override
            public void onAsyncResponse(OtherDetail otherDetail) {

            }

            @Override
            public void onResponse(OtherDetail otherDetail) {

                final ChatMessage message = new ChatMessage();
                message.setUid(uid);
                message.setNickName(otherDetail.getNickname());
                message.setAvatar(otherDetail.getAvatar());
                message.setMsgType(ChatMessage.MSG_TYPE_ON_RECV_GIFT);
                message.setSend(true);
                message.setSendTime(System.currentTimeMillis() / 1000);
                message.setSeq(++seqCounter);

                GiftMessage giftMessage = new GiftMessage();
                final Gift gift = GiftManager.getInstance().findGift(giftId);
                giftMessage.setGiftId(giftId);
                giftMessage.setQuantity(1);
                giftMessage.setText("");
                giftMessage.setImage(gift.getImg());
                giftMessage.setGift(gift);
                message.setContent(giftMessage.toJson());

                ApiClient.buyGift(uid, gift.getId(), new ResponseListener<String>() {

                    @Override
                    public void onAsyncResponse(String s) {

                    }

                    @Override
                    public void onResponse(String s) {

                        ChatMessageDao.saveConversation(App.get(), message);
                        ChatMessageDao.insertMessage(App.get(), message);
                        if (listener != null) {
                            listener.onSuccess(new ChatMessageResponse(gift.getCost(), message));
                        }
                    }

                    @Override
                    public void onFailure(String errCode, String errMsg) {
                        int iErrCode = -1;
                        try {
                            iErrCode = Integer.parseInt(errCode);
                        } catch (Exception e) {
                        }
                        if (listener != null) {
                            listener.onFailure(null, iErrCode, errMsg);
                        }
                    }
                });
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                if (listener != null) {
                    listener.onFailure(null, -1, errMsg);
                }
            }
        });
    }

    @Override
    public void sendMessage(long uid, String content, int msgType, SendListener listener) {
        sendMessage(uid, msgType, content, listener);
    }

    @Override
    public void sendVoice(final long uid, final String path, final int duration, final UploadCallback listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUser().getUid());
        params.put("otheruid", String.valueOf(uid));
        ApiClient.getUserDetail(params, new ResponseListener<OtherDetail>() {
            @Override
            public void onAsyncResponse(OtherDetail otherDetail) {

            }

            @Override
            public void onResponse(OtherDetail otherDetail) {

                final ChatMessage message = new ChatMessage();
                message.setUid(uid);
                message.setNickName(otherDetail.getNickname());
                message.setAvatar(otherDetail.getAvatar());
                message.setReply(ChatSession.isReply);
                message.setMsgType(ChatMessage.MSG_TYPE_VOICE);
                message.setSend(true);
                message.setSendTime(System.currentTimeMillis() / 1000);
                message.setSeq(++seqCounter);
                String json = "";
                try {
                    JSONObject o = new JSONObject();
                    o.put("url", path);
                    o.put("duration", duration);
                    json = o.toString();
                } catch (Exception e) {
                }

                message.setContent(json);

                ApiClient.uploadAudio(String.valueOf(uid), path, duration, listener);
                ChatMessageDao.saveConversation(App.get(), message);
                ChatMessageDao.insertMessage(App.get(), message);
                onNewMessage(message);
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                if (listener != null) {
                    listener.onFailure(null, parseCode(errCode), errMsg);
                }
            }
        });
    }

    @Override
    public void sayHello(long uid, final String content, final SendListener listener) {

        HashMap<String, String> params = new HashMap<>();
        final String myUid = UserManager.getInstance().getUser().getUid();
        params.put("uid", myUid);
        params.put("otheruid", String.valueOf(uid));
        ApiClient.getUserDetail(params, new ResponseListener<OtherDetail>() {
            @Override
            public void onAsyncResponse(OtherDetail otherDetail) {

            }

            @Override
            public void onResponse(OtherDetail otherDetail) {

                final ChatMessage message = new ChatMessage();
                message.setUid(uid);
                message.setNickName(otherDetail.getNickname());
                message.setAvatar(otherDetail.getAvatar());
                message.setMsgType(ChatMessage.MSG_TYPE_ON_RECV_SAY_HI);
                message.setSend(true);
                message.setSendTime(System.currentTimeMillis() / 1000);
                message.setSeq(++seqCounter);
                String json = "";
                try {
                    JSONObject o = new JSONObject();
                    o.put("text", !TextUtils.isEmpty(content) ? content : "您好，我对您的眼缘不错！");
                    json = o.toString();
                } catch (Exception e) {
                }

                message.setContent(json);

                HashMap<String, String> params = new HashMap<>();
                params.put("uid", myUid);
                params.put("otheruid", String.valueOf(uid));
                ApiClient.sayHello(params, new ResponseListener<String>() {

                    @Override
                    public void onAsyncResponse(String s) {

                    }

                    @Override
                    public void onResponse(String s) {

                        ChatMessageDao.insertMessage(App.get(), message);
                        onNewMessage(message);
                        if (listener != null) {
                            listener.onSuccess(new ChatMessageResponse(0));
                        }
                    }

                    @Override
                    public void onFailure(String errCode, String errMsg) {
                        if (listener != null) {
                            listener.onFailure(message, parseCode(errCode), errMsg);
                        }
                    }
                });
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                if (listener != null) {
                    listener.onFailure(null, parseCode(errCode), errMsg);
                }
            }
        });

    }

    @Override
    public void sendVideo(long uid, final String url, final String poster, final int duration, final UploadCallback listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUser().getUid());
        params.put("otheruid", String.valueOf(uid));
        ApiClient.getUserDetail(params, new ResponseListener<OtherDetail>() {
            @Override
            public void onAsyncResponse(OtherDetail otherDetail) {

            }

            @Override
            public void onResponse(OtherDetail otherDetail) {

                final ChatMessage message = new ChatMessage();
                message.setUid(uid);
                message.setNickName(otherDetail.getNickname());
                message.setAvatar(otherDetail.getAvatar());
                message.setReply(ChatSession.isReply);
                message.setMsgType(ChatMessage.MSG_TYPE_VIDEO);
                message.setSend(true);
                message.setSendTime(System.currentTimeMillis() / 1000);
                message.setSeq(++seqCounter);
                String json = "";
                try {
                    JSONObject o = new JSONObject();
                    o.put("url", url);
                    o.put("duration", duration);
                    o.put("poster", poster);
                    json = o.toString();
                } catch (Exception e) {
                }

                message.setContent(json);

                ApiClient.uploadVideoFile(String.valueOf(uid), url, poster, duration, listener);

                ChatMessageDao.saveConversation(App.get(), message);
                ChatMessageDao.insertMessage(App.get(), message);
                onNewMessage(message);
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                if (listener != null) {
                    listener.onFailure(null, parseCode(errCode), errMsg);
                }
            }
        });
    }

    @Override
    public void sendImage(long uid, final String url, final boolean confirm, final UploadCallback listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUser().getUid());
        params.put("otheruid", String.valueOf(uid));
        ApiClient.getUserDetail(params, new ResponseListener<OtherDetail>() {
            @Override
            public void onAsyncResponse(OtherDetail otherDetail) {

            }

            @Override
            public void onResponse(OtherDetail otherDetail) {

                final ChatMessage message = new ChatMessage();
                message.setUid(uid);
                message.setNickName(otherDetail.getNickname());
                message.setAvatar(otherDetail.getAvatar());
                message.setMsgType(ChatMessage.MSG_TYPE_IMG);
                message.setSend(true);
                message.setSendTime(System.currentTimeMillis() / 1000);
                message.setSeq(++seqCounter);
                String json = "";
                try {
                    JSONObject o = new JSONObject();
                    o.put("url", url);
                    o.put("mask", 0);
                    json = o.toString();
                } catch (Exception e) {
                }

                message.setContent(json);

                ApiClient.uploadImage(String.valueOf(uid), url, confirm, listener);

                ChatMessageDao.saveConversation(App.get(), message);
                ChatMessageDao.insertMessage(App.get(), message);
                onNewMessage(message);
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                if (listener != null) {
                    listener.onFailure(null, parseCode(errCode), errMsg);
                }
            }
        });
    }

    @Override
    public void init(Context ctx) {
        UserBean user = UserManager.getInstance().getUser();
        RecordsDbHelper.setUserId(user.getUid());
        if (chatService == null) {
            Intent i = new Intent(ctx, ChatService.class);
            i.setAction("init");
            UserBean.Config config = UserManager.getInstance().getImConfig();
            PushConfig.Protocol protocol = new PushConfig.Protocol();
            protocol.domain = config.getDomain();
            ChatManager.defaultTitle = config.getDomain();
            protocol.uid = user.getUid();
            protocol.protoVer = String.valueOf(config.getProtoVer());
            protocol.signVer = String.valueOf(config.getSignVer());
            protocol.imToken = config.getImtoken();
            i.putExtra("protocol", protocol);

            ContextCompat.startForegroundService(ctx, i);
            if (ctx.getApplicationContext().bindService(i, serviceConnection, Context.BIND_AUTO_CREATE)) {
                serviceBound = true;
                Log.d(TAG, "bindService OK");
            } else {
                Log.d(TAG, "bindService fail");
            }
        } else {
            try {
                chatService.attachService(serviceCallback);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public int getUnreadCount() {
        synchronized (this) {
            return unreadCount;
        }
    }

    @Override
    public void setActiveChatUid(long uid) {
        activeChatUid = uid;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                onNewMessage((ChatMessage) msg.obj);
                break;
            case 2:
                dispatchToListener((ChatMessage) msg.obj);
                break;
            default:
                break;
        }
    }

    public void showNotification(ChatMessage chatMessage) {
        Context ctx = App.get();
        String msg;
        switch (chatMessage.getMsgType()) {
            case 1:
                msg = "\u6536\u5230\u4e00\u6761\u65b0\u6d88\u606f " + chatMessage.getContent();
                break;
            case 7:
                GiftMessage temp = GiftMessage.fromJson(chatMessage.getContent());
                if (temp != null && temp.getGift() != null) {
                    msg = "\u6536\u5230\u4e00\u6761\u65b0\u6d88\u606f [" + temp.getGift().getName() + "]";
                } else {
                    msg = "\u6536\u5230\u4e00\u6761\u65b0\u6d88\u606f [\u793c\u7269]";
                }
                break;
            case 8:
                msg = "\u6536\u5230\u4e00\u6761\u65b0\u6d88\u606f [\u6253\u62db\u547c]";
                break;
            case 2:
                msg = "\u6536\u5230\u4e00\u6761\u65b0\u6d88\u606f [\u56fe\u7247] \u6d88\u606f";
                break;
            case 3:
                msg = "\u6536\u5230\u4e00\u6761\u65b0\u6d88\u606f [\u8bed\u97f3] \u6d88\u606f";
                break;
            case 4:
                msg = "\u6536\u5230\u4e00\u6761\u65b0\u6d88\u606f [\u89c6\u9891] \u6d88\u606f";
                break;
            case 5:
                msg = "\u6536\u5230\u4e00\u6761\u65b0\u6d88\u606f [\u7ea2\u5305] \u6d88\u606f";
                break;
            case 12:
                msg = "\u6536\u5230\u4e00\u6761\u65b0\u6d88\u606f [\u8bed\u97f3\u9080\u8bf7]";
                break;
            case 13:
                msg = "\u6536\u5230\u4e00\u6761\u65b0\u6d88\u606f [\u89c6\u9891\u9080\u8bf7]";
                break;
            case 100:
                msg = "\u6536\u5230\u4e00\u6761\u65b0\u6d88\u606f [\u8bed\u97f3\u901a\u8bdd]";
                break;
            case 101:
                msg = "\u6536\u5230\u4e00\u6761\u65b0\u6d88\u606f [\u89c6\u9891\u901a\u8bdd]";
                break;
            default:
                msg = "\u8bf7\u5347\u7ea7\u6700\u65b0\u7248\u672c\u67e5\u770b\u8be5\u6d88\u606f";
                break;
        }

        // On the lock screen the message is shown by a wake-up activity
        KeyguardManager km = (KeyguardManager) ctx.getSystemService(Context.KEYGUARD_SERVICE);
        if (km.inKeyguardRestrictedInputMode()) {
            Intent wakeLockIntent = new Intent(ctx, Wake_LockAct.class);
            wakeLockIntent.putExtra("chat_message", (Serializable) chatMessage);
            wakeLockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(wakeLockIntent);

            return;
        }

        if ((getStatus() == 2 && !CommonUtil.isAppInForeground(App.get()))) {
            try {

                ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);

                Intent intent = new Intent(ctx, UserMailNotifyAct.class);
                intent.putExtra("chat_message", (Serializable) chatMessage);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                if (runningTaskInfos.get(0).topActivity.getClassName().contains("Launcher")) {

                    // On the home screen a notification is posted instead of opening the dialog
                    int id = (int) chatMessage.getUid();
                    RemoteViews remoteView = new RemoteViews("com.jdd.zwb", R.layout.ch);
                    remoteView.setTextViewText(R.id.a5m, chatMessage.getNickName());
                    remoteView.setTextViewText(R.id.a5g, msg);
                    Intent intent1 = new Intent(ctx, MainActivity.class);
                    intent1.setAction("com.jdd.zwb.action.push");
                    intent1.putExtra("push_id", id);
                    intent1.putExtra("push_msg_type", 1);
                    PushNotification notification = new PushNotification.Builder(ctx).setNotificationId(id).setIconRes(ctx.getApplicationInfo().icon).setTitle("\u65b0\u6d88\u606f\u63d0\u9192")
                            .setText(msg).setVibrate(TipSettings.shouldVibrate()).setSound(TipSettings.shouldPlaySound()).build();
                    String avatarUri = chatMessage.getAvatar();
                    if (TextUtils.isEmpty(avatarUri)) {
                        remoteView.setImageViewResource(R.id.a5i, R.drawable.s1);
                    } else {
                        Picasso.with(ctx).load(avatarUri).into(remoteView, R.id.a5i, id, notification.getNotification());
                    }
                    notification.show(intent1, remoteView);

                    return;
                }
                ctx.startActivity(intent);
            } catch (Exception e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }
    }

	@Override
	public void addMailListener(final MailListener listener) {
        UserBean user = UserManager.getInstance().getUser();
        if (user == null || TextUtils.isEmpty(user.getUid())) {
            if (listener != null) {
                listener.onMailsLoaded(null);
            }
            return;
        }
        final String myid = user.getUid();
        RecordsDbHelper.setUserId(user.getUid());
        List<ChatMessage> records = ChatMessageDao.listConversations(App.get(), Long.parseLong(myid));
        if (records == null || records.size() == 0) {
            if (listener != null) {
                listener.onMailsLoaded(null);
            }
            return;
        }
        List<Mail> mails = new ArrayList<>();
        int totalUnread = 0;
        for (ChatMessage record : records) {
            Mail mail = new Mail();
            mail.setUid(record.getUid());
            mail.setNickName(record.getNickName());
            mail.setAvatar(record.getAvatar());
            mail.setMsgType(record.getMsgType());
            mail.setLastMessage(record.getContent());
            mail.setTimeStamp(record.getSendTime());
            mail.setSeq(record.getSeq());
            mail.setSend(record.isSend());
            mail.setReply(record.isReply());
            final int unRead = record.getUnReadNum();
            totalUnread += unRead;
            mail.setUnReadNum(unRead);
            mails.add(mail);
        }
        if (listener != null) {
            listener.onMailsLoaded(mails);
        }
        final int finalTotalUnread = totalUnread;
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                setUnreadCount(finalTotalUnread);
            }
        });
	}

	@Override
	public void addMessageListener(ReceiveListener listener) {
        synchronized (this) {
            if (listener == null)
                return;

            boolean has = false;
            for (WeakReference<ReceiveListener> l : messageListeners) {
                if (l.get() != null && l.get() == listener) {
                    has = true;
                    break;
                }
            }
            if (!has) {
                messageListeners.add(new WeakReference<ReceiveListener>(listener));
            }
            // A listener that also takes the type 6 messages (MainActivity) becomes the callback.
            if (listener instanceof ChatMessageListener) {
                callback = new WeakReference<>((ChatMessageListener) listener);
            }
        }
	}

	@Override
	public void addStatusListener(StatusListener listener) {
        synchronized (this) {
            if (listener == null)
                return;

            boolean has = false;
            for (WeakReference<StatusListener> l : unreadListeners) {
                if (l.get() != null && l.get() == listener) {
                    has = true;
                    break;
                }
            }
            if (!has) {
                unreadListeners.add(new WeakReference<StatusListener>(listener));
            }
        }
	}

	@Override
	public void onCallMessage(final CallMessage callMessage) {

        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUser().getUid());
        params.put("otheruid", callMessage.getTargetId());
        ApiClient.getUserDetail(params, new ResponseListener<OtherDetail>() {
            @Override
            public void onAsyncResponse(OtherDetail otherDetail) {

            }

            @Override
            public void onResponse(OtherDetail otherDetail) {

                final String uid = otherDetail.getUid();
                if (TextUtils.isEmpty(uid)) {
                    onFailure("-1", "\u7528\u6237\u4e0d\u5b58\u5728");
                    return;
                }

                final ChatMessage message = new ChatMessage();
                message.setUid(Long.parseLong(uid));
                message.setNickName(otherDetail.getNickname());
                message.setAvatar(otherDetail.getAvatar());
                message.setMsgType(callMessage.getContent().getMsgType() == 3 ? 100 : 101);
                message.setSend(callMessage.isSend());
                message.setSendTime(callMessage.getSendTime() / 1000);
                message.setSeq(++seqCounter);
                String json = "";
                try {
                    JSONObject o = new JSONObject();
                    o.put("extra", callMessage.getContent().getExtra());
                    o.put("reason", callMessage.getContent().getReason());
                    json = o.toString();
                } catch (Exception e) {
                }

                message.setContent(json);

                ChatMessageDao.saveConversation(App.get(), message);
                ChatMessageDao.insertMessage(App.get(), message);
                onNewMessage(message);
            }

            @Override
            public void onFailure(String errCode, String errMsg) {

            }
        });
	}

    @Override
    public void removeMessageListener(ReceiveListener listener) {
        synchronized (this) {
            if (listener == null)
                return;

            WeakReference<ReceiveListener> ref = null;
            for (WeakReference<ReceiveListener> l : messageListeners) {
                if (l.get() != null && l.get() == listener) {
                    ref = l;
                    break;
                }
            }
            if (ref != null) {
                messageListeners.remove(ref);
            }
        }
    }

    @Override
    public void removeStatusListener(StatusListener listener) {
        synchronized (this) {
            if (listener == null)
                return;

            WeakReference<StatusListener> ref = null;
            for (WeakReference<StatusListener> l : unreadListeners) {
                if (l.get() != null && l.get() == listener) {
                    ref = l;
                    break;
                }
            }
            if (ref != null) {
                unreadListeners.remove(ref);
            }
        }
    }

    /**
     * Loads up to 20 stored messages.
     *
     * @return
     */
    @Override
    public List<ChatMessage> getMessages() {
        return ChatMessageDao.listMessages(App.get(), 0L, activeChatUid, 0, 20);
    }

    @Override
    public void release(Context ctx) {
        setUnreadCount(0);
        setActiveChatUid(0L);
        if (serviceBound) {
            serviceBound = false;
            chatService = null;
            ctx.getApplicationContext().unbindService(serviceConnection);
        }
        ctx.stopService(new Intent(ctx, ChatService.class));
    }

    @Override
    public void sayHelloToUsers(final String uids, final String content, final SendListener listener) {
        App.get();
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUser().getUid());
        params.put("otheruid", uids);
        ApiClient.sayHello(params, new ResponseListener<String>() {
            @Override
            public void onAsyncResponse(String s) {

            }

            @Override
            public void onResponse(String s) {

                PrefsManager.getInstance().putLong("sayHi", System.currentTimeMillis());

                String[] uidarr = uids.split(",");
                for (String uid : uidarr) {
                    final ChatMessage message = new ChatMessage();
                    message.setUid(Long.parseLong(uid));
                    message.setNickName("");
                    message.setAvatar("");
                    message.setMsgType(ChatMessage.MSG_TYPE_ON_RECV_SAY_HI);
                    message.setSend(true);
                    message.setSendTime(System.currentTimeMillis() / 1000);
                    message.setSeq(++seqCounter);
                    String json = "";
                    try {
                        JSONObject o = new JSONObject();
                        o.put("text", !TextUtils.isEmpty(content) ? content : "\u60a8\u597d\uff0c\u6211\u5bf9\u60a8\u7684\u773c\u7f18\u4e0d\u9519\uff01");
                        json = o.toString();
                    } catch (Exception e) {
                    }

                    message.setContent(json);

                    ChatMessageDao.insertMessage(App.get(), message);
                    onNewMessage(message);
                }
                if (listener != null) {
                    listener.onSuccess(null);
                }
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                if (listener != null) {
                    listener.onFailure(null, parseCode(errCode), errMsg);
                }
            }
        });

    }

    @Override
    public void sendSystemMessage(final long uid, final String content, final SendListener listener) {
        userInfoCache.getUser(String.valueOf(uid), new UserInfoCache.UserCallback() {
            @Override
            public void onUserLoaded(UserInfo2 user) {
                if (user == null) {
                    if (listener != null) {
                        listener.onFailure(null, -1, "");
                    }
                    return;
                }
                final ChatMessage message = new ChatMessage(uid, user.getNickName(), user.getAvatar(), 1, true,
                        System.currentTimeMillis() / 1000, ++seqCounter, content);
                message.setStatus(1);
                message.setReply(ChatSession.isReply);
                ChatMessageDao.saveConversation(App.get(), message);
                ChatMessageDao.insertMessage(App.get(), message);
                onNewMessage(message);
                if (listener != null) {
                    ApiClient.sendChatMessageDirect(uid, message.getMsgType(), content, message.getSeq(), new ResponseListener<ChatMessageResponse>() {
                        @Override
                        public void onAsyncResponse(ChatMessageResponse chatMessage) {
                        }

                        @Override
                        public void onResponse(ChatMessageResponse chatMessage) {
                            updateMessageStatus(message, 0);
                            if (listener != null) {
                                listener.onSuccess(chatMessage);
                            }
                        }

                        @Override
                        public void onFailure(String errCode, String errMsg) {
                            updateMessageStatus(message, 2);
                            if (listener != null) {
                                listener.onFailure(message, parseCode(errCode), errMsg);
                            }
                        }
                    });
                } else {
                    updateMessageStatus(message, 0);
                }
            }
        });
    }

    @Override
    public long getActiveChatUid() {
        return activeChatUid;
    }

    @Override
    public void ensureServiceRunning(Context ctx) {
        boolean isServiceRunning = ServiceUtil.isServiceRunning(ctx, "com.weltetia.android.service.ChatService");
        if (!isServiceRunning) {
            chatService = null;
            init(ctx);
        }
    }

    /**
     * Server error codes are numeric; anything else is reported as -1.
     */
    private static int parseCode(String errCode) {
        try {
            return Integer.parseInt(errCode);
        } catch (Exception e) {
            return -1;
        }
    }

    public ChatMessageListener getCallback() {
        if (callback == null)
            return null;
        return callback.get();
    }
}
