// Stand-in for the app's server: accounts, SMS codes, profiles, uploads, social actions and the home lists
// (paths user/*, sms/*, social/*, home/*).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.AppServer.ApiError;
import server.AppServer.Req;
import server.State.Account;

class UserApi {

    private final State st;
    private final Catalogue cat;

    UserApi(State st) {
        this.st = st;
        this.cat = st.catalogue;
    }

    void register(AppServer s) {
        // accounts
        s.object("user/register", this::registerUser);
        s.object("user/login", this::login);
        s.object("user/thirdRegister", this::thirdRegister);
        s.object("user/thirdLogin", this::thirdLogin);
        s.object("user/getRongConfig", r -> userBean(st.need(r.str("uid"))));
        s.object("user/bindAccount", this::bindAccount);
        s.object("user/checkBind", r -> {
            Account a = st.need(r.str("uid"));
            JsonObject o = new JsonObject();
            o.addProperty("bind", !a.phone.isEmpty() && !a.password.isEmpty());
            return o.toString();
        });
        s.object("user/editPassword", this::editPassword);
        s.object("user/forgetPassword", this::forgetPassword);
        s.object("user/isDeleted", r -> {
            Account a = st.accounts.get(r.num("uid", -1));
            JsonObject o = new JsonObject();
            o.addProperty("isDelete", a == null || a.deleted ? 1 : 0);
            return o;
        });
        s.object("user/getCloseState", r -> "{\"isClose\":" + st.need(r.str("uid")).closeState + "}");
        s.object("user/switchCloseState", r -> {
            Account a = st.need(r.str("uid"));
            a.closeState = a.closeState == 0 ? 1 : 0;
            return "{\"isClose\":" + a.closeState + "}";
        });
        s.object("user/checkVip", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("level", st.need(r.str("uid")).vipLevel);
            return o;
        });
        s.object("user/getVipNums", r -> {
            st.need(r.str("uid"));
            int n = 0;
            for (Account a : st.accounts.values()) {
                if (!a.deleted && st.vip(a)) {
                    n++;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("numbs", n);
            return o;
        });
        // SMS codes
        s.object("sms/getSmsCode", this::smsCode);
        s.object("sms/sendSmsCode", this::smsCode);
        s.object("sms/sendCode", r -> {
            Account a = st.need(r.str("uid"));
            String mobile = r.str("mobile");
            checkPhone(mobile);
            Account owner = st.byPhone(mobile);
            if (owner != null && owner.uid != a.uid) {
                throw new ApiError("103", "this phone number is already registered");
            }
            st.makeSmsCode(mobile, 3);
            return "verification code sent";
        });
        s.object("sms/bindMobile", r -> {
            Account a = st.need(r.str("uid"));
            String mobile = r.str("mobile");
            Account owner = st.byPhone(mobile);
            if (owner != null && owner.uid != a.uid) {
                throw new ApiError("103", "this phone number is already registered");
            }
            st.useSmsCode(mobile, r.str("code"));
            a.mobile = mobile;
            JsonObject o = new JsonObject();
            o.addProperty("mobile", mobile);
            return o;
        });
        // profile
        s.object("user/checkNickname", r -> {
            checkNickname(r.str("nickname"), null);
            return "nickname available";
        });
        s.object("user/editInfo", this::editInfo);
        s.object("user/saveTags", r -> {
            Account a = st.need(r.str("uid"));
            List<String> ids = new ArrayList<>();
            for (String id : r.str("tagIds").split(",")) {
                if (!id.trim().isEmpty()) {
                    if (tag(id.trim()) == null) {
                        throw new ApiError("0", "unknown tag " + id);
                    }
                    ids.add(id.trim());
                }
            }
            a.tagIds = String.join(",", ids);
            return "tags saved";
        });
        s.object("user/getTags", r -> {
            String gender = r.has("genderId") ? r.str("genderId") : "1";
            JsonObject byGender = cat.obj("tags");
            JsonElement t = byGender.has(gender) ? byGender.get(gender) : byGender.get("1");
            return Catalogue.withBase(t, r.base);
        });
        s.object("user/getMyProfile", r -> mine(st.need(r.str("uid")), r.base));
        s.object("user/getOtherDetail", r -> otherDetail(st.need(r.str("uid")), other(r), false));
        // the profile screen (UserInfoActivity) loads with getUserDetail: that is a visit
        s.object("user/getUserDetail", r -> {
            // a banned user's profile still opens, marked isdelete (the profile shows its reported banner)
            Account o = st.accounts.get(r.num("otheruid", -1));
            return otherDetail(st.need(r.str("uid")), o != null && o.deleted ? o : other(r), true);
        });
        s.object("user/getUserInfo", r -> otherDetail(st.need(r.str("uid")), other(r), true));
        s.object("user/uploadAvatar", this::uploadAvatar);
        s.object("user/isAuditAvatar", r -> {
            // a banned account is answered too: the app asks isDeleted only after this
            Account a = st.accounts.get(r.num("uid", -1));
            if (a == null) {
                throw new ApiError("109", "not logged in or unknown user");
            }
            JsonObject o = new JsonObject();
            o.addProperty("isAuditAvatar", avatarState(a));
            o.addProperty("avatar", a.avatar);
            return o;
        });
        s.list("user/getAlbum", r -> {
            Account a = st.need(r.str("uid"));
            List<JsonObject> out = new ArrayList<>();
            for (State.Photo p : a.photos) {
                out.add(photo(p));
            }
            return out;
        });
        s.object("user/deletePhoto", r -> {
            Account a = st.need(r.str("uid"));
            String pid = r.str("pid");
            if (!a.photos.removeIf(p -> p.id.equals(pid))) {
                throw new ApiError("0", "no such photo");
            }
            return "photo deleted";
        });
        s.object("user/handleFile", this::handleFile);
        s.object("user/saveSkills", this::saveSkills);
        s.object("user/getSkilled", r -> {
            Account a = st.need(r.str("uid"));
            return a.skill == null ? new JsonObject() : a.skill;
        });
        // social
        s.object("social/follow", r -> {
            Account me = st.need(r.str("uid"));
            Account o = other(r);
            if (o.uid == me.uid) {
                throw new ApiError("0", "you cannot follow yourself");
            }
            if ("false".equals(r.str("type")) || "0".equals(r.str("type"))) {
                me.follows.remove(o.uid);
                return "unfollowed";
            }
            me.follows.add(o.uid);
            return "followed";
        });
        s.object("social/defriend", r -> {
            Account me = st.need(r.str("uid"));
            Account o = other(r);
            if (o.uid == me.uid) {
                throw new ApiError("0", "you cannot block yourself");
            }
            if ("false".equals(r.str("type")) || "0".equals(r.str("type"))) {
                me.blacklist.remove(o.uid);
                return "removed from blacklist";
            }
            me.blacklist.add(o.uid);
            me.follows.remove(o.uid);
            return "added to blacklist";
        });
        s.list("social/getDefriendList", r -> {
            Account me = st.need(r.str("uid"));
            List<JsonObject> out = new ArrayList<>();
            for (long uid : me.blacklist) {
                Account o = st.account(uid);
                if (o != null) {
                    JsonObject b = new JsonObject();
                    b.addProperty("uid", String.valueOf(o.uid));
                    b.addProperty("avatar", o.avatar);
                    b.addProperty("nickname", o.nickname);
                    b.addProperty("age", o.p("age"));
                    b.addProperty("cityId", o.p("lexCityId"));
                    out.add(b);
                }
            }
            return State.page(out, r.page(), cat.num("pageSize"));
        });
        s.list("social/getFollowList", r -> {
            Account me = st.need(r.str("uid"));
            boolean followers = "1".equals(r.str("type"));
            List<JsonObject> out = new ArrayList<>();
            for (Account o : st.accounts.values()) {
                if (o.deleted || o.uid == me.uid) {
                    continue;
                }
                if (followers ? o.follows.contains(me.uid) : me.follows.contains(o.uid)) {
                    JsonObject c = new JsonObject();
                    c.addProperty("uid", String.valueOf(o.uid));
                    c.addProperty("name", o.nickname);
                    c.addProperty("avatar", o.avatar);
                    c.addProperty("age", o.p("age"));
                    c.addProperty("cityId", o.p("lexCityId"));
                    c.addProperty("isOnline", st.online(o) ? 1 : 0);
                    c.addProperty("picCount", o.photos.size());
                    out.add(c);
                }
            }
            return out;
        });
        s.object("social/accuse", r -> {
            Account me = st.need(r.str("uid"));
            Account o = other(r);
            JsonObject rep = new JsonObject();
            rep.addProperty("uid", me.uid);
            rep.addProperty("otheruid", o.uid);
            rep.addProperty("type", r.str("type"));
            JsonArray pics = new JsonArray();
            for (String p : r.str("pics").split(",")) {
                if (!p.trim().isEmpty()) {
                    pics.add(st.fileValue(p, "jpg", r.base));
                }
            }
            rep.add("pics", pics);
            rep.addProperty("time", State.time(System.currentTimeMillis()));
            st.reports.add(rep);
            Set<String> reporters = new HashSet<>();
            for (JsonObject x : st.reports) {
                if (x.get("otheruid").getAsLong() == o.uid) {
                    reporters.add(x.get("uid").getAsString());
                }
            }
            if (reporters.size() >= cat.num("reportsToBan")) {
                o.deleted = true; // banned: isDeleted answers 1, the account no longer signs in
            }
            return "report received";
        });
        s.object("social/sayHello", this::sayHello);
        s.object("social/sendGreeting", this::sayHello);
        s.object("social/groupReply", this::groupReply);
        s.object("social/sendInvite", this::sendInvite);
        // home lists
        s.list("home/getUserIndex", r -> {
            Account me = st.need(r.str("uid"));
            return State.page(userInfos(me, candidates(me, true)), r.page(), cat.num("pageSize"));
        });
        s.list("home/getPagedUsers", r -> {
            Account me = st.need(r.str("uid"));
            int size = (int) r.num("number", cat.num("pageSize"));
            return State.page(userInfos(me, candidates(me, true)), r.page(), size);
        });
        s.list("home/getRecommend", r -> {
            Account me = st.need(r.str("uid"));
            List<Account> online = new ArrayList<>();
            for (Account a : candidates(me, true)) {
                if (st.online(a)) {
                    online.add(a);
                }
            }
            return State.page(userInfos(me, online), 1, cat.num("pageSize"));
        });
        s.list("home/getUsersByLocation", r -> {
            Account me = st.need(r.str("uid"));
            String loc = r.str("location");
            List<Account> near = new ArrayList<>();
            for (Account a : candidates(me, true)) {
                String city = a.p("city");
                if (!loc.isEmpty() && ((!city.isEmpty() && (city.contains(loc) || loc.contains(city)))
                        || a.p("address").contains(loc) || loc.equals(a.p("lexCityId")) || loc.equals(a.p("lexProvinceId")))) {
                    near.add(a);
                }
            }
            return userInfos(me, near);
        });
        s.list("home/getRecentVisitors", r -> {
            Account me = st.need(r.str("uid"));
            List<Long> uids = new ArrayList<>(me.visitors.keySet());
            List<JsonObject> out = new ArrayList<>();
            for (int i = uids.size() - 1; i >= 0; i--) {
                Account o = st.account(uids.get(i));
                if (o != null) {
                    JsonObject u = userInfo(me, o);
                    u.addProperty("timeDes", State.time(me.visitors.get(uids.get(i))));
                    out.add(u);
                }
            }
            return out;
        });
        s.list("home/getVoiceList", r -> {
            Account me = st.need(r.str("uid"));
            List<JsonObject> out = new ArrayList<>();
            for (Account a : candidates(me, true)) {
                if (a.skill != null && !a.skill.get("mp3").getAsString().isEmpty()) {
                    JsonObject v = new JsonObject();
                    v.addProperty("uid", String.valueOf(a.uid));
                    v.addProperty("nickname", a.nickname);
                    v.addProperty("avatar", a.avatar);
                    v.addProperty("age", a.p("age"));
                    v.addProperty("height", a.p("height"));
                    v.addProperty("userDesc", a.skill.get("intro").getAsString());
                    // non-zero while she is in a call (syncVoiceStatus 1), as VoiceAdapter reads it
                    v.addProperty("status", Integer.valueOf(1).equals(st.voiceStatus.get(a.uid)) ? 1 : 0);
                    out.add(v);
                }
            }
            int size = (int) r.num("number", cat.num("pageSize"));
            return State.page(out, r.page(), size);
        });
        s.list("home/isOnline", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (String id : r.str("uid").split(",")) {
                Account a = st.account(id);
                if (a != null) {
                    JsonObject o = new JsonObject();
                    o.addProperty("uid", String.valueOf(a.uid));
                    o.addProperty("isonline", st.online(a) ? 1 : 0);
                    out.add(o);
                }
            }
            return out;
        });
        s.list("home/getNewSortList", this::ranking);
        s.object("home/getOnlineVideo", this::onlineVideo);
        s.list("home/getBanner", r -> Catalogue.withBase(cat.arr("banners"), r.base));
    }

