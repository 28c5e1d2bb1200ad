// Stand-in for the app's server: its in-memory state (accounts, files, SMS codes, messages, orders,
// chat rooms, records) and the rules shared by the handlers.
package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Everything the server remembers. All access is synchronized on the State object (AppServer does
 * it around each handler).
 */
public class State {

    static final int PROTO_VER = 1;
    static final int SIGN_VER = 1;

    /** A user account and everything hanging off it. */
    static class Account {
        long uid;
        String phone = "";
        String password = "";
        String openId = "";
        String loginform = "";
        String imToken;
        String kToken;
        String nickname = "";
        String avatar = "";
        String pendingAvatar = "";
        String genderId = "1";
        /** Profile values as the app sent them (age, height, incomeId, birthday, lexCityId, ...). */
        final Map<String, String> profile = new HashMap<>();
        String tagIds = "";
        int ycoin;
        int diamond;
        long incomeCents;
        long withdrawnCents;
        long shareCents;
        int vipLevel;
        int freeVideo;
        int closeState;
        boolean deleted;
        long created = System.currentTimeMillis();
        long lastSeen;
        long invitedBy;
        long shareCoinDay = -1;
        String mobile = "";
        final List<Photo> photos = new ArrayList<>();
        final List<Video> videos = new ArrayList<>();
        /** The saved skill (Skilled fields), or null. */
        JsonObject skill;
        String passportVideo = "";
        String passportVideoPic = "";
        String passportVideoDuration = "";
        final Set<Long> follows = new LinkedHashSet<>();
        final Set<Long> blacklist = new LinkedHashSet<>();
        final Set<Long> greeted = new LinkedHashSet<>();
        /** Users I sent a reservation reminder (social/sendInvite). */
        final Set<Long> reserved = new LinkedHashSet<>();
        /** Visitor uid → last visit time (ms), newest last. */
        final LinkedHashMap<Long, Long> visitors = new LinkedHashMap<>();
        final List<JsonObject> inbox = new ArrayList<>();
        final List<Record> purse = new ArrayList<>();
        final List<Record> deals = new ArrayList<>();
        final List<Record> withdrawals = new ArrayList<>();
        final List<Record> shares = new ArrayList<>();
        final Map<String, Integer> giftsReceived = new LinkedHashMap<>();
        final Map<String, Integer> giftsSent = new LinkedHashMap<>();
        JsonObject bank;
        JsonObject idInfo;
        final Set<Long> unlocked = new LinkedHashSet<>();

        String p(String key) {
            String v = profile.get(key);
            return v == null ? "" : v;
        }
    }

    static class Photo {
        String id;
        long uid;
        String url;
        String fileName;
        int isAuth;
    }

    static class Video {
        String id;
        String url;
        String pic;
        String duration;
    }

    /** One line of a money / coin / withdrawal / share record list. */
    static class Record {
        long time = System.currentTimeMillis();
        String way;
        long amount;
        /** Coins behind an income line. */
        long coins;
        String state;
        long otherUid;
    }

    static class StoredFile {
        final byte[] bytes;
        final String contentType;

