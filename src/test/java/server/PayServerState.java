package server;

import com.google.gson.JsonElement;

/** What the coins, wallet and verification tests read in the server stand-in's state (same package). */
public final class PayServerState {

    private PayServerState() {
    }

    public static int coins(AppServer s, String uid) {
        synchronized (s.state()) {
            return s.state().account(uid).ycoin;
        }
    }

    public static int diamonds(AppServer s, String uid) {
        synchronized (s.state()) {
            return s.state().account(uid).diamond;
        }
    }

    public static int vipLevel(AppServer s, String uid) {
        synchronized (s.state()) {
            return s.state().account(uid).vipLevel;
        }
    }

    /** The last pay order of uid as "type/payType/paid", or null. */
    public static String lastOrder(AppServer s, String uid) {
        String last = null;
        synchronized (s.state()) {
            for (com.google.gson.JsonObject o : s.state().payOrders.values()) {
                if (o.get("uid").getAsString().equals(uid)) {
                    last = o.get("type").getAsString() + "/" + o.get("payType").getAsString() + "/" + o.get("paid").getAsBoolean();
                }
            }
        }
        return last;
    }

    /** How often the app polled (pay/query) the last pay order of uid. */
    public static int queries(AppServer s, String uid) {
        synchronized (s.state()) {
            com.google.gson.JsonObject o = last(s, uid);
            return o.has("queries") ? o.get("queries").getAsInt() : 0;
        }
    }

    /** Test set-up: the billing stand-in's last pay order of uid turns paid, which nothing else does. */
    public static void markPaid(AppServer s, String uid) {
        synchronized (s.state()) {
            last(s, uid).addProperty("paid", true);
        }
    }

    private static com.google.gson.JsonObject last(AppServer s, String uid) {
        com.google.gson.JsonObject last = null;
        for (com.google.gson.JsonObject o : s.state().payOrders.values()) {
            if (o.get("uid").getAsString().equals(uid)) {
                last = o;
            }
        }
        return last;
    }

    /** Test set-up: income the account earned (in fen), as received gifts and calls would give. */
    public static void earn(AppServer s, String uid, long cents) {
        synchronized (s.state()) {
            s.state().account(uid).incomeCents += cents;
        }
    }

    public static int withdrawals(AppServer s, String uid) {
        synchronized (s.state()) {
            return s.state().account(uid).withdrawals.size();
        }
    }

    /** Test set-up: invitee registered with inviter's invite code. */
    public static void invited(AppServer s, String inviterUid, String inviteeUid) {
        synchronized (s.state()) {
            s.state().account(inviteeUid).invitedBy = Long.parseLong(inviterUid);
        }
    }

    /** Test set-up: the price list pay/getPriceJson answers; returns the one it replaces. */
    public static JsonElement prices(AppServer s, JsonElement list) {
        synchronized (s.state()) {
            JsonElement was = s.state().catalogue.obj("prices").get("default");
            s.state().catalogue.obj("prices").add("default", list);
            return was;
        }
    }

    /** Test set-up: the catalogue's isOpen switch that pay/androidPay answers. */
    public static void payOpen(AppServer s, boolean open) {
        synchronized (s.state()) {
            s.state().catalogue.config().addProperty("isOpen", open ? 1 : 0);
        }
    }
}