    // ---------------------------------------------------------------- accounts

    private Object registerUser(Req r) {
        String phone = r.str("phone");
        checkPhone(phone);
        if (st.byPhone(phone) != null) {
            throw new ApiError("103", "this phone number is already registered");
        }
        if (r.str("password").isEmpty()) {
            throw new ApiError("0", "password is empty");
        }
        String gender = r.str("genderId");
        if (!gender.equals("1") && !gender.equals("2")) {
            throw new ApiError("0", "genderId must be 1 or 2");
        }
        checkNickname(r.str("nickname"), null);
        st.useSmsCode(phone, r.str("code"));
        Account a = st.create();
        a.phone = phone;
        a.password = r.str("password");
        a.nickname = r.str("nickname");
        a.genderId = gender;
        a.profile.put("age", r.str("age"));
        setAvatar(a, st.fileValue(r.str("avatar"), "png", r.base));
        inviter(a, r);
        return userBean(a);
    }

    private Object login(Req r) {
        for (Account x : st.accounts.values()) {
            if (x.deleted && x.phone.equals(r.str("phone"))) {
                throw new ApiError("0", "this account has been banned");
            }
        }
        Account a = st.byPhone(r.str("phone"));
        if (a == null || a.password.isEmpty() || !a.password.equals(r.str("password"))) {
            throw new ApiError("102", "wrong phone number or password");
        }
        a.lastSeen = System.currentTimeMillis();
        return userBean(a);
    }

