package server;

/** What the Me-tab tests read in the server stand-in's state (same package). */
public final class MineServerState {

    private MineServerState() {
    }

    /** A profile field the account holds (as editInfo stored it), or "". */
    public static String profile(AppServer s, String uid, String key) {
        synchronized (s.state()) {
            return s.state().account(uid).p(key);
        }
    }

    /** The account's close switch (0 open, 1 closed). */
    public static int closeState(AppServer s, String uid) {
        synchronized (s.state()) {
            return s.state().account(uid).closeState;
        }
    }

    /** The account's (approved) avatar URL, or "". */
    public static String avatar(AppServer s, String uid) {
        synchronized (s.state()) {
            return s.state().account(uid).avatar;
        }
    }
}
