package server;

/** What the profile-actions tests set up in the server stand-in's state (same package). */
public final class ProfileActionsState {

    private ProfileActionsState() {
    }

    /** Set-up: uid follows otherUid, as a follow from uid's app would leave it. */
    public static void follow(AppServer s, String uid, String otherUid) {
        synchronized (s.state()) {
            s.state().account(uid).follows.add(Long.parseLong(otherUid));
        }
    }
}
