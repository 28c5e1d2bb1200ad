package server;

/** What the chat media tests set up in the server stand-in's state (same package). */
public final class ChatMediaServerState {

    private ChatMediaServerState() {
    }

    /** Test set-up: the account is VIP (level 1) and holds coins, as a paid purchase would leave it. */
    public static void vipWithCoins(AppServer s, String uid, int coins) {
        synchronized (s.state()) {
            s.state().account(uid).vipLevel = 1;
            s.state().account(uid).ycoin = coins;
        }
    }
}
