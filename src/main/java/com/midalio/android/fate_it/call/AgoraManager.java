/*
 * Wraps the Agora signalling client in a process-wide singleton that logs a user in, sends and
 * answers channel invites, joins and leaves channels and relays channel messages. One callback
 * object receives every signalling event and fans it out to whichever listeners are set; for
 * accepted and rejected invites with no CallStateListener it sends local broadcasts instead, using
 * the GiftUiHandler's Context. Incoming invites are routed by the type of the parsed CallMessage
 * and by the number stored through setState: 0 lets an invite through, any other value refuses it.
 * Most outgoing calls are skipped while no client exists, so login must run first to create one.
 */
package com.midalio.android.fate_it.call;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.midalio.android.fate_it.App;
import com.xrzs.media.voip.call.message.CallInvite;
import com.xrzs.media.voip.call.message.CallMessage;
import com.xrzs.media.voip.call.message.CallResult;
import com.xrzs.media.voip.util.MainThread;

import io.agora.AgoraAPIOnlySignal;
import io.agora.IAgoraAPI;
import io.agora.NativeAgoraAPI;

public class AgoraManager {
    private static final String TAG = "AgoraManager";
    /**
     * Created on the first getInstance call and shared by every caller after that.
     */
    private static AgoraManager instance;
    public InviteAcceptListener inviteAcceptListener;
    private AgoraAPIOnlySignal signal;
    private String currentUser;
    private ChannelListener channelListener;
    private CallStateListener callStateListener;
    /**
     * Set true when a type 2 invite message arrives. Cleared when a type 1 message arrives, or
     * inside the posted runnable after the accept listener has run in onInviteAcceptedByPeer,
     * where it decides whether that listener is called at all.
     */
    public boolean inviteInProgress = false;
    public boolean autoReconnect = true;
    private InviteEndListener inviteEndListener;
    private InviteListener inviteListener;
    /**
     * Only setState changes this value; onInviteReceived treats 0 as the one value that lets type
     * 1 and type 2 messages through.
     */
    private int state;
    private GiftUiHandler uiHandler;

