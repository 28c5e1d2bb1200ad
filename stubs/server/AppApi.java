// Stand-in for the app's server: app-level calls (version, installs, feedback, service config) and the
// chat rooms (paths app/*, room/*).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.AppServer.ApiError;
import server.AppServer.Req;
import server.State.Account;

class AppApi {

    private final State st;
    private final Catalogue cat;

    AppApi(State st) {
        this.st = st;
        this.cat = st.catalogue;
    }

    void register(AppServer s) {
        s.object("app/checkVersion", this::checkVersion);
        s.list("app/getAppList", r -> Catalogue.withBase(cat.arr("apps"), r.base));
        s.object("app/activityInfo", r -> Catalogue.withBase(cat.obj("activity"), r.base));
        s.object("app/sendKefuText", r -> {
            st.need(r.str("uid"));
            return Catalogue.withBase(cat.obj("commonConfig"), r.base);
        });
        s.object("app/sendFeedback", r -> {
            Account a = st.need(r.str("uid"));
            if (r.str("content").isEmpty()) {
                throw new ApiError("0", "feedback is empty");
            }
            JsonObject f = new JsonObject();
            f.addProperty("uid", a.uid);
            f.addProperty("content", r.str("content"));
            f.addProperty("contacts", r.str("contacts"));
            f.addProperty("time", State.time(System.currentTimeMillis()));
            st.feedback.add(f);
            JsonObject o = new JsonObject();
            o.addProperty("status", 1);
            return o;
        });
        s.object("app/reportAppActive", r -> {
            Account a = st.need(r.str("uid"));
            for (String k : new String[]{"city", "address", "Longitude", "Latitude"}) {
                if (r.has(k)) {
                    a.profile.put(k, r.str(k));
                }
            }
            return "active";
        });
        s.object("app/reportInstall", r -> install(r.str("uuid"), r.str("channel")));
        s.object("app/reportNewInstall", r -> install(r.str("UUID"), r.str("channel")));
        s.object("app/getUmengCount", r -> {
            int n = 0;
            for (JsonObject i : st.installs.values()) {
                if (r.str("channel").isEmpty() || r.str("channel").equals(i.get("channel").getAsString())) {
                    n++;
                }
            }
            return "installs on channel " + r.str("channel") + ": " + n;
        });
        s.object("app/getUmengIsRequest", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("request", cat.num("statsRequest"));
            return o;
        });
        // chat rooms
        s.list("room/getChatroomThemes", r -> {
            st.need(r.str("uid"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : cat.arr("themes")) {
                JsonObject t = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.add("themeId", t.get("themeId"));
                o.add("logo", Catalogue.withBase(t.get("logo"), r.base));
                out.add(o);
            }
            return out;
        });
        s.object("room/enterChatroom", this::enter);
        s.object("room/chatroomUser", r -> {
            State.Room room = room(r.str("themeId"), r.str("room"));
            Account a = st.need(r.str("uid"));
            if (!room.members.containsKey(a.uid)) {
                throw new ApiError("0", "this user is not in the room");
            }
            return roomInfo(room, a, r.base);
        });
        s.object("room/leaveChatroom", r -> {
            Account a = st.need(r.str("uid"));
            State.Room room = room(r.str("themeId"), r.str("room"));
            leave(room, a.uid);
            return "left the room";
        });
        s.object("room/kickChatroomUser", r -> {
            Account a = st.need(r.str("uid"));
            State.Room room = room(r.str("themeId"), r.str("room"));
            long kuid = r.num("kuid", -1);
            if (!room.members.containsKey(a.uid) || !room.members.containsKey(kuid)) {
                throw new ApiError("0", "both users must be in the room");
            }
            if (kuid == a.uid) {
                throw new ApiError("0", "you cannot vote against yourself");
            }
            Set<Long> votes = room.kickVotes.computeIfAbsent(kuid, k -> new HashSet<>());
            votes.add(a.uid);
            int times = votes.size();
            if (times >= cat.num("roomKickVotes")) {
                leave(room, kuid);
            }
            JsonObject o = new JsonObject();
            o.addProperty("ktimes", times);
            return o;
        });
        s.object("room/preElope", r -> {
            Account from = st.need(r.str("fuid"));
            Account to = st.need(r.str("tuid"));
            State.Room room = room(r.str("themeId"), r.str("room"));
            if (!room.members.containsKey(from.uid) || !room.members.containsKey(to.uid)) {
                throw new ApiError("0", "both users must be in the room");
            }
            if (room.eloped.containsKey(from.uid) || room.eloped.containsKey(to.uid)) {
                throw new ApiError("0", "already eloped");
            }
            if (st.payer(from)) {
                st.charge(from, to, cat.num("elopeCost"), "elope", "122");
            }
            room.eloped.put(from.uid, to.uid);
            room.eloped.put(to.uid, from.uid);
            JsonObject o = new JsonObject();
            o.addProperty("fuid", String.valueOf(from.uid));
            o.addProperty("tuid", String.valueOf(to.uid));
            return o;
        });
    }

    private Object install(String uuid, String channel) {
        if (uuid.isEmpty()) {
            throw new ApiError("0", "no device id");
        }
        JsonObject i = st.installs.get(uuid);
        if (i == null) {
            i = new JsonObject();
            i.addProperty("channel", channel);
            i.addProperty("time", State.time(System.currentTimeMillis()));
            st.installs.put(uuid, i);
            return "install recorded";
        }
        return "install already known";
    }

