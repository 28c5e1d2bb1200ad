package server;

/** What the start tests read in the server stand-in's state (same package). */
public final class StartState {

    private StartState() {
    }

    public static boolean installed(AppServer s, String uuid) {
        synchronized (s.state()) {
            return s.state().installs.containsKey(uuid);
        }
    }

    public static String profile(AppServer s, String uid, String key) {
        synchronized (s.state()) {
            return s.state().account(uid).profile.get(key);
        }
    }
}