        StoredFile(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    static class SmsCode {
        String code;
        int type;
        long expires;
    }

    /** A video order a user broadcasts and another grabs. */
    static class Order {
        String id;
        long sender;
        int type;
        int yPrice;
        int status; // 0 open, 1 grabbed, 2 cancelled, 3 expired (no one took it in orderExpireSeconds)
        long created = System.currentTimeMillis();
        long grabbedBy;
        String channel;
        final Set<Long> notified = new LinkedHashSet<>();
    }

    /** A per-minute billed call: minutes already charged. */
    static class CallSession {
        long payer;
        long payee;
        int minutesCharged;
    }

    static class Room {
        String themeId;
        String room;
        /** uid → seat info (pos, roleId, genderId). */
        final LinkedHashMap<Long, JsonObject> members = new LinkedHashMap<>();
        /** kicked uid → voters. */
        final Map<Long, Set<Long>> kickVotes = new HashMap<>();
        /** uid → partner after an elope. */
        final Map<Long, Long> eloped = new HashMap<>();
    }

    final Catalogue catalogue;
    final Map<Long, Account> accounts = new LinkedHashMap<>();
    final Map<String, StoredFile> files = new HashMap<>();
    final Map<String, SmsCode> smsCodes = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, CallSession> calls = new HashMap<>();
    final Map<String, Room> rooms = new LinkedHashMap<>();
    final List<JsonObject> reports = new ArrayList<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final Map<String, JsonObject> installs = new LinkedHashMap<>();
    final Map<String, JsonObject> payOrders = new LinkedHashMap<>();
    final Map<Long, Integer> voiceStatus = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextUid = 100001;
    private long nextId = 1;
    private long nextSeq = 1;

    /** The official customer-service account the app writes to. */
    static final long SERVICE_UID = 100000;

    State(Catalogue catalogue) {
        this.catalogue = catalogue;
        // the official customer-service account; no gender, so no list shows it
        Account service = new Account();
        service.uid = SERVICE_UID;
        service.nickname = "官方客服";
        service.genderId = "";
        service.imToken = token();
        service.kToken = token();
        accounts.put(service.uid, service);
    }

    // ---------------------------------------------------------------- accounts

    Account account(String uid) {
        try {
            return account(Long.parseLong(uid.trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    Account account(long uid) {
        Account a = accounts.get(uid);
        return a == null || a.deleted ? null : a;
    }

    /** The account, or the 109 refusal (not logged in / unknown uid). */
    Account need(String uid) {
        Account a = uid == null ? null : account(uid);
        if (a == null) {
            throw new AppServer.ApiError("109", "not logged in or unknown user");
        }
        return a;
    }

    Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (!a.deleted && !phone.isEmpty() && (phone.equals(a.phone) || phone.equals(a.mobile))) {
                return a;
            }
        }
        return null;
    }

    Account byOpenId(String openId, String form) {
        for (Account a : accounts.values()) {
            if (!a.deleted && !openId.isEmpty() && openId.equals(a.openId) && form.equals(a.loginform)) {
                return a;
            }
        }
        return null;
    }

    Account create() {
        Account a = new Account();
        a.uid = nextUid++;
        a.imToken = token();
        a.kToken = token();
        a.ycoin = catalogue.num("newUserCoins");
        a.freeVideo = catalogue.num("newUserFreeVideo");
        accounts.put(a.uid, a);
        return a;
    }

    void touch(String uid) {
        Account a = uid == null ? null : account(uid);
        if (a != null) {
            a.lastSeen = System.currentTimeMillis();
        }
    }

    boolean online(Account a) {
        return a.closeState == 0 && System.currentTimeMillis() - a.lastSeen < catalogue.num("onlineSeconds") * 1000L;
    }

    boolean vip(Account a) {
        return a.vipLevel > 0;
    }

    /** Whether this account pays for chats and calls (the catalogue's payer gender). */
    boolean payer(Account a) {
        return catalogue.text("payerGender").equals(a.genderId);
    }

    String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    // ---------------------------------------------------------------- SMS codes

    String makeSmsCode(String phone, int type) {
        // type 3 (sms/sendCode, binding a phone): the app's bind screen sends only a 4-digit code
        int len = type == 3 ? 4 : catalogue.num("smsCodeLength");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append(random.nextInt(10));
        }
        SmsCode c = new SmsCode();
        c.code = sb.toString();
        c.type = type;
        c.expires = System.currentTimeMillis() + catalogue.num("smsCodeSeconds") * 1000L;
        smsCodes.put(phone, c);
        System.out.println("[sms] code for " + phone + " (type " + type + "): " + c.code);
        return c.code;
    }

    String lastSmsCode(String phone) {
        synchronized (this) {
            SmsCode c = smsCodes.get(phone);
            return c == null ? null : c.code;
        }
    }

    /** Checks and uses up the code sent to this phone; refuses with code 105 otherwise. */
    void useSmsCode(String phone, String code) {
        SmsCode c = smsCodes.get(phone);
        if (c == null || c.expires < System.currentTimeMillis() || !c.code.equals(code)) {
            throw new AppServer.ApiError("105", "wrong or expired verification code");
        }
        smsCodes.remove(phone);
    }

    // ---------------------------------------------------------------- files

    /** Stores bytes and returns the URL they are served back at. */
    String store(byte[] bytes, String fileName, String base) {
        String ext = "";
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        if (dot >= 0 && dot > fileName.lastIndexOf('/')) {
            ext = fileName.substring(dot).toLowerCase(Locale.ROOT);
        }
        String name = token() + ext;
        files.put(name, new StoredFile(bytes, contentType(ext)));
        return base + "files/" + name;
    }

    /**
     * A value the app sent for a file: a URL is kept, base64 text is stored as a file and its URL
     * returned, an empty value stays empty.
     */
    String fileValue(String value, String ext, String base) {
        if (value == null || value.trim().isEmpty()) {
            return "";
        }
        String v = value.trim();
        if (v.startsWith("http://") || v.startsWith("https://")) {
            return v;
        }
        int comma = v.startsWith("data:") ? v.indexOf(',') : -1;
        if (comma >= 0) {
            v = v.substring(comma + 1);
        }
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(v);
            return store(bytes, "x." + ext, base);
        } catch (IllegalArgumentException e) {
            throw new AppServer.ApiError("0", "file content is neither a URL nor base64");
        }
    }

    StoredFile file(String name) {
        return files.get(name);
    }

    private static String contentType(String ext) {
        switch (ext) {
            case ".jpg":
            case ".jpeg":
                return "image/jpeg";
            case ".png":
                return "image/png";
            case ".gif":
                return "image/gif";
            case ".webp":
                return "image/webp";
            case ".mp3":
                return "audio/mpeg";
            case ".amr":
                return "audio/amr";
            case ".aac":
            case ".m4a":
                return "audio/aac";
            case ".mp4":
                return "video/mp4";
            case ".3gp":
                return "video/3gpp";
            default:
                return "application/octet-stream";
        }
    }

    // ---------------------------------------------------------------- messages

    /**
     * Queues a message for its recipient (handed over by the next /ping), in the ChatMessage form
     * the app parses. Nothing reaches a recipient who blacklisted the sender.
     */
    JsonObject deliver(Account from, Account to, int msgType, String content, int fee) {
        JsonObject m = new JsonObject();
        m.addProperty("fromuid", from == null ? 1 : from.uid);
        m.addProperty("nickName", from == null ? "" : from.nickname);
        m.addProperty("avatar", from == null ? "" : from.avatar);
        m.addProperty("sNickname", from == null ? "" : from.nickname);
        m.addProperty("sAvatar", from == null ? "" : from.avatar);
        m.addProperty("sChatBg", from == null || from.photos.isEmpty() ? (from == null ? "" : from.avatar) : from.photos.get(0).url);
        m.addProperty("msgType", msgType);
        m.addProperty("content", content);
        m.addProperty("dateline", System.currentTimeMillis() / 1000);
        m.addProperty("seq", nextSeq++);
        m.addProperty("messageId", newId());
        m.addProperty("sXcoin", fee);
        m.addProperty("rXcoin", to.ycoin);
        if (from == null || !to.blacklist.contains(from.uid)) {
            to.inbox.add(m);
        }
        return m;
    }

    List<JsonObject> takeMessages(Account a) {
        expireOrders(a.uid);
        List<JsonObject> out = new ArrayList<>(a.inbox);
        a.inbox.clear();
        return out;
    }

    /** Expires the sender's open orders no one took in time (status 3) and tells the sender (type 22). */
    void expireOrders(long sender) {
        for (Order o : orders.values()) {
            if (o.sender == sender && o.status == 0
                    && System.currentTimeMillis() - o.created > catalogue.num("orderExpireSeconds") * 1000L) {
                o.status = 3;
                deliver(null, account(sender), 22, WalletApi.order(o).toString(), 0);
            }
        }
    }

    // ---------------------------------------------------------------- coins and money

    /** The coin fee for a message / call type from the catalogue's fee table (v or nv by VIP). */
    int fee(Account payer, int msgType) {
        JsonObject fees = catalogue.obj("feeRulers").getAsJsonObject("fees").getAsJsonObject(vip(payer) ? "v" : "nv");
        String key = String.valueOf(msgType);
        if (!fees.has(key)) {
            key = "2"; // other types are charged at the image rate, as the app's own table says
        }
        return fees.get(key).getAsInt();
    }

    /**
     * Moves coins from payer to payee: the payee earns diamonds and income by the catalogue's
     * rates, and the payee's inviter a share of that income. Refuses with the given code when the
     * payer has too few coins.
     */
    void charge(Account payer, Account payee, int coins, String way, String refusal) {
        if (coins <= 0) {
            return;
        }
        if (payer.ycoin < coins) {
            throw new AppServer.ApiError(refusal, "not enough coins: " + coins + " needed, " + payer.ycoin + " left");
        }
        payer.ycoin -= coins;
        Record spent = new Record();
        spent.way = way;
        spent.amount = -coins;
        spent.otherUid = payee == null ? 0 : payee.uid;
        payer.deals.add(spent);
        if (payee == null) {
            return;
        }
        payee.diamond += coins * catalogue.num("diamondsPerCoin");
        long cents = (long) coins * catalogue.num("incomeCentsPerCoin");
        payee.incomeCents += cents;
        Record earned = new Record();
        earned.way = way;
        earned.amount = cents;
        earned.coins = coins;
        earned.state = "ok";
        earned.otherUid = payer.uid;
        payee.purse.add(earned);
        Account inviter = payee.invitedBy == 0 ? null : account(payee.invitedBy);
        if (inviter != null) {
            long share = cents * catalogue.num("sharePercent") / 100;
            if (share > 0) {
                inviter.shareCents += share;
                Record r = new Record();
                r.way = "share";
                r.amount = share;
                r.otherUid = payee.uid;
                inviter.shares.add(r);
            }
        }
    }

    /** Money that can be withdrawn, in cents: income and share earnings less withdrawals. */
    long balanceCents(Account a) {
        return a.incomeCents + a.shareCents - a.withdrawnCents;
    }

    long todayCents(Account a) {
        String today = day(System.currentTimeMillis());
        long sum = 0;
        for (Record r : a.purse) {
            if (day(r.time).equals(today)) {
                sum += r.amount;
            }
        }
        return sum;
    }

    static String yuan(long cents) {
        return String.format(Locale.ROOT, "%d.%02d", cents / 100, Math.abs(cents % 100));
    }

    static String day(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(ms));
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(ms));
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Accounts other than me that are not blocked either way, newest first. */
    List<Account> others(Account me) {
        List<Account> out = new ArrayList<>();
        for (Account a : accounts.values()) {
            if (a.deleted || (me != null && (a.uid == me.uid || me.blacklist.contains(a.uid) || a.blacklist.contains(me.uid)))) {
                continue;
            }
            out.add(0, a);
        }
        return out;
    }

    /** One page of a list (pages start at 1). */
    static <T> List<T> page(List<T> all, int page, int size) {
        int from = (page - 1) * size;
        if (from >= all.size() || size <= 0) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