    /**
     * Synchronized so that concurrent first calls still create a single instance. The handler is
     * installed once, at creation; GiftSender.register can install it again later.
     */
    public static synchronized AgoraManager getInstance() {
        if (instance == null) {
            instance = new AgoraManager();
            // GiftSender is the gift and recharge UI; it also gives the broadcasts their Context.
            instance.setUiHandler(GiftSender.getInstance());
        }
        return instance;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUiHandler(GiftUiHandler uiHandler) {
        this.uiHandler = uiHandler;
    }

    public void setInviteAcceptListener(InviteAcceptListener inviteAcceptListener) {
        this.inviteAcceptListener = inviteAcceptListener;
    }

    public void setInviteEndListener(InviteEndListener inviteEndListener) {
        this.inviteEndListener = inviteEndListener;
    }

    public void setCallStateListener(CallStateListener callStateListener) {
        this.callStateListener = callStateListener;
    }

    public void setChannelListener(ChannelListener channelListener) {
        this.channelListener = channelListener;
    }

    public void setInviteListener(InviteListener inviteListener) {
        this.inviteListener = inviteListener;
    }

    /**
     * Registered on the client in every login call. Listener calls in the invite-received and
     * invite-accepted paths are posted through MainThread; the other handlers call their listeners
     * directly on the thread that delivers the event.
     */
    private IAgoraAPI.ICallBack callback = new NativeAgoraAPI.CallBack() {
        @Override
        public void onQueryUserStatusResult(String name, String status) {
            // A queried user whose status is "0" is logged in under that name, which replaces
            // currentUser. Every other status is ignored.
            if (status.equals("0")) {
                login(name);
            }
        }

        @Override
        public void onLoginSuccess(int i, int i1) {
            Log.d("xxxx", "mAgoraCallBack onLoginSuccess");

        }

        @Override
        public void onLoginFailed(int i) {
            Log.d("xxxx", "mAgoraCallBack onLoginFailed code=" + i);
        }

        @Override
        public void onError(String eventType, int eventCode, String msg) {
            // A "not login" error logs in again as the account passed to the last login call.
            // Every other error is ignored.
            if ("not login".equals(msg)) {
                login(currentUser);
            }
        }

        @Override
        public void onUserAttrAllResult(String s, String s1) {

        }

        @Override
        public void onReconnecting(int nretry) {
            super.onReconnecting(nretry);
            Log.e("111", currentUser + "连接次数：" + nretry);
        }

        @Override
        public void onMessageChannelReceive(String channelName, String account, int uid, String msg) {
            super.onMessageChannelReceive(channelName, account, uid, msg);
            if (channelListener != null) {
                channelListener.onMessageReceived(channelName, account, msg);
            }
        }

        @Override
        public void onInviteReceived(final String channelID, final String account, final int uid, final String extra) {
            // The invite's extra string carries the serialized CallMessage. A payload that does
            // not parse is dropped without any reply to the inviter.
            CallMessage message = CallMessage.parse(extra);
            if (message == null) {
                return;
            }
            // The casts below rely on type 1 being a CallResult and type 2 a CallInvite. Any other
            // type returns without a reply.
            switch (message.getType()) {
                case 1:
                    inviteInProgress = false;
                    if (getState() == 0){
                        final CallResult result = (CallResult) message;
                        MainThread.post(new Runnable() {
                            @Override
                            public void run() {
                               // Result code 3 reaches onInvite as state 3, and every other code
                               // as state 4; for example, a result with code 5 arrives as state 4.
                               if (result.getCode() == 3){
                                   if (inviteListener != null){
                                       inviteListener.onInvite(account,channelID, 3,extra);
                                   }
                               }else{
                                   if (inviteListener != null){
                                       inviteListener.onInvite(account,channelID, 4,extra);
                                   }
                               }
                            }
                        });

                        // Returning here skips the refusal at the end; only a non-zero state falls
                        // through to it.
                        return;
                    }
                    break;
                case 2:
                    inviteInProgress = true;
                    if (getState() == 0){
                        // The invite is accepted on the signalling channel before the listener
                        // hears of it, and the listener gets the invite info rather than the raw
                        // extra.
                        acceptInvite(channelID, account, extra);
                        final CallInvite invite = (CallInvite) message;
                        if (inviteAcceptListener != null) {
                            MainThread.post(new Runnable() {
                                @Override
                                public void run() {
                                    inviteAcceptListener.onAcceptedByPeer(channelID, account, invite.getInviteInfo());
                                }
                            });
                        }
                        // Returns even when no accept listener is set, so the invite is still
                        // accepted and never refused.
                        return;
                    }
                    break;
                default:
                    return;
            }
            // busy: refuse the incoming invite
            signal.channelInviteRefuse(channelID, account, 0, extra);
        }

        @Override
        public void onInviteRefusedByPeer(String channelID, String account, int uid, String extra) {
            super.onInviteRefusedByPeer(channelID, account, uid, extra);
            // Refusals are routed by the same CallMessage type as invites. Type 1 goes to the
            // CallStateListener if one is set, otherwise to a REMOTE_REJECT local broadcast
            // carrying the channel ID; type 2 and unknown types do nothing.
            CallMessage message = CallMessage.parse(extra);
            if (message == null) {
                return;
            }
            switch (message.getType()) {
                case 1:
                    if (callStateListener != null) {
                        callStateListener.onInviteRejected(channelID, account, extra);
                    } else {
                        Intent intent = new Intent("com.xrzs.viop.Intent.action.REMOTE_REJECT");
                        intent.putExtra("CHANNEL_ID", channelID);
                        // The broadcast needs a handler whose getContext returns a Context,
                        // because LocalBroadcastManager is obtained from it.
                        LocalBroadcastManager.getInstance(uiHandler.getContext()).sendBroadcast(intent);
                    }
                    break;
                case 2:
                    break;
            }
        }

        @Override
        public void onInviteEndByPeer(String channelID, String account, int uid, String extra) {
            super.onInviteEndByPeer(channelID, account, uid, extra);
            // Both listeners are told independently, CallStateListener first, and neither one
            // suppresses the other.
            if (callStateListener != null) {
                callStateListener.onInviteEnded(channelID, account);
            }
            if (inviteEndListener != null) {
                inviteEndListener.onInviteEnded(channelID, account);
            }
        }

        @Override
        public void onChannelLeaved(String channelName, int uid) {
            super.onChannelLeaved(channelName, uid);
            if (channelListener != null) {
                channelListener.onChannelLeft(channelName, uid);
            }
        }

        @Override
        public void onChannelJoined(String channelName) {
            super.onChannelJoined(channelName);
        }

        @Override
        public void onChannelJoinFailed(String channelName, final int ecode) {
            super.onChannelJoinFailed(channelName, ecode);
            if (channelListener != null) {
                channelListener.onChannelJoinFailed(channelName, ecode);
            }
        }

        @Override
        public void onInviteAcceptedByPeer(final String channelID, final String account, int uid, final String extra) {
            // Uses the same listener-or-broadcast choice as rejections, here with the
            // INVITE_ACCEPT action.
            if (callStateListener != null) {
                callStateListener.onInviteAccepted(channelID, account, extra);
            } else {
                Intent intent = new Intent("com.xrzs.viop.Intent.action.INVITE_ACCEPT");
                intent.putExtra("CHANNEL_ID", channelID);
                LocalBroadcastManager.getInstance(uiHandler.getContext()).sendBroadcast(intent);
            }
            // The accept listener is called only while an invite is in progress, and it gets an
            // empty extra. The flag is cleared inside the runnable, so it stays true until the
            // main thread has run it.
            if (inviteInProgress && inviteAcceptListener != null) {
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        inviteAcceptListener.onAcceptedByPeer(channelID, account, "");
                        inviteInProgress = false;
                    }
                });
            }
        }

        @Override
        public void onInviteFailed(String channelID, String account, int uid, int code, String extra) {
            super.onInviteFailed(channelID, account, uid, code, extra);
            // Only the failure code reaches the listener; the extra is only logged.
            if (callStateListener != null) {
                callStateListener.onInviteFailed(code);
            }
            Log.d(TAG, "InviteFaild" + code + "----" + extra);

        }

        @Override
        public void onChannelUserLeaved(String account, int uid) {
            super.onChannelUserLeaved(account, uid);
        }
    };

    /**
     * Gets the client for the app context and vendor ID, registers the shared callback again and
     * calls login2. Any exception is caught and dropped, so callers get no sign that the login
     * failed.
     */
    public void login(String account) {
        try {
            String vendorId = "YOUR_AGORA_APP_ID";
            // Recorded before the client is fetched, so onError and joinChannel log in again as
            // this account even if the steps below throw.
            currentUser = account;
            signal = AgoraAPIOnlySignal.getInstance(App.getAppContext(), vendorId);
            signal.callbackSet(callback);
            signal.login2(vendorId, account, "_no_need_token", 0, "", 5, 3);
        } catch (Exception e) {
        }

    }

    public void sendMessage(String channelID, String content) {
        if (signal != null) {
            signal.messageChannelSend(channelID, content, "");
        }
    }

    /**
     * Sends the message as its extra string, which the peer's onInviteReceived turns back into a
     * CallMessage with CallMessage.parse. The client is called directly here, so login must have
     * run first.
     */
    public void inviteUser(String channelID, String account, CallMessage msg) {
        signal.channelInviteUser2(channelID, account, msg.getExtra());
    }

    public void acceptInvite(String channelID, String account, String extra) {
        if (signal != null) {
            signal.channelInviteAccept(channelID, account, 0, extra);
        }
    }

    public void logout() {
        if (signal != null) {
            signal.logout();
        }
    }

    /**
     * When no client has been created yet, this logs in as the last recorded user first, so that
     * channelJoin has a client to call.
     */
    public void joinChannel(String channelID) {
        if (signal == null) {
            login(currentUser);
        }
        signal.channelJoin(channelID);
    }

    public void endInvite(String channelID, String account) {
        if (signal != null) {
            signal.channelInviteEnd(channelID, account, 0);
        }
    }

    public void leaveChannel(String channelID) {
        if (signal != null) {
            signal.channelLeave(channelID);
        }
    }

    /**
     * With a client, this asks for the user's status, and onQueryUserStatusResult logs in as that
     * user when the status is "0". Without a client it logs in as that user straight away.
     */
    public void queryStatus(String account) {
        if (signal != null){
            signal.queryUserStatus(account);
        }else {
            login(account);
        }
    }

    /**
     * When set, this takes the place of the local broadcasts for accepted and rejected invites. It
     * also receives invites ended by the peer and invite failures.
     */
    public interface CallStateListener {
        void onInviteAccepted(String channelID, String account, String extra);

        void onInviteRejected(String channelID, String account, String extra);

        void onInviteEnded(String channelID, String account);

        void onInviteFailed(int code);
    }

    public interface InviteAcceptListener {
        void onAcceptedByPeer(String channelID, String account, String extra);
    }

    public interface InviteEndListener {
        void onInviteEnded(String channelID, String account);
    }

    public interface ChannelListener {
        void onMessageReceived(String channelID, String account, String extra);

        void onChannelLeft(String channelID, int uid);

        void onChannelJoinFailed(String channelName, int ecode);
    }
    /**
     * state is 3 or 4, chosen in onInviteReceived from the CallResult code.
     */
    public interface InviteListener{
        void onInvite(String account,String channelID,int state,String extra);
    }
    /**
     * getContext supplies the Context for the local broadcasts, and GiftUi forwards its recharge
     * and gift-dialog requests here.
     */
    public interface GiftUiHandler {
        void showRecharge(Context context);
        void showGiftDialog(Context context, String uid);

        Context getContext();
    }
    public GiftUiHandler getUiHandler() {
        return uiHandler;
    }

    public int getState() {
        return state;
    }
}