    /** The catalogue's latest version when the app's is older (type 1 optional, 2 forced); else type 0. */
    private Object checkVersion(Req r) {
        JsonObject latest = cat.obj("update");
        JsonObject o = new JsonObject();
        boolean older = compare(r.str("version"), latest.get("version").getAsString()) < 0;
        boolean forced = older && compare(r.str("version"), latest.get("minVersion").getAsString()) < 0;
        if (!older) {
            // the app takes any answer as a new version: no update is a refusal
            throw new ApiError("0", "already the latest version");
        }
        o.addProperty("url", latest.get("url").getAsString().replace("{base}", r.base));
        o.addProperty("desc", latest.get("desc").getAsString());
        // the app's update dialog hides its cancel button for type 1 (forced)
        o.addProperty("type", forced ? 1 : 2);
        return o;
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0;
            int q = i < y.length ? num(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- rooms

    private JsonObject theme(String themeId) {
        JsonObject t = cat.find("themes", "themeId", themeId);
        if (t == null) {
            throw new ApiError("0", "no such theme");
        }
        return t;
    }

    private State.Room room(String themeId, String room) {
        State.Room r = st.rooms.get(themeId + "/" + room);
        if (r == null) {
            throw new ApiError("0", "no such room");
        }
        return r;
    }

    /**
     * Seats the user in a room of the theme that has a free seat for their gender, opening a new
     * room while the theme has fewer than its maximum. 408 when the theme is for VIPs only, 407
     * (after a short wait, the app asks again) when every room is full.
     */
    private Object enter(Req r) {
        Account a = st.need(r.str("uid"));
        JsonObject theme = theme(r.str("themeId"));
        if (theme.get("vipOnly").getAsBoolean() && !st.vip(a)) {
            throw new ApiError("408", "this theme is for VIP members");
        }
        String themeId = theme.get("themeId").getAsString();
        int seats = theme.get("seatsPerGender").getAsInt();
        State.Room free = null;
        int count = 0;
        for (State.Room room : st.rooms.values()) {
            if (!room.themeId.equals(themeId)) {
                continue;
            }
            count++;
            if (room.members.containsKey(a.uid)) {
                return roomInfo(room, a, r.base);
            }
            if (free == null && seatOf(room, a.genderId, seats) >= 0) {
                free = room;
            }
        }
        if (free == null) {
            if (count >= theme.get("maxRooms").getAsInt()) {
                throw new ApiError("407", "all rooms are full, still matching", cat.num("roomMatchWaitMs"));
            }
            free = new State.Room();
            free.themeId = themeId;
            free.room = st.newId();
            st.rooms.put(themeId + "/" + free.room, free);
        }
        int pos = seatOf(free, a.genderId, seats);
        JsonArray roles = theme.getAsJsonArray("roles");
        JsonObject seat = new JsonObject();
        seat.addProperty("pos", pos);
        seat.addProperty("genderId", a.genderId);
        seat.add("role", roles.size() == 0 ? new JsonObject() : roles.get(pos % roles.size()));
        free.members.put(a.uid, seat);
        return roomInfo(free, a, r.base);
    }

    /** The first free seat for a gender: men sit at 0..seats-1, women at seats..2*seats-1; -1 when full. */
    private static int seatOf(State.Room room, String genderId, int seats) {
        int first = "2".equals(genderId) ? seats : 0;
        Set<Integer> taken = new HashSet<>();
        for (JsonObject seat : room.members.values()) {
            taken.add(seat.get("pos").getAsInt());
        }
        for (int p = first; p < first + seats; p++) {
            if (!taken.contains(p)) {
                return p;
            }
        }
        return -1;
    }

    private void leave(State.Room room, long uid) {
        room.members.remove(uid);
        room.kickVotes.remove(uid);
        Long partner = room.eloped.remove(uid);
        if (partner != null) {
            room.eloped.remove(partner);
        }
        if (room.members.isEmpty()) {
            st.rooms.remove(room.themeId + "/" + room.room);
        }
    }

    private JsonObject roomInfo(State.Room room, Account a, String base) {
        JsonObject seat = room.members.get(a.uid);
        JsonObject o = new JsonObject();
        o.addProperty("uid", String.valueOf(a.uid));
        o.addProperty("themeId", room.themeId);
        o.addProperty("room", room.room);
        o.addProperty("tkchat", "room_" + room.themeId + "_" + room.room);
        o.addProperty("genderId", a.genderId);
        o.addProperty("pos", seat.get("pos").getAsInt());
        JsonObject level = level(a);
        o.addProperty("userlevel", level.get("level").getAsInt());
        o.addProperty("userlevelLogo", level.get("logo").getAsString().replace("{base}", base));
        Long partner = room.eloped.get(a.uid);
        o.addProperty("eloped", partner != null);
        o.addProperty("eUid", partner == null ? "" : String.valueOf(partner));
        int elopes = 0;
        for (Map.Entry<Long, Long> e : room.eloped.entrySet()) {
            elopes++;
        }
        o.addProperty("elopeNum", elopes / 2);
        o.add("role", Catalogue.withBase(seat.get("role"), base));
        return o;
    }

    /** The catalogue level whose minimum the user's spent coins reach. */
    private JsonObject level(Account a) {
        long spent = 0;
        for (State.Record rec : a.deals) {
            if (rec.amount < 0) {
                spent -= rec.amount;
            }
        }
        JsonObject best = null;
        for (JsonElement e : cat.arr("userLevels")) {
            JsonObject l = e.getAsJsonObject();
            if (spent >= l.get("minCoins").getAsLong()) {
                best = l;
            }
        }
        return best;
    }
}
