// Stand-in for Agora signalling's AgoraAPIOnlySignal client. There is no signalling server: the
// clients logged in within one process reach each other through an in-process registry of
// accounts and channels, so messages, invitations (invite, accept, refuse, end) and channel
// messages go between them. getInstance() gives the app's client; a further client made with
// the constructor can log in as another account and play the other side of a call.
// Events are delivered on one signalling event thread, as the real SDK's are.
// A channel message reaches every client in the channel, the sender included when it has joined.
package io.agora;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AgoraAPIOnlySignal implements IAgoraAPI {

    /** Error code of a call made before logging in. */
    private static final int ECODE_NOT_LOGIN = 102;
    /** Login failure code for an empty account. */
    private static final int ECODE_LOGIN_INVALID_ACCOUNT = 1;
    /** Invite failure code when the invited account is not logged in. */
    private static final int ECODE_INVITE_PEER_OFFLINE = 700;
    /** Join failure code for an empty channel name. */
    private static final int ECODE_JOIN_INVALID_CHANNEL = 1;

    private static final ExecutorService EVENTS = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "signal-events");
            t.setDaemon(true);
            return t;
        }
    });
    private static final Map<String, AgoraAPIOnlySignal> ONLINE = new HashMap<>();
    private static final Map<String, Set<AgoraAPIOnlySignal>> CHANNELS = new HashMap<>();
    private static AgoraAPIOnlySignal instance;
    private static int lastUid;

    private final Context context;
    private final String appId;
    private volatile IAgoraAPI.ICallBack callback;
    private String account;
    private int uid;
    private final Set<String> channels = new LinkedHashSet<>();

    public AgoraAPIOnlySignal(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public static synchronized AgoraAPIOnlySignal getInstance(Context context, String appId) {
        if (instance == null) {
            instance = new AgoraAPIOnlySignal(context, appId);
        }
        return instance;
    }

    public void callbackSet(IAgoraAPI.ICallBack callback) {
        this.callback = callback;
    }

    /**
     * Logs in as account (answered by onLoginSuccess, or onLoginFailed for an empty account).
     * uid 0 means a new uid is given. A client that was logged in as the same account loses it.
     */
    public void login2(String appId, String account, String token, int uid, String deviceID,
                       int retryTimeInS, int retryCount) {
        synchronized (AgoraAPIOnlySignal.class) {
            if (account == null || account.isEmpty()) {
                post(this, new Event() {
                    @Override
                    public void on(ICallBack cb) {
                        cb.onLoginFailed(ECODE_LOGIN_INVALID_ACCOUNT);
                    }
                });
                return;
            }
            if (this.account != null) {
                signOut();
            }
            AgoraAPIOnlySignal previous = ONLINE.get(account);
            if (previous != null && previous != this) {
                previous.signOut();
            }
            this.account = account;
            this.uid = uid != 0 ? uid : ++lastUid;
            ONLINE.put(account, this);
            final int myUid = this.uid;
            post(this, new Event() {
                @Override
                public void on(ICallBack cb) {
                    cb.onLoginSuccess(myUid, 0);
                }
            });
        }
    }

    public void logout() {
        synchronized (AgoraAPIOnlySignal.class) {
            signOut();
        }
    }

    /**
     * Answers onQueryUserStatusResult with "1" when account is logged in, else "0".
     */
    public void queryUserStatus(final String account) {
        synchronized (AgoraAPIOnlySignal.class) {
            final String status = ONLINE.containsKey(account) ? "1" : "0";
            post(this, new Event() {
                @Override
                public void on(ICallBack cb) {
                    cb.onQueryUserStatusResult(account, status);
                }
            });
        }
    }

    public void channelJoin(final String channelID) {
        synchronized (AgoraAPIOnlySignal.class) {
            if (!loggedIn("channelJoin")) {
                return;
            }
            if (channelID == null || channelID.isEmpty()) {
                post(this, new Event() {
                    @Override
                    public void on(ICallBack cb) {
                        cb.onChannelJoinFailed(channelID, ECODE_JOIN_INVALID_CHANNEL);
                    }
                });
                return;
            }
            Set<AgoraAPIOnlySignal> members = CHANNELS.get(channelID);
            if (members == null) {
                members = new LinkedHashSet<>();
                CHANNELS.put(channelID, members);
            }
            members.add(this);
            channels.add(channelID);
            post(this, new Event() {
                @Override
                public void on(ICallBack cb) {
                    cb.onChannelJoined(channelID);
                }
            });
        }
    }

    public void channelLeave(String channelID) {
        synchronized (AgoraAPIOnlySignal.class) {
            if (!loggedIn("channelLeave")) {
                return;
            }
            leave(channelID);
        }
    }

    /**
     * Sends msg to every client in channelID.
     */
    public void messageChannelSend(final String channelID, final String msg, String msgID) {
        synchronized (AgoraAPIOnlySignal.class) {
            if (!loggedIn("messageChannelSend")) {
                return;
            }
            Set<AgoraAPIOnlySignal> members = CHANNELS.get(channelID);
            if (members == null) {
                return;
            }
            final String from = account;
            final int fromUid = uid;
            for (AgoraAPIOnlySignal member : members) {
                post(member, new Event() {
                    @Override
                    public void on(ICallBack cb) {
                        cb.onMessageChannelReceive(channelID, from, fromUid, msg);
                    }
                });
            }
        }
    }

    /**
     * Invites account to channelID: its client gets onInviteReceived, or this one onInviteFailed
     * (code 700) when account is not logged in.
     */
    public void channelInviteUser2(final String channelID, final String account, final String extra) {
        synchronized (AgoraAPIOnlySignal.class) {
            if (!loggedIn("channelInviteUser2")) {
                return;
            }
            AgoraAPIOnlySignal peer = ONLINE.get(account);
            if (peer == null) {
                post(this, new Event() {
                    @Override
                    public void on(ICallBack cb) {
                        cb.onInviteFailed(channelID, account, 0, ECODE_INVITE_PEER_OFFLINE, extra);
                    }
                });
                return;
            }
            final String from = this.account;
            final int fromUid = uid;
            post(peer, new Event() {
                @Override
                public void on(ICallBack cb) {
                    cb.onInviteReceived(channelID, from, fromUid, extra);
                }
            });
        }
    }

    /** Accepts the invitation account sent; its client gets onInviteAcceptedByPeer. */
    public void channelInviteAccept(final String channelID, String account, int uid, final String extra) {
        answer("channelInviteAccept", account, new PeerEvent() {
            @Override
            public void on(ICallBack cb, String me, int myUid) {
                cb.onInviteAcceptedByPeer(channelID, me, myUid, extra);
            }
        });
    }

    /** Refuses the invitation account sent; its client gets onInviteRefusedByPeer. */
    public void channelInviteRefuse(final String channelID, String account, int uid, final String extra) {
        answer("channelInviteRefuse", account, new PeerEvent() {
            @Override
            public void on(ICallBack cb, String me, int myUid) {
                cb.onInviteRefusedByPeer(channelID, me, myUid, extra);
            }
        });
    }

    /** Ends the invitation between this client and account; its client gets onInviteEndByPeer. */
    public void channelInviteEnd(final String channelID, String account, int uid) {
        answer("channelInviteEnd", account, new PeerEvent() {
            @Override
            public void on(ICallBack cb, String me, int myUid) {
                cb.onInviteEndByPeer(channelID, me, myUid, "");
            }
        });
    }

    private void answer(String call, String account, final PeerEvent event) {
        synchronized (AgoraAPIOnlySignal.class) {
            if (!loggedIn(call)) {
                return;
            }
            AgoraAPIOnlySignal peer = ONLINE.get(account);
            if (peer == null) {
                return;
            }
            final String me = this.account;
            final int myUid = uid;
            post(peer, new Event() {
                @Override
                public void on(ICallBack cb) {
                    event.on(cb, me, myUid);
                }
            });
        }
    }

    /** True when logged in; otherwise answers onError(call, 102, "not login"). */
    private boolean loggedIn(final String call) {
        if (account != null) {
            return true;
        }
        post(this, new Event() {
            @Override
            public void on(ICallBack cb) {
                cb.onError(call, ECODE_NOT_LOGIN, "not login");
            }
        });
        return false;
    }

    /** Leaves every channel and goes offline. Called with the class lock held. */
    private void signOut() {
        for (String channelID : new ArrayList<>(channels)) {
            leave(channelID);
        }
        if (account != null && ONLINE.get(account) == this) {
            ONLINE.remove(account);
        }
        account = null;
    }

    /** Called with the class lock held. */
    private void leave(final String channelID) {
        channels.remove(channelID);
        Set<AgoraAPIOnlySignal> members = CHANNELS.get(channelID);
        if (members == null || !members.remove(this)) {
            return;
        }
        if (members.isEmpty()) {
            CHANNELS.remove(channelID);
        }
        post(this, new Event() {
            @Override
            public void on(ICallBack cb) {
                cb.onChannelLeaved(channelID, 0);
            }
        });
        final String me = account;
        final int myUid = uid;
        List<AgoraAPIOnlySignal> others = new ArrayList<>(members);
        for (AgoraAPIOnlySignal other : others) {
            post(other, new Event() {
                @Override
                public void on(ICallBack cb) {
                    cb.onChannelUserLeaved(me, myUid);
                }
            });
        }
    }

    private interface Event {
        void on(ICallBack cb);
    }

    private interface PeerEvent {
        void on(ICallBack cb, String me, int myUid);
    }

    /** Delivers event to client's callback (as set when it runs) on the event thread. */
    private static void post(final AgoraAPIOnlySignal client, final Event event) {
        EVENTS.execute(new Runnable() {
            @Override
            public void run() {
                IAgoraAPI.ICallBack cb = client.callback;
                if (cb != null) {
                    event.on(cb);
                }
            }
        });
    }
}