    private Object thirdRegister(Req r) {
        String openId = r.str("openId");
        String form = r.str("loginform");
        if (openId.isEmpty()) {
            throw new ApiError("0", "openId is empty");
        }
        Account a = st.byOpenId(openId, form);
        if (a == null) {
            a = st.create();
            a.openId = openId;
            a.loginform = form;
            a.genderId = "";
            a.nickname = r.str("nickname").isEmpty() ? "user" + a.uid : r.str("nickname");
            String ext = r.str("fileType").isEmpty() ? "png" : r.str("fileType");
            setAvatar(a, st.fileValue(r.str("avatar"), ext, r.base));
            inviter(a, r);
        }
        a.lastSeen = System.currentTimeMillis();
        return userBean(a);
    }

    /** Sets the gender of an account made by a third-party sign-in. */
    private Object thirdLogin(Req r) {
        Account a = st.need(r.str("uid"));
        String gender = r.str("genderId");
        if (!gender.equals("1") && !gender.equals("2")) {
            throw new ApiError("0", "genderId must be 1 or 2");
        }
        a.genderId = gender;
        return userBean(a);
    }

    private Object bindAccount(Req r) {
        Account a = st.need(r.str("uid"));
        if (r.has("phone")) {
            String phone = r.str("phone");
            checkPhone(phone);
            Account owner = st.byPhone(phone);
            if (owner != null && owner.uid != a.uid) {
                throw new ApiError("103", "this phone number is already registered");
            }
            if (r.str("password").isEmpty()) {
                throw new ApiError("0", "password is empty");
            }
            st.useSmsCode(phone, r.str("code"));
            a.phone = phone;
            a.password = r.str("password");
            return "phone bound";
        }
        String openId = r.str("openId");
        if (openId.isEmpty()) {
            throw new ApiError("0", "nothing to bind");
        }
        Account owner = st.byOpenId(openId, r.str("loginform"));
        if (owner != null && owner.uid != a.uid) {
            throw new ApiError("103", "this account is already bound to another user");
        }
        a.openId = openId;
        a.loginform = r.str("loginform");
        return "account bound";
    }

