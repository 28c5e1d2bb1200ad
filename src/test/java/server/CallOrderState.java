package server;

/** What the call, video-order and chat-room tests read or set in the server stand-in's state (same package). */
public final class CallOrderState {

    private CallOrderState() {
    }

    public static int coins(AppServer s, String uid) {
        synchronized (s.state()) {
            return s.state().account(uid).ycoin;
        }
    }

    /** Gives the account coins and uses up its free video call, as a paying user has it. */
    public static void setCoins(AppServer s, String uid, int coins) {
        synchronized (s.state()) {
            State.Account a = s.state().account(uid);
            a.ycoin = coins;
            a.freeVideo = 0;
        }
    }

    /** The status of the order (0 open, 1 grabbed, 2 cancelled, 3 expired), or -1 when the server holds none. */
    public static int orderStatus(AppServer s, String orderId) {
        synchronized (s.state()) {
            State.Order o = orderId == null ? null : s.state().orders.get(orderId);
            return o == null ? -1 : o.status;
        }
    }

    /** Makes the order as old as the given seconds, as if it had waited that long. */
    public static void ageOrder(AppServer s, String orderId, int seconds) {
        synchronized (s.state()) {
            s.state().orders.get(orderId).created -= seconds * 1000L;
        }
    }

    /** How many users the server told of the order (message 21). */
    public static int orderReceivers(AppServer s, String orderId) {
        synchronized (s.state()) {
            return s.state().orders.get(orderId).notified.size();
        }
    }

    /** The messages queued for the account, as the push poll hands them over (a JSON array); it is online then. */
    public static String takeMessages(AppServer s, String uid) {
        synchronized (s.state()) {
            s.state().account(uid).lastSeen = System.currentTimeMillis();
            return AppServer.GSON.toJson(s.state().takeMessages(s.state().account(uid)));
        }
    }

    /** The theme of the chat room the account sits in, or null when it is in none. */
    public static String roomTheme(AppServer s, String uid) {
        synchronized (s.state()) {
            for (State.Room room : s.state().rooms.values()) {
                if (room.members.containsKey(Long.parseLong(uid))) {
                    return room.themeId;
                }
            }
            return null;
        }
    }

    /** Whether the account told the server it is in a call (syncVoiceStatus 1), as the channel check counts it. */
    public static boolean inCall(AppServer s, String uid) {
        synchronized (s.state()) {
            Integer status = s.state().voiceStatus.get(Long.parseLong(uid));
            return status != null && status == 1;
        }
    }

    /** How many members of its room voted to remove the account. */
    public static int kickVotes(AppServer s, String uid) {
        synchronized (s.state()) {
            for (State.Room room : s.state().rooms.values()) {
                if (room.kickVotes.containsKey(Long.parseLong(uid))) {
                    return room.kickVotes.get(Long.parseLong(uid)).size();
                }
            }
            return 0;
        }
    }
}
