// Stand-in for the app's server: coins, gifts, chat messages and uploads, video orders and billed calls,
// wallet, bank / ID binding, shares and the billing stand-in (paths chat/*, gift/*, video/*, wallet/*, pay/*).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.AppServer.ApiError;
import server.AppServer.Kind;
import server.AppServer.Req;
import server.State.Account;

/**
 * Charging rules: the catalogue's payer gender pays coins for messages, views and calls; the
 * other side earns diamonds and income. Buying coins or VIP with money never succeeds here: the
 * billing stand-in creates orders but always answers them unpaid.
 */
class WalletApi {

    private final State st;
    private final Catalogue cat;

    WalletApi(State st) {
        this.st = st;
        this.cat = st.catalogue;
    }

    void register(AppServer s) {
        // chat
        s.object("chat/sendMessage", this::sendMessage);
        s.route("chat/upload", Kind.UPLOAD, this::upload);
        s.object("chat/checkPower", this::checkPower);
        s.object("chat/payAuthByUser", r -> {
            Account me = st.need(r.str("uid"));
            Account o = other(r);
            int msgType = "2".equals(r.str("type")) ? 4 : 2;
            int cost = st.payer(me) ? view(me, msgType) : 0;
            st.charge(me, o, cost, "view", "122");
            return coins(me, cost);
        });
        s.object("chat/payAuthQuick", r -> {
            Account me = st.need(r.str("uid"));
            Account o = other(r);
            long pid = r.num("pid", -1);
            boolean found = false;
            for (State.Photo p : o.photos) {
                found |= p.id.equals(r.str("pid"));
            }
            if (!found) {
                throw new ApiError("0", "no such photo");
            }
            int cost = 0;
            if (st.payer(me) && !me.unlocked.contains(pid)) {
                cost = view(me, 2);
                st.charge(me, o, cost, "photo", "122");
                me.unlocked.add(pid);
            }
            return coins(me, cost);
        });
        // gifts
        s.list("gift/getGiftList", r -> Catalogue.withBase(cat.arr("gifts"), r.base));
        s.object("gift/buyGift", this::buyGift);
        s.list("gift/getGiftSendLog", r -> {
            Account me = st.need(r.str("uid"));
            // type 2 lists the gifts received (MyGiftActivity's first page), 1 those sent
            Map<String, Integer> counts = "2".equals(r.str("type")) ? me.giftsReceived : me.giftsSent;
            List<JsonObject> out = new ArrayList<>();
            for (Map.Entry<String, Integer> e : counts.entrySet()) {
                JsonObject g = cat.find("gifts", "id", e.getKey());
                if (g != null) {
                    JsonObject o = new JsonObject();
                    o.add("img", Catalogue.withBase(g.get("img"), r.base));
                    o.add("name", g.get("name"));
                    o.addProperty("count", e.getValue());
                    out.add(o);
                }
            }
            return out;
        });
        // video orders and calls
        s.object("video/sendVideoOrder", this::sendVideoOrder);
        s.object("video/grabVideoOrder", this::grabVideoOrder);
        s.object("video/cancelVideoOrder", this::cancelVideoOrder);
        s.object("video/payAuthVideoOrder", r -> callCharge(r, (int) r.num("ycoin", -1)));
        s.object("video/payAuthByMap", r -> callCharge(r, -1));
        s.object("video/syncVoiceStatus", r -> {
            Account me = st.need(r.str("uid"));
            st.voiceStatus.put(me.uid, (int) r.num("status", 0));
            return "status saved";
        });
        s.route("video/queryAgoraChannel", Kind.RAW, this::queryChannel);
        s.list("video/getUserVideoList", r -> {
            Account a = st.need(r.str("uid"));
            List<JsonObject> out = new ArrayList<>();
            for (State.Video v : a.videos) {
                JsonObject o = new JsonObject();
                o.addProperty("id", v.id);
                o.addProperty("video", v.url);
                o.addProperty("videoPic", v.pic);
                o.addProperty("videoDuration", v.duration);
                out.add(o);
            }
            return out;
        });
        s.object("video/deleteVideo", r -> {
            Account a = st.need(r.str("uid"));
            String id = r.str("id");
            if (!a.videos.removeIf(v -> v.id.equals(id))) {
                throw new ApiError("0", "no such video");
            }
            return "video deleted";
        });
        s.object("video/uploadPassportVideo", r -> {
            Account a = st.need(r.str("uid"));
            if (r.str("video").isEmpty()) {
                throw new ApiError("0", "no video");
            }
            a.passportVideo = st.fileValue(r.str("video"), "mp4", r.base);
            a.passportVideoPic = st.fileValue(r.str("videoPic"), "jpg", r.base);
            a.passportVideoDuration = r.str("videoDuration");
            if (cat.config().get("autoApprove").getAsBoolean()) {
                // approved at once: it joins the user's own video list
                State.Video v = new State.Video();
                v.id = st.newId();
                v.url = a.passportVideo;
                v.pic = a.passportVideoPic;
                v.duration = a.passportVideoDuration;
                a.videos.add(v);
            }
            return "video received";
        });
        // wallet
        s.object("wallet/getMyCoin", r -> {
            Account a = st.need(r.str("uid"));
            JsonObject o = new JsonObject();
            o.addProperty("avaliableBalance", State.yuan(st.balanceCents(a)));
            o.addProperty("diamond", String.valueOf(a.diamond));
            o.add("feeRulers", cat.obj("feeRulers"));
            o.addProperty("Ycoin", String.valueOf(a.ycoin));
            o.addProperty("uploader", r.base + "chat/upload");
            return o;
        });
        s.object("wallet/getMoney", r -> {
            Account a = st.need(r.str("uid"));
            JsonObject o = new JsonObject();
            o.addProperty("money", State.yuan(st.balanceCents(a)));
            o.addProperty("todaymoney", State.yuan(st.todayCents(a)));
            o.addProperty("allMoney", State.yuan(a.incomeCents));
            o.addProperty("allShareMoney", State.yuan(a.shareCents));
            o.addProperty("isAudits", idStatus(a) == 1 ? 1 : 0);
            o.add("bankInfo", a.bank == null ? null : bankInfo(a.bank));
            return o;
        });
        s.list("wallet/getMyPurse", r -> {
            Account a = st.need(r.str("uid"));
            List<JsonObject> out = new ArrayList<>();
            for (int i = a.purse.size() - 1; i >= 0; i--) {
                State.Record rec = a.purse.get(i);
                JsonObject o = new JsonObject();
                o.addProperty("date", State.time(rec.time));
                o.addProperty("way", rec.way);
                o.addProperty("money", State.yuan(rec.amount));
                o.addProperty("state", rec.state);
                out.add(o);
            }
            return State.page(out, r.page(), cat.num("pageSize"));
        });
        s.list("wallet/dealPassport", r -> {
            Account a = st.need(r.str("uid"));
            List<JsonObject> out = new ArrayList<>();
            for (int i = a.deals.size() - 1; i >= 0; i--) {
                State.Record rec = a.deals.get(i);
                JsonObject o = new JsonObject();
                o.addProperty("dates", State.time(rec.time));
                o.addProperty("money", String.valueOf(rec.amount));
                out.add(o);
            }
            return State.page(out, r.page(), cat.num("pageSize"));
        });
        s.list("wallet/withdrawPassport", r -> {
            Account a = st.need(r.str("uid"));
            List<JsonObject> out = new ArrayList<>();
            for (int i = a.withdrawals.size() - 1; i >= 0; i--) {
                State.Record rec = a.withdrawals.get(i);
                JsonObject o = new JsonObject();
                // in epoch seconds, as WithdrawRecordAdapter reads it
                o.addProperty("insertTime", String.valueOf(rec.time / 1000));
                o.addProperty("money", State.yuan(rec.amount));
                o.addProperty("stateStrDes", rec.state);
                out.add(o);
            }
            return State.page(out, r.page(), cat.num("pageSize"));
        });
        s.object("wallet/withdraw", this::withdraw);
        s.list("wallet/getBanks", r -> Catalogue.withBase(cat.arr("banks"), r.base));
        s.object("wallet/bindBank", this::bindBank);
        s.object("wallet/getBankInfo", r -> {
            Account a = st.need(r.str("uid"));
            return a.bank == null ? new JsonObject() : bankInfo(a.bank);
        });
        s.object("wallet/getAuditStatus", r -> {
            Account a = st.need(r.str("uid"));
            JsonObject o = new JsonObject();
            o.addProperty("phone", a.mobile.isEmpty() ? a.phone : a.mobile);
            o.addProperty("infoStatus", idStatus(a));
            o.addProperty("videoStatus", a.passportVideo.isEmpty() ? -1 : approved());
            return o;
        });
        s.object("wallet/getIdBankInfo", r -> {
            Account a = st.need(r.str("uid"));
            return a.idInfo == null ? new JsonObject() : a.idInfo;
        });
        s.object("wallet/submitIdBankInfo", this::submitIdBankInfo);
        s.object("wallet/getShareInfo", r -> {
            Account a = st.need(r.str("uid"));
            JsonObject o = new JsonObject();
            o.addProperty("allShareMoney", State.yuan(a.shareCents));
            o.addProperty("inviteNum", String.valueOf(invitees(a).size()));
            o.addProperty("qrcode", cat.text("shareUrl").replace("{base}", r.base) + a.uid);
            return o;
        });
        s.list("wallet/getShareList", r -> {
            Account a = st.need(r.str("uid"));
            List<JsonObject> out = new ArrayList<>();
            for (Account inv : invitees(a)) {
                long sum = 0;
                for (State.Record rec : a.shares) {
                    if (rec.otherUid == inv.uid) {
                        sum += rec.amount;
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("nickname", inv.nickname);
                o.addProperty("income", State.yuan(sum));
                o.addProperty("avatar", inv.avatar);
                out.add(o);
            }
            return State.page(out, r.page(), cat.num("pageSize"));
        });
        s.object("wallet/getShareCoin", r -> {
            Account a = st.need(r.str("uid"));
            long today = System.currentTimeMillis() / 86400000L;
            JsonObject o = new JsonObject();
            if (a.shareCoinDay == today) {
                o.addProperty("message", "today's share reward was already given");
            } else {
                a.shareCoinDay = today;
                int coins = cat.num("shareCoins");
                a.ycoin += coins;
                State.Record rec = new State.Record();
                rec.way = "share reward";
                rec.amount = coins;
                a.deals.add(rec);
                o.addProperty("message", "share reward: " + coins + " coins");
            }
            return o;
        });
        // billing stand-in: nothing is ever paid
        s.object("pay/getPayType", r -> cat.obj("payType"));
        s.list("pay/getPriceJson", r -> {
            JsonObject prices = cat.obj("prices");
            String ch = r.str("channel");
            return Catalogue.withBase(prices.has(ch) ? prices.get(ch) : prices.get("default"), r.base);
        });
        s.object("pay/androidPay", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("isOpen", cat.num("isOpen"));
            return o;
        });
        s.object("pay/createOrder", this::createOrder);
        s.route("pay/query", Kind.RAW, r -> {
            JsonObject order = st.payOrders.get(r.str("orderno"));
            boolean paid = order != null && order.get("paid").getAsBoolean();
            if (order != null) {
                order.addProperty("queries", order.has("queries") ? order.get("queries").getAsInt() + 1 : 1);
            }
            JsonObject o = new JsonObject();
            o.addProperty("result", paid);
            o.addProperty("money", paid ? order.get("money").getAsInt() : 0);
            o.addProperty("exists", order != null);
            return o;
        });
        s.object("pay/sendPayResult", r -> {
            Account a = st.need(r.str("uid"));
            JsonObject order = st.payOrders.get(r.str("orderno"));
            if (order == null) {
                throw new ApiError("0", "no such order");
            }
            if (!order.get("paid").getAsBoolean()) {
                throw new ApiError("0", "order " + r.str("orderno") + " is not paid");
            }
            // only a test marks an order paid; its product is credited once
            if (!order.has("credited")) {
                order.addProperty("credited", true);
                a.ycoin += order.get("coin").getAsInt();
                if ("1".equals(order.get("type").getAsString()) || "2".equals(order.get("type").getAsString())) {
                    a.vipLevel = Math.max(a.vipLevel, 1);
                }
            }
            return "ok";
        });
        s.list("pay/getBuyList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : st.payOrders.values()) {
                if (o.get("paid").getAsBoolean() && (r.str("type").isEmpty() || r.str("type").equals(o.get("type").getAsString()))) {
                    out.add(o);
                }
            }
            return out;
        });
    }

    // ---------------------------------------------------------------- chat

    private Account other(Req r) {
        Account o = st.account(r.str("otheruid"));
        if (o == null) {
            throw new ApiError("0", "user does not exist");
        }
        return o;
    }

    private void notBlocked(Account me, Account o) {
        if (o.blacklist.contains(me.uid)) {
            throw new ApiError("0", "this user does not accept your messages");
        }
    }

    private int view(Account payer, int msgType) {
        JsonObject views = cat.obj("feeRulers").getAsJsonObject("views").getAsJsonObject(st.vip(payer) ? "v" : "nv");
        String key = String.valueOf(msgType);
        return views.has(key) ? views.get(key).getAsInt() : views.get("2").getAsInt();
    }

    private static JsonObject coins(Account a, int charged) {
        JsonObject o = new JsonObject();
        o.addProperty("ycoin", a.ycoin);
        o.addProperty("charged", charged);
        return o;
    }

    /** The coins a chat message costs its sender: payers pay, but writing to customer service is free. */
    private int chatFee(Account me, Account o, int msgType) {
        return st.payer(me) && o.uid != State.SERVICE_UID ? st.fee(me, msgType) : 0;
    }

    private Object sendMessage(Req r) {
        Account me = st.need(r.str("uid"));
        Account o = other(r);
        notBlocked(me, o);
        int msgType = (int) r.num("msgType", 1);
        int fee = chatFee(me, o, msgType);
        st.charge(me, o, fee, "message", "1000");
        JsonObject m = st.deliver(me, o, msgType, r.str("content"), fee);
        JsonObject echo = m.deepCopy();
        echo.addProperty("seq", r.num("seq", 0));
        echo.addProperty("send", true);
        JsonObject out = new JsonObject();
        out.add("chatMessage", echo);
        out.addProperty("xcoin", fee);
        return out;
    }

    /** Multipart chat file: msgType 2 image (file), 3 voice (file, duration), 4 video (file, poster, duration). */
    private Object upload(Req r) {
        AppServer.Upload plain = r.files.get("file");
        if (!r.has("otheruid") && plain != null && plain.bytes.length > 0) {
            // a plain file upload (a video for the own list): its URL is the answer
            return st.store(plain.bytes, plain.fileName, r.base);
        }
        Account me = st.need(r.str("uid"));
        Account o = other(r);
        notBlocked(me, o);
        int msgType = (int) r.num("msgType", 2);
        AppServer.Upload file = r.files.get("file");
        if (file == null || file.bytes.length == 0) {
            throw new ApiError("0", "no file");
        }
        int fee = chatFee(me, o, msgType);
        st.charge(me, o, fee, "message", "1000");
        JsonObject c = new JsonObject();
        c.addProperty("url", st.store(file.bytes, file.fileName, r.base));
        if (msgType == 2) {
            c.addProperty("mask", "1".equals(r.str("confirm")) ? 1 : 0);
        } else {
            c.addProperty("duration", r.num("duration", 0));
        }
        if (msgType == 4) {
            AppServer.Upload poster = r.files.get("poster");
            c.addProperty("poster", poster == null ? "" : st.store(poster.bytes, poster.fileName, r.base));
            c.addProperty("name", file.fileName.substring(file.fileName.lastIndexOf('/') + 1));
        }
        st.deliver(me, o, msgType, c.toString(), fee);
        JsonObject out = c.deepCopy();
        out.addProperty("xcoin", fee);
        return out;
    }

    /**
     * Whether I may message or call the other user: type is the message type (3/6/12 voice call,
     * 4/7/13 video call). 122 when my coins do not cover one unit, 210 when the catalogue demands
     * VIP for that type.
     */
    private Object checkPower(Req r) {
        Account me = st.need(r.str("uid"));
        Account o = r.has("otheruid") ? other(r) : null;
        if (o != null) {
            notBlocked(me, o);
        }
        int type = (int) r.num("type", 1);
        int feeType = type == 3 || type == 12 ? 6 : type == 4 || type == 13 ? 7 : type;
        for (JsonElement t : cat.arr("vipOnlyTypes")) {
            if (t.getAsInt() == feeType && !st.vip(me)) {
                throw new ApiError("210", "VIP needed");
            }
        }
        if (st.payer(me)) {
            int fee = st.fee(me, feeType);
            boolean free = feeType == 7 && me.freeVideo == 1;
            if (!free && me.ycoin < fee) {
                throw new ApiError("122", "not enough coins: " + fee + " needed, " + me.ycoin + " left");
            }
        }
        return coins(me, 0);
    }

    private Object buyGift(Req r) {
        Account me = st.need(r.str("uid"));
        Account o = other(r);
        notBlocked(me, o);
        JsonObject gift = cat.find("gifts", "id", r.str("giftId"));
        if (gift == null) {
            throw new ApiError("0", "no such gift");
        }
        int cost = gift.get("cost").getAsInt();
        st.charge(me, o, cost, "gift", "122");
        String id = gift.get("id").getAsString();
        me.giftsSent.merge(id, 1, Integer::sum);
        o.giftsReceived.merge(id, 1, Integer::sum);
        JsonObject g = Catalogue.withBase(gift, r.base).getAsJsonObject();
        JsonObject content = new JsonObject();
        content.addProperty("giftId", gift.get("id").getAsInt());
        content.addProperty("quantity", 1);
        content.addProperty("text", g.get("name").getAsString());
        content.addProperty("image", g.get("img").getAsString());
        content.add("gift", g);
        st.deliver(me, o, 7, content.toString(), cost);
        return coins(me, cost);
    }

    // ---------------------------------------------------------------- video orders and calls

    private Object sendVideoOrder(Req r) {
        Account me = st.need(r.str("uid"));
        int type = (int) r.num("type", 4);
        int price = (int) r.num("ycoin", 0);
        if (price <= 0) {
            JsonObject prices = cat.obj("orderPrices");
            if (!prices.has(String.valueOf(type))) {
                throw new ApiError("0", "unknown order type " + type);
            }
            price = prices.get(String.valueOf(type)).getAsInt();
        }
        if (st.payer(me) && me.ycoin < price) {
            throw new ApiError("122", "not enough coins: " + price + " needed, " + me.ycoin + " left");
        }
        State.Order ord = new State.Order();
        ord.id = st.newId();
        ord.sender = me.uid;
        ord.type = type;
        ord.yPrice = price;
        ord.channel = "order_" + ord.id + "_" + st.token().substring(0, 8);
        st.orders.put(ord.id, ord);
        JsonObject info = new JsonObject();
        info.addProperty("orderId", ord.id);
        info.addProperty("fromuid", String.valueOf(me.uid));
        info.addProperty("nickName", me.nickname);
        info.addProperty("avatar", me.avatar);
        info.addProperty("yPrice", price);
        info.addProperty("agoraChannel", ord.channel);
        for (Account a : st.others(me)) {
            if (!a.genderId.equals(me.genderId) && st.online(a)) {
                st.deliver(me, a, 21, info.toString(), 0);
                ord.notified.add(a.uid);
            }
        }
        // the sender hears how many received it (type 23)
        JsonObject pushed = new JsonObject();
        pushed.addProperty("pushed", ord.notified.size());
        st.deliver(null, me, 23, pushed.toString(), 0);
        return order(ord);
    }

    static JsonObject order(State.Order ord) {
        JsonObject o = new JsonObject();
        o.addProperty("id", ord.id);
        o.addProperty("orderId", ord.id);
        o.addProperty("agoraChannel", ord.channel);
        o.addProperty("yPrice", ord.yPrice);
        o.addProperty("oStatus", ord.status);
        o.addProperty("uid", String.valueOf(ord.grabbedBy));
        return o;
    }

    private Object grabVideoOrder(Req r) {
        Account me = st.need(r.str("uid"));
        State.Order ord = st.orders.get(r.str("orderId"));
        if (ord == null || (r.has("senderUid") && ord.sender != r.num("senderUid", -1))) {
            throw new ApiError("0", "no such order");
        }
        st.expireOrders(ord.sender);
        if (ord.status == 2 || ord.status == 3) {
            throw new ApiError("0", ord.status == 2 ? "the order was cancelled" : "the order expired");
        }
        if (ord.status == 1) {
            throw new ApiError("0", "the order was already taken");
        }
        if (ord.sender == me.uid) {
            throw new ApiError("0", "this is your own order");
        }
        ord.status = 1;
        ord.grabbedBy = me.uid;
        orderChanged(me, ord);
        return order(ord).toString();
    }

    private Object cancelVideoOrder(Req r) {
        Account me = st.need(r.str("uid"));
        State.Order ord = st.orders.get(r.str("orderId"));
        if (ord == null || ord.sender != me.uid) {
            throw new ApiError("0", "no such order");
        }
        if (ord.status != 0) {
            throw new ApiError("0", ord.status == 1 ? "the order was already taken" : "the order was already cancelled");
        }
        ord.status = 2;
        orderChanged(me, ord);
        return "order cancelled";
    }

    /** Tells the sender and everyone the order went to that it changed (type 22). */
    private void orderChanged(Account by, State.Order ord) {
        Set<Long> to = new LinkedHashSet<>(ord.notified);
        to.add(ord.sender);
        to.remove(by.uid);
        String content = order(ord).toString();
        for (long uid : to) {
            Account a = st.account(uid);
            if (a != null) {
                st.deliver(by, a, 22, content, 0);
            }
        }
    }

    /**
     * Per-minute call billing. The payer gender's side pays the other; callType only says which side
     * reports (the app sends 0 from the man's call screen, 1 from the woman's). calltime is the
     * elapsed seconds plus one minute ahead; each started minute of the session is charged once
     * (the video order's price when the session names a grabbed order, else pricePerMinute, else
     * the fee table's voice/video call rate for type 3/4), refused with 122.
     * A payer's free video call covers the first minute.
     */
    private Object callCharge(Req r, int pricePerMinute) {
        Account me = st.need(r.str("uid"));
        Account o = other(r);
        boolean iPay = st.payer(me);
        Account payer = iPay ? me : o;
        Account payee = iPay ? o : me;
        String sid = r.str("sessionid").isEmpty() ? payer.uid + "_" + payee.uid : r.str("sessionid");
        State.CallSession cs = st.calls.get(sid);
        if (cs == null) {
            cs = new State.CallSession();
            cs.payer = payer.uid;
            cs.payee = payee.uid;
            st.calls.put(sid, cs);
        }
        State.Order ord = st.orders.get(sid.substring(sid.lastIndexOf('_') + 1));
        int price;
        if (ord != null && ord.status == 1 && (ord.sender == payer.uid || ord.grabbedBy == payer.uid)) {
            price = ord.yPrice; // a call of a video order costs the order's price per minute
        } else {
            price = pricePerMinute > 0 ? pricePerMinute : st.fee(payer, "3".equals(r.str("type")) ? 6 : 7);
        }
        if (!st.payer(payer)) {
            price = 0;
        }
        long seconds = Math.max(0, r.num("calltime", 0));
        int due = (int) (seconds / 60); // the minutes begun by the elapsed time (calltime is one minute ahead)
        int minutes = due - cs.minutesCharged;
        int cost = 0;
        if (minutes > 0) {
            boolean free = cs.minutesCharged == 0 && payer.freeVideo == 1;
            cost = (free ? minutes - 1 : minutes) * price;
            st.charge(payer, payee, cost, "call", "122");
            if (free) {
                payer.freeVideo = 0;
            }
            cs.minutesCharged = due;
        }
        JsonObject out = coins(payer, Math.max(0, cost));
        out.addProperty("minutes", cs.minutesCharged);
        return out;
    }

    /** Whether a call channel is in use: the users of the orders / calls on it that report a running call. */
    private Object queryChannel(Req r) {
        String ch = r.str("channel");
        Set<Long> users = new LinkedHashSet<>();
        for (State.Order ord : st.orders.values()) {
            if (ord.channel.equals(ch) && ord.status == 1) {
                users.add(ord.sender);
                users.add(ord.grabbedBy);
            }
        }
        for (Map.Entry<String, State.CallSession> e : st.calls.entrySet()) {
            if (!ch.isEmpty() && e.getKey().endsWith("_" + ch)) {
                users.add(e.getValue().payer);
                users.add(e.getValue().payee);
            }
        }
        int total = 0;
        for (long uid : users) {
            Integer s = st.voiceStatus.get(uid);
            if (s != null && s == 1) {
                total++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("channel_exist", total > 0);
        data.addProperty("total", total);
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.add("data", data);
        return o;
    }

    // ---------------------------------------------------------------- wallet

    private int approved() {
        return cat.config().get("autoApprove").getAsBoolean() ? 1 : 0;
    }

    /** -1 nothing sent, 1 approved, 0 waiting for review. */
    private int idStatus(Account a) {
        return a.idInfo == null ? -1 : approved();
    }

    private JsonObject bankInfo(JsonObject bank) {
        return bank.deepCopy();
    }

    private Object bindBank(Req r) {
        Account a = st.need(r.str("uid"));
        JsonObject bank = cat.find("banks", "id", r.str("bankId"));
        if (bank == null) {
            throw new ApiError("0", "unknown bank");
        }
        if (r.str("accountName").isEmpty() || !r.str("accountNo").matches("\\d{8,30}")) {
            throw new ApiError("0", "account name or number missing");
        }
        if (r.has("id") && (a.bank == null || !a.bank.get("id").getAsString().equals(r.str("id")))) {
            throw new ApiError("0", "no such bank card");
        }
        JsonObject b = new JsonObject();
        b.addProperty("id", a.bank == null ? st.newId() : a.bank.get("id").getAsString());
        b.addProperty("bankId", r.str("bankId"));
        b.addProperty("accountName", r.str("accountName"));
        b.addProperty("bankName", bank.get("name").getAsString());
        b.addProperty("address", r.str("address"));
        b.addProperty("subbranch", r.str("subbranch"));
        b.addProperty("accountNo", r.str("accountNo"));
        a.bank = b;
        return "bank card saved";
    }

    private Object submitIdBankInfo(Req r) {
        Account a = st.need(r.str("uid"));
        for (String k : new String[]{"name", "cardno", "bankCardno", "bankName"}) {
            if (r.str(k).isEmpty()) {
                throw new ApiError("0", k + " is missing");
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("name", r.str("name"));
        o.addProperty("bankName", r.str("bankName"));
        o.addProperty("bankCardno", r.str("bankCardno"));
        o.addProperty("bankAddress", r.str("bankAddress"));
        o.addProperty("cardno", r.str("cardno"));
        o.addProperty("positivePhoto", st.fileValue(r.str("positivePhoto"), "jpg", r.base));
        o.addProperty("reversePhoto", st.fileValue(r.str("reversePhoto"), "jpg", r.base));
        String hand = r.has("handhelPhoto") ? r.str("handhelPhoto") : r.str("handheldPhoto");
        o.addProperty("handheldPhoto", st.fileValue(hand, "jpg", r.base));
        a.idInfo = o;
        // the real-name form also names the bank card that withdrawals go to (getMoney's bankInfo)
        JsonObject bank = cat.find("banks", "name", r.str("bankName"));
        JsonObject b = new JsonObject();
        b.addProperty("id", a.bank == null ? st.newId() : a.bank.get("id").getAsString());
        b.addProperty("bankId", bank == null ? "" : bank.get("id").getAsString());
        b.addProperty("accountName", r.str("name"));
        b.addProperty("bankName", r.str("bankName"));
        b.addProperty("address", r.str("bankAddress"));
        b.addProperty("subbranch", a.bank == null ? "" : a.bank.get("subbranch").getAsString());
        b.addProperty("accountNo", r.str("bankCardno"));
        a.bank = b;
        return "identity received";
    }

    /** money in yuan; needs a bound bank card and approved identity, at least the catalogue minimum. */
    private Object withdraw(Req r) {
        Account a = st.need(r.str("uid"));
        if (a.bank == null) {
            throw new ApiError("0", "bind a bank card first");
        }
        if (idStatus(a) != 1) {
            throw new ApiError("0", "identity not approved");
        }
        long cents;
        try {
            cents = Math.round(Double.parseDouble(r.str("money")) * 100);
        } catch (NumberFormatException e) {
            throw new ApiError("0", "amount is not a number");
        }
        if (cents < cat.num("minWithdrawCents")) {
            throw new ApiError("0", "the least you can withdraw is " + State.yuan(cat.num("minWithdrawCents")));
        }
        if (cents > st.balanceCents(a)) {
            throw new ApiError("0", "amount exceeds the balance " + State.yuan(st.balanceCents(a)));
        }
        a.withdrawnCents += cents;
        State.Record rec = new State.Record();
        rec.amount = cents;
        rec.way = "withdraw";
        rec.state = "submitted";
        a.withdrawals.add(rec);
        return "withdrawal submitted";
    }

    private List<Account> invitees(Account a) {
        List<Account> out = new ArrayList<>();
        for (Account x : st.accounts.values()) {
            if (!x.deleted && x.invitedBy == a.uid) {
                out.add(x);
            }
        }
        return out;
    }

    /**
     * An unpaid order for a catalogue product (price list entry type) with the billing page to pay it
     * on (pay/page, which never completes a payment); it never becomes paid.
     */
    private Object createOrder(Req r) {
        Account a = st.need(r.str("uid"));
        JsonElement list = cat.obj("prices").get("default");
        JsonObject product = null;
        for (JsonElement e : list.getAsJsonArray()) {
            if (e.getAsJsonObject().get("type").getAsString().equals(r.str("type"))) {
                product = e.getAsJsonObject();
            }
        }
        if (product == null) {
            throw new ApiError("0", "unknown product");
        }
        JsonObject o = new JsonObject();
        o.addProperty("orderno", "P" + st.newId() + st.token().substring(0, 6));
        o.addProperty("uid", String.valueOf(a.uid));
        o.addProperty("type", product.get("type").getAsString());
        o.addProperty("money", product.get("money").getAsString());
        o.addProperty("payType", r.str("payType"));
        o.addProperty("coin", product.get("coin").getAsString());
        o.addProperty("url", r.base + "pay/page?orderno=" + o.get("orderno").getAsString());
        o.addProperty("paid", false);
        o.addProperty("time", State.time(System.currentTimeMillis()));
        st.payOrders.put(o.get("orderno").getAsString(), o);
        return o;
    }

    static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            a.add(o);
        }
        return a;
    }
}
