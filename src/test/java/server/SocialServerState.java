package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** What the social tests (follows, reports, black list, greetings) read in the server stand-in's state (same package). */
public final class SocialServerState {

    private SocialServerState() {
    }

    /** Set-up: the account's app has just been in touch with the server, so it counts as online. */
    public static void online(AppServer s, String uid) {
        synchronized (s.state()) {
            s.state().account(uid).lastSeen = System.currentTimeMillis();
        }
    }

    /** Set-up: the account has an approved avatar. */
    public static void avatar(AppServer s, String uid, String url) {
        synchronized (s.state()) {
            s.state().accounts.get(Long.parseLong(uid)).avatar = url;
        }
    }

    /** Set-up: the account earned coins (an income line in its purse) some days ago. */
    public static void earned(AppServer s, String uid, long coins, int daysAgo) {
        synchronized (s.state()) {
            State.Record r = new State.Record();
            r.time = System.currentTimeMillis() - daysAgo * 24L * 3600 * 1000;
            r.way = "gift";
            r.coins = coins;
            r.amount = coins;
            s.state().account(uid).purse.add(r);
        }
    }

    public static boolean follows(AppServer s, String uid, String otherUid) {
        synchronized (s.state()) {
            return s.state().account(uid).follows.contains(Long.parseLong(otherUid));
        }
    }

    public static boolean blocks(AppServer s, String uid, String otherUid) {
        synchronized (s.state()) {
            return s.state().account(uid).blacklist.contains(Long.parseLong(otherUid));
        }
    }

    /** The report types the server holds from uid about otherUid, each with its picture count ("type/pics"). */
    public static List<String> reports(AppServer s, String uid, String otherUid) {
        List<String> out = new ArrayList<>();
        synchronized (s.state()) {
            for (JsonObject r : s.state().reports) {
                if (r.get("uid").getAsString().equals(uid) && r.get("otheruid").getAsString().equals(otherUid)) {
                    out.add(r.get("type").getAsString() + "/" + r.getAsJsonArray("pics").size());
                }
            }
        }
        return out;
    }

    /** The message types waiting for uid from fromUid (not yet fetched by uid's poll). */
    public static List<Integer> inbox(AppServer s, String uid, String fromUid) {
        List<Integer> out = new ArrayList<>();
        synchronized (s.state()) {
            for (JsonObject m : s.state().account(uid).inbox) {
                if (m.get("fromuid").getAsString().equals(fromUid)) {
                    out.add(m.get("msgType").getAsInt());
                }
            }
        }
        return out;
    }
}