    private Object editPassword(Req r) {
        Account a = st.need(r.str("uid"));
        if (!a.password.equals(r.str("oldpassword"))) {
            throw new ApiError("102", "the old password is wrong");
        }
        if (r.str("newpassword").isEmpty()) {
            throw new ApiError("0", "new password is empty");
        }
        a.password = r.str("newpassword");
        JsonObject o = new JsonObject();
        // the app's password screen takes status 0 as success
        o.addProperty("status", 0);
        return o;
    }

    private Object forgetPassword(Req r) {
        Account a = st.byPhone(r.str("phone"));
        if (a == null) {
            throw new ApiError("104", "this phone number is not registered");
        }
        if (r.str("password").isEmpty() || !r.str("password").equals(r.str("password2"))) {
            throw new ApiError("0", "the passwords differ");
        }
        st.useSmsCode(r.str("phone"), r.str("code"));
        a.password = r.str("password");
        return "password changed";
    }

    /** type 1 register (phone must be new), 2 forgotten password (phone must exist). */
    private Object smsCode(Req r) {
        String mobile = r.str("mobile");
        checkPhone(mobile);
        int type = (int) r.num("type", 1);
        Account owner = st.byPhone(mobile);
        if (type == 1 && owner != null) {
            throw new ApiError("103", "this phone number is already registered");
        }
        if (type == 2 && owner == null) {
            throw new ApiError("104", "this phone number is not registered");
        }
        st.makeSmsCode(mobile, type);
        return "verification code sent";
    }

    private void checkPhone(String phone) {
        if (!phone.matches("\\d{6,15}")) {
            throw new ApiError("0", "not a phone number");
        }
    }

    /** Registers the inviter when the request names one (param inviteCode = the inviter's uid). */
    private void inviter(Account a, Req r) {
        Account inv = r.has("inviteCode") ? st.account(r.str("inviteCode")) : null;
        if (inv != null && inv.uid != a.uid) {
            a.invitedBy = inv.uid;
        }
    }

    JsonObject userBean(Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", String.valueOf(a.uid));
        o.addProperty("username", a.nickname);
        // "0": a third-party account whose gender is not chosen yet (the app then asks for it)
        o.addProperty("genderId", a.genderId.isEmpty() ? "0" : a.genderId);
        o.addProperty("avatar", a.avatar);
        o.addProperty("freeVideo", a.freeVideo);
        o.addProperty("kToken", a.kToken);
        JsonObject im = new JsonObject();
        im.addProperty("domain", cat.text("domain"));
        im.addProperty("protoVer", State.PROTO_VER);
        im.addProperty("signVer", State.SIGN_VER);
        im.addProperty("imtoken", a.imToken);
        o.add("imconfig", im);
        JsonObject rong = new JsonObject();
        rong.addProperty("token", a.kToken);
        o.add("rongConfig", rong);
        return o;
    }

    // ---------------------------------------------------------------- profile

    /** Refuses with 101 a nickname that is empty, too long, holds a banned word or is taken. */
    private void checkNickname(String nickname, Account self) {
        String n = nickname.trim();
        if (n.isEmpty() || n.length() > cat.num("nicknameMaxLength")) {
            throw new ApiError("101", "nickname must have 1 to " + cat.num("nicknameMaxLength") + " characters");
        }
        for (JsonElement w : cat.arr("bannedWords")) {
            if (n.toLowerCase().contains(w.getAsString().toLowerCase())) {
                throw new ApiError("101", "nickname contains a word that is not allowed");
            }
        }
        for (Account a : st.accounts.values()) {
            if (!a.deleted && a != self && a.nickname.equals(n)) {
                throw new ApiError("101", "nickname already taken");
            }
        }
    }

