package server;

/** What the sign-up and log-in tests read in the server stand-in's state (same package). */
public final class LoginServerState {

    private LoginServerState() {
    }

    /** The uid of the account holding this phone, or null. */
    public static String uidOfPhone(AppServer s, String phone) {
        synchronized (s.state()) {
            State.Account a = s.state().byPhone(phone);
            return a == null ? null : String.valueOf(a.uid);
        }
    }

    /** nickname, genderId, phone, password, openId, loginform or avatar (the pending one until approved) of an account. */
    public static String field(AppServer s, String uid, String name) {
        synchronized (s.state()) {
            State.Account a = s.state().account(uid);
            switch (name) {
                case "nickname": return a.nickname;
                case "genderId": return a.genderId;
                case "phone": return a.phone;
                case "password": return a.password;
                case "openId": return a.openId;
                case "loginform": return a.loginform;
                case "avatar": return a.avatar.isEmpty() ? a.pendingAvatar : a.avatar;
                default: return a.profile.get(name);
            }
        }
    }
}