    private Object editInfo(Req r) {
        Account a = st.need(r.str("uid"));
        if (r.params.containsKey("nickname")) {
            checkNickname(r.str("nickname"), a);
        }
        int changed = 0;
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            String k = e.getKey();
            if (k.equals("uid") || k.equals("client") || k.equals("version")) {
                continue;
            }
            if (k.equals("nickname")) {
                a.nickname = e.getValue().trim();
            } else if (k.equals("genderId")) {
                continue; // the gender is fixed at sign-up
            } else if (k.equals("age") || k.equals("height") || k.equals("weight")) {
                // the profile pickers send the shown text ("25岁", "170cm"); the number is kept
                a.profile.put(k, e.getValue().replaceAll("[^0-9.]", ""));
            } else {
                a.profile.put(k, e.getValue().trim());
            }
            changed++;
        }
        return changed + " field(s) saved";
    }

    /** type 1: new avatar (Avatar); type 2: new album photo (UserPhoto). */
    private Object uploadAvatar(Req r) {
        Account a = st.need(r.str("uid"));
        if (r.str("content").isEmpty()) {
            throw new ApiError("0", "no picture");
        }
        String url = st.fileValue(r.str("content"), ext(r.str("fileType"), "jpg"), r.base);
        if ("2".equals(r.str("type"))) {
            State.Photo p = new State.Photo();
            p.id = st.newId();
            p.uid = a.uid;
            p.url = url;
            p.fileName = url; // the profile and photo pager load another user's photos from fileName
            p.isAuth = cat.config().get("autoApprove").getAsBoolean() ? 1 : 0;
            a.photos.add(p);
            return photo(p);
        }
        setAvatar(a, url);
        JsonObject o = new JsonObject();
        o.addProperty("avatar", a.avatar.isEmpty() ? a.pendingAvatar : a.avatar);
        return o;
    }

    private void setAvatar(Account a, String url) {
        if (url.isEmpty()) {
            return;
        }
        if (cat.config().get("autoApprove").getAsBoolean()) {
            a.avatar = url;
            a.pendingAvatar = "";
        } else {
            a.pendingAvatar = url;
        }
    }

    /** 1 approved, 0 waiting for review, 3 no avatar yet. */
    private int avatarState(Account a) {
        if (!a.pendingAvatar.isEmpty()) {
            return 0;
        }
        return a.avatar.isEmpty() ? 3 : 1;
    }

    private static String ext(String fileType, String def) {
        String t = fileType.toLowerCase();
        return t.matches("[a-z0-9]{2,4}") ? t : def;
    }

    /** Files of a skill sent as base64 (or URLs); answers their URLs in the Skilled shape. */
    private Object handleFile(Req r) {
        st.need(r.str("uid"));
        JsonObject o = new JsonObject();
        o.addProperty("id", "");
        o.addProperty("photoOne", st.fileValue(r.str("photoOne"), "jpg", r.base));
        o.addProperty("photoTwo", st.fileValue(r.str("photoTwo"), "jpg", r.base));
        o.addProperty("photoThree", st.fileValue(r.str("photoThree"), "jpg", r.base));
        o.addProperty("mp3", st.fileValue(r.str("mp3"), "mp3", r.base));
        o.addProperty("video", st.fileValue(r.str("video"), "mp4", r.base));
        o.addProperty("videoPic", st.fileValue(r.str("videoPic"), "jpg", r.base));
        o.addProperty("videoDuration", r.str("videoDuration"));
        o.addProperty("intro", "");
        return o;
    }

    private Object saveSkills(Req r) {
        Account a = st.need(r.str("uid"));
        if (r.has("type") && cat.find("skills", "type", r.str("type")) == null) {
            throw new ApiError("0", "unknown skill type " + r.str("type"));
        }
        if (r.has("id") && (a.skill == null || !a.skill.get("id").getAsString().equals(r.str("id")))) {
            throw new ApiError("0", "no such skill");
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", a.skill == null ? st.newId() : a.skill.get("id").getAsString());
        o.addProperty("type", r.str("type"));
        o.addProperty("photoOne", st.fileValue(r.str("photoOne"), "jpg", r.base));
        o.addProperty("photoTwo", st.fileValue(r.str("photoTwo"), "jpg", r.base));
        o.addProperty("photoThree", st.fileValue(r.str("photoThree"), "jpg", r.base));
        o.addProperty("mp3", st.fileValue(r.str("mp3"), "mp3", r.base));
        o.addProperty("mp3duration", r.str("mp3duration"));
        o.addProperty("video", st.fileValue(r.str("video"), "mp4", r.base));
        o.addProperty("videoPic", st.fileValue(r.str("videoPic"), "jpg", r.base));
        o.addProperty("videoDuration", r.str("videoDuration"));
        o.addProperty("intro", r.str("intro"));
        a.skill = o;
        if (!r.str("video").isEmpty()) {
            State.Video v = new State.Video();
            v.id = st.newId();
            v.url = o.get("video").getAsString();
            v.pic = o.get("videoPic").getAsString();
            v.duration = r.str("videoDuration");
            a.videos.add(v);
            // the verification centre's selfie-video row opens this form: its video is the selfie video
            a.passportVideo = v.url;
            a.passportVideoPic = v.pic;
            a.passportVideoDuration = v.duration;
        }
        return "skill saved";
    }

    JsonObject mine(Account a, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", a.uid);
        o.addProperty("nickname", a.nickname);
        o.addProperty("level", String.valueOf(a.vipLevel));
        o.addProperty("avatar", a.avatar);
        o.addProperty("grab_num", grabCount(a));
        o.addProperty("avatarPending", a.pendingAvatar.isEmpty() ? (a.avatar.isEmpty() ? 2 : 0) : 1);
        o.addProperty("tagIds", a.tagIds);
        o.addProperty("tagList", tagNames(a));
        o.addProperty("inviteCode", String.valueOf(a.uid));
        o.addProperty("is_vip", st.vip(a) ? 1 : 0);
        o.addProperty("money", st.balanceCents(a) / 100.0);
        o.addProperty("myDiamond", a.diamond);
        o.addProperty("genderId", a.genderId);
        o.addProperty("mobile_check", a.mobile.isEmpty() && a.phone.isEmpty() ? "0" : "1");
        JsonArray grabs = new JsonArray();
        for (State.Order ord : st.orders.values()) {
            if (ord.sender == a.uid && ord.status == 1) {
                Account g = st.account(ord.grabbedBy);
                if (g != null) {
                    grabs.add(userBean(g));
                }
            }
        }
        o.add("grablog", grabs);
        o.addProperty("Ycoin", a.ycoin);
        return o;
    }

    private int grabCount(Account a) {
        int n = 0;
        for (State.Order ord : st.orders.values()) {
            if (ord.grabbedBy == a.uid) {
                n++;
            }
        }
        return n;
    }

    private Account other(Req r) {
        // without otheruid (the own profile screen sends only uid) the caller's own account
        Account o = st.account(r.str("otheruid").isEmpty() ? r.str("uid") : r.str("otheruid"));
        if (o == null) {
            throw new ApiError("0", "user does not exist");
        }
        return o;
    }

    JsonObject otherDetail(Account me, Account o, boolean visit) {
        if (visit && me.uid != o.uid) {
            o.visitors.remove(me.uid);
            o.visitors.put(me.uid, System.currentTimeMillis());
        }
        JsonObject d = new JsonObject();
        d.addProperty("uid", String.valueOf(o.uid));
        d.addProperty("nickname", o.nickname);
        d.addProperty("avatar", o.avatar);
        d.addProperty("gender", o.genderId);
        d.addProperty("age", o.p("age"));
        d.addProperty("height", o.p("height"));
        d.addProperty("weight", o.p("weight"));
        // the residence picked in the profile (ids of the app's city list) is shown by its names
        d.addProperty("province", o.p("province").isEmpty() ? place("provinces", o.p("lexProvinceId")) : o.p("province"));
        d.addProperty("city", o.p("lexCityId").isEmpty() ? o.p("city") : place("cities", o.p("lexCityId")));
        d.addProperty("cityId", o.p("lexCityId"));
        d.addProperty("distance", distance(me, o));
        boolean online = st.online(o);
        d.addProperty("isOnline", online ? 1 : 0);
        // the profile reads is_online as the call state ("0" idle, else in a call: video/syncVoiceStatus)
        d.addProperty("is_online", Integer.valueOf(1).equals(st.voiceStatus.get(o.uid)) ? "1" : "0");
        d.addProperty("isdelete", o.deleted ? "1" : "0");
        d.addProperty("online_time", o.lastSeen / 1000);
        d.addProperty("userScore", String.valueOf(o.follows.size() + followers(o)));
        d.addProperty("videoPrice", String.valueOf(st.fee(me, 7)));
        d.addProperty("voicePrice", String.valueOf(st.fee(me, 6)));
        d.addProperty("is_vip", st.vip(o) ? 1 : 0);
        d.addProperty("is_follow", me.follows.contains(o.uid) ? 1 : 0);
        d.addProperty("followMeCount", followers(o));
        d.addProperty("isSayHello", me.greeted.contains(o.uid) ? 1 : 0);
        d.addProperty("tagList", tagNames(o));
        JsonArray photos = new JsonArray();
        for (State.Photo p : o.photos) {
            photos.add(photo(p));
        }
        d.add("photoList", photos);
        d.addProperty("income", option("incomeId", o.p("incomeId")));
        d.addProperty("marry", option("marriageId", o.p("marriageId")));
        d.addProperty("edu", option("educationId", o.p("educationId")));
        d.addProperty("job", option("jobId", o.p("jobId")));
        d.addProperty("birthday", o.p("birthday"));
        d.addProperty("star", option("constellationId", o.p("constellationId")));
        for (String k : Arrays.asList("moment", "mudi", "guannian", "xiwang", "didian")) {
            d.addProperty(k, o.p(k));
        }
        return d;
    }

    /** The distance in km (a bare number, as the lists parse it) between the places two users last reported (app/reportAppActive), or "0". */
    static String distance(Account a, Account b) {
        try {
            double lat1 = Math.toRadians(Double.parseDouble(a.p("Latitude")));
            double lon1 = Math.toRadians(Double.parseDouble(a.p("Longitude")));
            double lat2 = Math.toRadians(Double.parseDouble(b.p("Latitude")));
            double lon2 = Math.toRadians(Double.parseDouble(b.p("Longitude")));
            double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                    + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lon2 - lon1) / 2), 2);
            double km = 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(h)));
            return String.format(java.util.Locale.ROOT, "%.2f", km);
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    private int followers(Account o) {
        int n = 0;
        for (Account a : st.accounts.values()) {
            if (!a.deleted && a.follows.contains(o.uid)) {
                n++;
            }
        }
        return n;
    }

    /** The text of a profile choice sent as its 1-based index. */
    private String place(String table, String id) {
        JsonObject names = cat.obj(table);
        return names.has(id) ? names.get(id).getAsString() : id;
    }

    private String option(String key, String id) {
        JsonArray list = cat.obj("profileOptions").getAsJsonArray(key);
        try {
            int i = Integer.parseInt(id) - 1;
            return i >= 0 && i < list.size() ? list.get(i).getAsString() : "";
        } catch (NumberFormatException e) {
            return "";
        }
    }

    private JsonObject tag(String id) {
        for (Map.Entry<String, JsonElement> g : cat.obj("tags").entrySet()) {
            for (Map.Entry<String, JsonElement> t : g.getValue().getAsJsonObject().entrySet()) {
                for (JsonElement e : t.getValue().getAsJsonArray()) {
                    if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                        return e.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    private String tagNames(Account a) {
        List<String> names = new ArrayList<>();
        for (String id : a.tagIds.split(",")) {
            JsonObject t = id.isEmpty() ? null : tag(id);
            if (t != null) {
                names.add(t.get("tagName").getAsString());
            }
        }
        return String.join(",", names);
    }

    static JsonObject photo(State.Photo p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("pid", p.id);
        o.addProperty("uid", String.valueOf(p.uid));
        o.addProperty("photo", p.url);
        o.addProperty("fileName", p.fileName);
        o.addProperty("isAuth", p.isAuth);
        return o;
    }

    // ---------------------------------------------------------------- social

    /** Greets each user named in otheruid ("1,2" or "[1, 2]") with a type 8 message. */
    private Object sayHello(Req r) {
        Account me = st.need(r.str("uid"));
        int sent = 0;
        for (Account o : uidList(r.str("otheruid"))) {
            if (o.uid == me.uid) {
                continue;
            }
            me.greeted.add(o.uid);
            st.deliver(me, o, 8, cat.text("helloText"), 0);
            sent++;
        }
        if (sent == 0) {
            throw new ApiError("0", "no user to greet");
        }
        return "greeted " + sent;
    }

    /** Replies to several users at once (uid = their list, fromuid = me), as text or voice. */
    private Object groupReply(Req r) {
        Account me = st.need(r.str("fromuid"));
        int type = (int) r.num("type", 1);
        String content = r.str("content");
        if (type == 3) {
            String url = st.fileValue(content, ext(r.str("filetype"), "mp3"), r.base);
            JsonObject c = new JsonObject();
            c.addProperty("url", url);
            c.addProperty("duration", (int) Math.round(parseDouble(r.str("audiolen"))));
            content = c.toString();
        }
        int sent = 0;
        for (Account o : uidList(r.str("uid"))) {
            if (o.uid != me.uid) {
                int fee = st.payer(me) ? st.fee(me, type) : 0;
                st.charge(me, o, fee, "reply", "122");
                st.deliver(me, o, type, content, fee);
                sent++;
            }
        }
        return "replied to " + sent;
    }

    /** A reservation reminder to a user: costs the catalogue's invite coins. */
    private Object sendInvite(Req r) {
        Account me = st.need(r.str("uid"));
        Account o = other(r);
        if (o.genderId.equals(me.genderId)) {
            throw new ApiError("212", "you can only invite a user of the other gender");
        }
        if (me.reserved.contains(o.uid) && !st.online(o)) {
            throw new ApiError("211", "you have already sent this user a reminder");
        }
        if (cat.config().get("inviteNeedsVip").getAsBoolean() && !st.vip(me)) {
            throw new ApiError("210", "VIP needed");
        }
        int cost = cat.num("inviteCost");
        if (me.ycoin < cost) {
            throw new ApiError("209", "not enough coins");
        }
        st.charge(me, o, cost, "invite", "209");
        me.reserved.add(o.uid);
        st.deliver(me, o, 1, cat.text("inviteText"), cost);
        return "reminder sent";
    }

    private List<Account> uidList(String text) {
        List<Account> out = new ArrayList<>();
        Set<Long> seen = new HashSet<>();
        for (String id : text.replace("[", "").replace("]", "").split(",")) {
            Account a = st.account(id);
            if (a != null && seen.add(a.uid)) {
                out.add(a);
            }
        }
        return out;
    }

    private static double parseDouble(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- home lists

    /** Others of the other gender (when oppositeOnly), online ones first. */
    private List<Account> candidates(Account me, boolean oppositeOnly) {
        List<Account> on = new ArrayList<>();
        List<Account> off = new ArrayList<>();
        for (Account a : st.others(me)) {
            if (a.genderId.isEmpty() || (oppositeOnly && !me.genderId.isEmpty() && a.genderId.equals(me.genderId))) {
                continue;
            }
            (st.online(a) ? on : off).add(a);
        }
        on.addAll(off);
        return on;
    }

    private List<JsonObject> userInfos(Account me, List<Account> list) {
        List<JsonObject> out = new ArrayList<>();
        for (Account a : list) {
            out.add(userInfo(me, a));
        }
        return out;
    }

    JsonObject userInfo(Account me, Account a) {
        JsonObject u = new JsonObject();
        u.addProperty("uid", String.valueOf(a.uid));
        u.addProperty("nickname", a.nickname);
        u.addProperty("avatar", a.avatar);
        u.addProperty("gender", a.genderId);
        u.addProperty("age", a.p("age"));
        u.addProperty("height", a.p("height"));
        u.addProperty("distance", distance(me, a));
        u.addProperty("tagList", tagNames(a));
        u.addProperty("timeDes", st.online(a) ? "online" : (a.lastSeen == 0 ? "" : State.time(a.lastSeen)));
        u.addProperty("type", st.online(a) ? 1 : 0);
        u.addProperty("is_sayHi", me.greeted.contains(a.uid) ? 1 : 0);
        return u;
    }

    /** type 1: who earned most coins in the window; else who spent most. Times in seconds or ms since 1970, or days. */
    private Object ranking(Req r) {
        st.need(r.str("uid"));
        boolean earners = "1".equals(r.str("type"));
        long from = millis(r, "startTime", 0);
        long to = r.has("endTime") ? millis(r, "endTime", Long.MAX_VALUE) : Long.MAX_VALUE;
        Map<Account, Long> sums = new LinkedHashMap<>();
        for (Account a : st.accounts.values()) {
            if (a.deleted) {
                continue;
            }
            long sum = 0;
            for (State.Record rec : earners ? a.purse : a.deals) {
                if (rec.time >= from && rec.time <= to) {
                    sum += earners ? rec.coins : Math.max(0, -rec.amount);
                }
            }
            if (sum > 0) {
                sums.put(a, sum);
            }
        }
        List<Map.Entry<Account, Long>> sorted = new ArrayList<>(sums.entrySet());
        sorted.sort((x, y) -> Long.compare(y.getValue(), x.getValue()));
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<Account, Long> e : sorted) {
            Account a = e.getKey();
            JsonObject o = new JsonObject();
            o.addProperty("uid", String.valueOf(a.uid));
            o.addProperty("avatar", a.avatar);
            o.addProperty("nickname", a.nickname);
            o.addProperty("sex", a.genderId);
            o.addProperty("age", a.p("age"));
            o.addProperty("ycoin", String.valueOf(e.getValue()));
            out.add(o);
        }
        return State.page(out, 1, cat.num("pageSize"));
    }

    private static long millis(long t) {
        return t > 0 && t < 100000000000L ? t * 1000 : t;
    }

    /** A time sent as seconds, ms or a day "yyyy-MM-dd" (its start, local time; the rank list sends days). */
    private static long millis(Req r, String key, long def) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd").parse(r.str(key)).getTime();
        } catch (java.text.ParseException e) {
            return millis(r.num(key, def));
        }
    }

    /** Users with a video not yet played, grouped by the catalogue's video groups (tag id, "" = all). */
    private Object onlineVideo(Req r) {
        Account me = st.need(r.str("uid"));
        Set<String> played = new HashSet<>(Arrays.asList(r.str("playedUids").replace("[", "").replace("]", "").replace(" ", "").split(",")));
        JsonArray lists = new JsonArray();
        for (JsonElement ge : cat.arr("videoGroups")) {
            JsonObject g = ge.getAsJsonObject();
            String tagId = g.get("tagId").getAsString();
            JsonArray list = new JsonArray();
            for (Account a : candidates(me, true)) {
                if (a.videos.isEmpty() || played.contains(String.valueOf(a.uid))) {
                    continue;
                }
                if (!tagId.isEmpty() && !Arrays.asList(a.tagIds.split(",")).contains(tagId)) {
                    continue;
                }
                State.Video v = a.videos.get(a.videos.size() - 1);
                JsonObject o = new JsonObject();
                o.addProperty("uid", a.uid);
                o.addProperty("nickname", a.nickname);
                o.addProperty("age", a.p("age"));
                o.addProperty("city", a.p("city"));
                o.addProperty("url", v.url);
                list.add(o);
            }
            JsonObject l = new JsonObject();
            l.addProperty("id", g.get("id").getAsString());
            l.addProperty("tagName", g.get("tagName").getAsString());
            l.addProperty("number", list.size());
            l.addProperty("select", lists.size() == 0);
            l.add("list", list);
            lists.add(l);
        }
        JsonObject o = new JsonObject();
        o.addProperty("t", System.currentTimeMillis() / 1000);
        o.add("lists", lists);
        return o;
    }
}
