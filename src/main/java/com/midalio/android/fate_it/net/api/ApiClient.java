package com.midalio.android.fate_it.net.api;

import android.text.TextUtils;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.bean.AcInfo;
import com.midalio.android.fate_it.bean.Acount;
import com.midalio.android.fate_it.bean.AvatarAudit;
import com.midalio.android.fate_it.bean.BRBindInf;
import com.midalio.android.fate_it.bean.BankBean;
import com.midalio.android.fate_it.bean.BlackListBean;
import com.midalio.android.fate_it.bean.CommonConfig;
import com.midalio.android.fate_it.bean.ConcernBean;
import com.midalio.android.fate_it.bean.DeleteBean;
import com.midalio.android.fate_it.bean.ElopeBean;
import com.midalio.android.fate_it.bean.Gift;
import com.midalio.android.fate_it.bean.GoodsItem;
import com.midalio.android.fate_it.bean.IdBankInfo;
import com.midalio.android.fate_it.bean.LoopPic;
import com.midalio.android.fate_it.bean.Mine;
import com.midalio.android.fate_it.bean.MobleBean;
import com.midalio.android.fate_it.bean.News;
import com.midalio.android.fate_it.bean.OnlineState;
import com.midalio.android.fate_it.bean.OtherDetail;
import com.midalio.android.fate_it.bean.OtherRecordItem;
import com.midalio.android.fate_it.bean.PriceBean;
import com.midalio.android.fate_it.bean.RedRecordItem;
import com.midalio.android.fate_it.bean.ResponseStatus;
import com.midalio.android.fate_it.bean.RoomInfo;
import com.midalio.android.fate_it.bean.ShareData;
import com.midalio.android.fate_it.bean.ShareListData;
import com.midalio.android.fate_it.bean.Skilled;
import com.midalio.android.fate_it.bean.Tags;
import com.midalio.android.fate_it.bean.ThemeBean;
import com.midalio.android.fate_it.bean.Update;
import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.bean.UserGift;
import com.midalio.android.fate_it.bean.UserInfo;
import com.midalio.android.fate_it.bean.UserPhoto;
import com.midalio.android.fate_it.bean.UserRank;
import com.midalio.android.fate_it.bean.VideoBean;
import com.midalio.android.fate_it.bean.VideoChatBean;
import com.midalio.android.fate_it.bean.VideoOrder;
import com.midalio.android.fate_it.bean.Vip;
import com.midalio.android.fate_it.bean.VipUserCount;
import com.midalio.android.fate_it.bean.VoiceBean;
import com.midalio.android.fate_it.bean.VoteBean;
import com.midalio.android.fate_it.bean.Wallet;
import com.midalio.android.fate_it.bean.WithDrawRecordItem;
import com.midalio.android.fate_it.locationlv.Bank;
import com.midalio.android.fate_it.pay.PayTypeModel;
import com.midalio.android.fate_it.bean.Avatar;
import com.midalio.android.fate_it.bean.ChatMessageResponse;
import com.midalio.android.fate_it.h.request.ApiRequest;
import com.midalio.android.fate_it.h.request.ListCallback;
import com.midalio.android.fate_it.h.request.ListRequest;
import com.midalio.android.fate_it.h.request.MultipartUploader;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.h.request.UploadCallback;
import com.midalio.android.fate_it.http.BaseRequest;
import com.midalio.android.fate_it.http.RequestExecutor;
import com.midalio.android.fate_it.ui.VideoChatViewActivity;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.utils.PrefsManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Every call to the app's server. Each method posts its params as a form to one path under the
 * server address (see /work/tools/endpoints.md) and hands the parsed reply to the listener.
 * <p>
 * A raw {@code new ResponseListener(){...}} carries no type argument, so each method passes the
 * class its endpoint returns; a typed listener's own argument is used first.
 */
public class ApiClient {

    /**
     * Holds the APK channel (read at start-up); sent as the "channel" param.
     */
    public static String baseUrl;
    /**
     * Pay type from getPayType: 1 WeChat only, 2 Alipay only, 4 UnionPay only, else per channel.
     */
    public static int retryLimit;
    /**
     * WeChat pay channel id; 0 hides WeChat.
     */
    public static int sendCount;
    /**
     * Alipay pay channel id; 0 hides Alipay.
     */
    public static int pageSize;
    /**
     * UnionPay pay channel id; 0 hides UnionPay.
     */
    public static int lastErrorCode;
    /**
     * "isOpen" of androidPay: 1 shows the wallet, invite and coin entries.
     */
    public static int pollInterval;
    /**
     * 1 shows the coin count, gift and video-call controls of the chat screen. Nothing assigns it,
     * so it starts at 1.
     */
    public static int featureFlag = 1;

    private static String serverUrl;

    /**
     * The server address: the system property "server_url" when set, else the string resource
     * server_url. Always ends with "/".
     */
    public static String getServerUrl() {
        if (serverUrl == null) {
            String url = System.getProperty("server_url");
            if (TextUtils.isEmpty(url)) {
                url = App.getContext().getString(R.string.server_url);
            }
            if (!url.endsWith("/")) {
                url += "/";
            }
            serverUrl = url;
        }
        return serverUrl;
    }

    private static void addParams(BaseRequest request, Map<String, String> params) {
        if (params == null) {
            return;
        }
        for (Map.Entry<String, String> e : params.entrySet()) {
            request.addFormParam(e.getKey(), e.getValue());
        }
    }

    private static <T> void post(String path, Map<String, String> params, ResponseListener listener, Class<T> type) {
        ApiRequest<T> request = new ApiRequest<T>(1, getServerUrl() + path, listener, type);
        addParams(request, params);
        RequestExecutor.execute(request);
    }

    private static <T> void postList(String path, Map<String, String> params, ListCallback<T> listener) {
        ListRequest<T> request = new ListRequest<T>(1, getServerUrl() + path, listener);
        addParams(request, params);
        RequestExecutor.execute(request);
    }

    private static String myUid() {
        return UserManager.getInstance().getUser().getUid();
    }

    /**
     * Chat files go to the uploader address the server hands out (pref "upload_url"), else to
     * chat/upload.
     */
    private static MultipartUploader chatUploader(String otherUid, int msgType, UploadCallback listener) {
        String url = PrefsManager.getInstance().getString("upload_url");
        if (TextUtils.isEmpty(url)) {
            url = getServerUrl() + "chat/upload";
        }
        MultipartUploader uploader = new MultipartUploader();
        uploader.setUrl(url);
        uploader.setListener(listener);
        uploader.addField("uid", myUid());
        uploader.addField("otheruid", otherUid);
        uploader.addField("msgType", String.valueOf(msgType));
        return uploader;
    }

    /** uid, otheruid, fileType, type, pics → String. */
    public static void accuse(Map<String, String> params, ResponseListener listener) {
        post("social/accuse", params, listener, String.class);
    }

    /** uid, channel → String. */
    public static void androidPay(Map<String, String> params, ResponseListener listener) {
        post("pay/androidPay", params, listener, String.class);
    }

    /** uid, client, phone, code, password, passToken, openId, loginform → String. */
    public static void bindAccount(Map<String, String> params, ResponseListener listener) {
        post("user/bindAccount", params, listener, String.class);
    }

    /** id (optional), uid, accountName, accountNo, bankId, address, subbranch → String. */
    public static void bindBank(Map<String, String> params, ResponseListener listener) {
        post("wallet/bindBank", params, listener, String.class);
    }

    /** uid, mobile, code → MobleBean. */
    public static void bindMobile(Map<String, String> params, ResponseListener listener) {
        post("sms/bindMobile", params, listener, MobleBean.class);
    }

    /** uid, orderId → String. */
    public static void cancelVideoOrder(Map<String, String> params, ResponseListener listener) {
        post("video/cancelVideoOrder", params, listener, String.class);
    }

    /** uid, themeId, room → RoomInfo. */
    public static void chatroomUser(Map<String, String> params, ResponseListener listener) {
        post("room/chatroomUser", params, listener, RoomInfo.class);
    }

    /** uid → String (codes 109 (not logged in / unknown user)). */
    public static void checkBind(Map<String, String> params, ResponseListener listener) {
        post("user/checkBind", params, listener, String.class);
    }

    /** nickname → String. */
    public static void checkNickname(Map<String, String> params, ResponseListener listener) {
        post("user/checkNickname", params, listener, String.class);
    }

    /** uid, otheruid (absent in one caller), type → String (codes 122, 209, 210 (not enough coins / VIP needed)). */
    public static void checkPower(Map<String, String> params, ResponseListener listener) {
        post("chat/checkPower", params, listener, String.class);
    }

    /** channel, version → Update. */
    public static void checkVersion(Map<String, String> params, ResponseListener listener) {
        post("app/checkVersion", params, listener, Update.class);
    }

    /** uid, type, money, payType, comId → String (the order, unpaid until the provider confirms it). */
    public static void createOrder(Map<String, String> params, ResponseListener listener) {
        post("pay/createOrder", params, listener, String.class);
    }

    /** uid → Vip. */
    public static void checkVip(Map<String, String> params, ResponseListener listener) {
        post("user/checkVip", params, listener, Vip.class);
    }

    /** uid, page → list of OtherRecordItem. */
    public static void dealPassport(Map<String, String> params, ListCallback<OtherRecordItem> listener) {
        postList("wallet/dealPassport", params, listener);
    }

    /** uid, otheruid, type ("true"/"false") → String. */
    public static void defriend(Map<String, String> params, ResponseListener listener) {
        post("social/defriend", params, listener, String.class);
    }

    /** uid, pid → String. */
    public static void deletePhoto(Map<String, String> params, ResponseListener listener) {
        post("user/deletePhoto", params, listener, String.class);
    }

    /** uid, id → String. */
    public static void deleteVideo(Map<String, String> params, ResponseListener listener) {
        post("video/deleteVideo", params, listener, String.class);
    }

    /** uid + any of nickname, age, height, incomeId, marriageId, educationId, jobId, weight, constellationId, birthday, ... → String (codes 101 (bad nickname)). */
    public static void editInfo(Map<String, String> params, ResponseListener listener) {
        post("user/editInfo", params, listener, String.class);
    }

    /** uid, oldpassword, newpassword → ResponseStatus. */
    public static void editPassword(Map<String, String> params, ResponseListener listener) {
        post("user/editPassword", params, listener, ResponseStatus.class);
    }

    /** uid, themeId → RoomInfo (codes 407, 408). */
    public static void enterChatroom(Map<String, String> params, ResponseListener listener) {
        post("room/enterChatroom", params, listener, RoomInfo.class);
    }

    /** uid, otheruid, type ("true" follow / "false" unfollow) → String. */
    public static void follow(Map<String, String> params, ResponseListener listener) {
        post("social/follow", params, listener, String.class);
    }

    /** phone, password, password2, code → String. */
    public static void forgetPassword(Map<String, String> params, ResponseListener listener) {
        post("user/forgetPassword", params, listener, String.class);
    }

    /** uid → list of UserPhoto. */
    public static void getAlbum(Map<String, String> params, ListCallback<UserPhoto> listener) {
        postList("user/getAlbum", params, listener);
    }

    /** (none) → list of GoodsItem. */
    public static void getAppList(Map<String, String> params, ListCallback<GoodsItem> listener) {
        postList("app/getAppList", params, listener);
    }

    /** uid → BRBindInf. */
    public static void getAuditStatus(Map<String, String> params, ResponseListener listener) {
        post("wallet/getAuditStatus", params, listener, BRBindInf.class);
    }

    /** uid → BankBean. */
    public static void getBankInfo(Map<String, String> params, ResponseListener listener) {
        post("wallet/getBankInfo", params, listener, BankBean.class);
    }

    /** (none; map may be null) → list of Bank. */
    public static void getBanks(Map<String, String> params, ListCallback<Bank> listener) {
        postList("wallet/getBanks", params, listener);
    }

    /** (none; map is null) → list of LoopPic. */
    public static void getBanner(Map<String, String> params, ListCallback<LoopPic> listener) {
        postList("home/getBanner", params, listener);
    }

    /** type → list of News. */
    public static void getBuyList(Map<String, String> params, ListCallback<News> listener) {
        postList("pay/getBuyList", params, listener);
    }

    /** uid → list of ThemeBean. */
    public static void getChatroomThemes(Map<String, String> params, ListCallback<ThemeBean> listener) {
        postList("room/getChatroomThemes", params, listener);
    }

    /** uid → String. */
    public static void getCloseState(Map<String, String> params, ResponseListener listener) {
        post("user/getCloseState", params, listener, String.class);
    }

    /** uid, page → list of BlackListBean. */
    public static void getDefriendList(Map<String, String> params, ListCallback<BlackListBean> listener) {
        postList("social/getDefriendList", params, listener);
    }

    /** uid, type (0 = I follow, 1 = follow me) → list of ConcernBean. */
    public static void getFollowList(Map<String, String> params, ListCallback<ConcernBean> listener) {
        postList("social/getFollowList", params, listener);
    }

    /** uid → list of Gift. */
    public static void getGiftList(Map<String, String> params, ListCallback<Gift> listener) {
        postList("gift/getGiftList", params, listener);
    }

    /** uid, type → list of UserGift. */
    public static void getGiftSendLog(Map<String, String> params, ListCallback<UserGift> listener) {
        postList("gift/getGiftSendLog", params, listener);
    }

    /** uid → Wallet. */
    public static void getMoney(Map<String, String> params, ResponseListener listener) {
        post("wallet/getMoney", params, listener, Wallet.class);
    }

    /** uid → Acount. */
    public static void getMyCoin(Map<String, String> params, ResponseListener listener) {
        post("wallet/getMyCoin", params, listener, Acount.class);
    }

    /** uid → Mine. */
    public static void getMyProfile(Map<String, String> params, ResponseListener listener) {
        post("user/getMyProfile", params, listener, Mine.class);
    }

    /** uid, type → list of RedRecordItem. */
    public static void getMyPurse(Map<String, String> params, ListCallback<RedRecordItem> listener) {
        postList("wallet/getMyPurse", params, listener);
    }

    /** uid, type, startTime, endTime → list of UserRank.UserRK. */
    public static void getNewSortList(Map<String, String> params, ListCallback<UserRank.UserRK> listener) {
        postList("home/getNewSortList", params, listener);
    }

    /** uid, t, playedUids → VideoChatBean. */
    public static void getOnlineVideo(Map<String, String> params, ResponseListener listener) {
        post("home/getOnlineVideo", params, listener, VideoChatBean.class);
    }

    /** uid, otheruid → OtherDetail. */
    public static void getOtherDetail(Map<String, String> params, ResponseListener listener) {
        post("user/getOtherDetail", params, listener, OtherDetail.class);
    }

    /** uid, page, number → list of UserInfo. */
    public static void getPagedUsers(Map<String, String> params, ListCallback<UserInfo> listener) {
        postList("home/getPagedUsers", params, listener);
    }

    /** (none) → PayTypeModel. */
    public static void getPayType(Map<String, String> params, ResponseListener listener) {
        post("pay/getPayType", params, listener, PayTypeModel.class);
    }

    /** uid, channel → list of PriceBean. */
    public static void getPriceJson(Map<String, String> params, ListCallback<PriceBean> listener) {
        postList("pay/getPriceJson", params, listener);
    }

    /** uid → list of UserInfo. */
    public static void getRecentVisitors(Map<String, String> params, ListCallback<UserInfo> listener) {
        postList("home/getRecentVisitors", params, listener);
    }

    /** uid → list of UserInfo. */
    public static void getRecommend(Map<String, String> params, ListCallback<UserInfo> listener) {
        postList("home/getRecommend", params, listener);
    }

    /** uid → UserBean. */
    public static void getRongConfig(Map<String, String> params, ResponseListener listener) {
        post("user/getRongConfig", params, listener, UserBean.class);
    }

    /** uid → String. */
    public static void getShareCoin(Map<String, String> params, ResponseListener listener) {
        post("wallet/getShareCoin", params, listener, String.class);
    }

    /** uid → ShareData. */
    public static void getShareInfo(Map<String, String> params, ResponseListener listener) {
        post("wallet/getShareInfo", params, listener, ShareData.class);
    }

    /** uid, page → list of ShareListData. */
    public static void getShareList(Map<String, String> params, ListCallback<ShareListData> listener) {
        postList("wallet/getShareList", params, listener);
    }

    /** uid, type → Skilled. */
    public static void getSkilled(Map<String, String> params, ResponseListener listener) {
        post("user/getSkilled", params, listener, Skilled.class);
    }

    /** mobile, plat, type (1 register, 2 forget password) → String. */
    public static void getSmsCode(Map<String, String> params, ResponseListener listener) {
        post("sms/getSmsCode", params, listener, String.class);
    }

    /** genderId → Tags. */
    public static void getTags(Map<String, String> params, ResponseListener listener) {
        post("user/getTags", params, listener, Tags.class);
    }

    /** channel, client → String. */
    public static void getUmengCount(Map<String, String> params, ResponseListener listener) {
        post("app/getUmengCount", params, listener, String.class);
    }

    /** channel, client → String. */
    public static void getUmengIsRequest(Map<String, String> params, ResponseListener listener) {
        post("app/getUmengIsRequest", params, listener, String.class);
    }

    /** uid, otheruid → OtherDetail. */
    public static void getUserDetail(Map<String, String> params, ResponseListener listener) {
        post("user/getUserDetail", params, listener, OtherDetail.class);
    }

    /** uid, page → list of UserInfo. */
    public static void getUserIndex(Map<String, String> params, ListCallback<UserInfo> listener) {
        postList("home/getUserIndex", params, listener);
    }

    /** uid, otheruid → OtherDetail. */
    public static void getUserInfo(Map<String, String> params, ResponseListener listener) {
        post("user/getUserInfo", params, listener, OtherDetail.class);
    }

    /** uid → list of VideoBean. */
    public static void getUserVideoList(Map<String, String> params, ListCallback<VideoBean> listener) {
        postList("video/getUserVideoList", params, listener);
    }

    /** uid, location → list of UserInfo. */
    public static void getUsersByLocation(Map<String, String> params, ListCallback<UserInfo> listener) {
        postList("home/getUsersByLocation", params, listener);
    }

    /** uid → VipUserCount. */
    public static void getVipNums(Map<String, String> params, ResponseListener listener) {
        post("user/getVipNums", params, listener, VipUserCount.class);
    }

    /** uid, page, number → list of VoiceBean. */
    public static void getVoiceList(Map<String, String> params, ListCallback<VoiceBean> listener) {
        postList("home/getVoiceList", params, listener);
    }

    /** uid, senderUid, orderId → String. */
    public static void grabVideoOrder(Map<String, String> params, ResponseListener listener) {
        post("video/grabVideoOrder", params, listener, String.class);
    }

    /** uid, fromuid, type, audiolen, filetype, content → String. */
    public static void groupReply(Map<String, String> params, ResponseListener listener) {
        post("social/groupReply", params, listener, String.class);
    }

    /** uid + (mp3, mp3duration) or photoOne/photoTwo/photoThree or (video, videoPic, videoDuration); files as base64 → Skilled. */
    public static void handleFile(Map<String, String> params, ResponseListener listener) {
        post("user/handleFile", params, listener, Skilled.class);
    }

    /** uid → AvatarAudit. */
    public static void isAuditAvatar(Map<String, String> params, ResponseListener listener) {
        post("user/isAuditAvatar", params, listener, AvatarAudit.class);
    }

    /** uid → DeleteBean. */
    public static void isDeleted(Map<String, String> params, ResponseListener listener) {
        post("user/isDeleted", params, listener, DeleteBean.class);
    }

    /** uid (comma-separated uid list) → list of OnlineState. */
    public static void isOnline(Map<String, String> params, ListCallback<OnlineState> listener) {
        postList("home/isOnline", params, listener);
    }

    /** uid, kuid, themeId, room → VoteBean. */
    public static void kickChatroomUser(Map<String, String> params, ResponseListener listener) {
        post("room/kickChatroomUser", params, listener, VoteBean.class);
    }

    /** uid, themeId, room → String. */
    public static void leaveChatroom(Map<String, String> params, ResponseListener listener) {
        post("room/leaveChatroom", params, listener, String.class);
    }

    /** phone, password → UserBean. */
    public static void login(Map<String, String> params, ResponseListener listener) {
        post("user/login", params, listener, UserBean.class);
    }

    /** uid, otheruid, type, callType, sessionid, calltime → String (codes 122, 209, 210). */
    public static void payAuthByMap(Map<String, String> params, ResponseListener listener) {
        post("video/payAuthByMap", params, listener, String.class);
    }

    /** uid, otheruid, type, pid → String (codes 122, 209, 210). */
    public static void payAuthQuick(Map<String, String> params, ResponseListener listener) {
        post("chat/payAuthQuick", params, listener, String.class);
    }

    /** uid, otheruid, type, callType, sessionid, calltime, ycoin → String (codes 122, 209, 210). */
    public static void payAuthVideoOrder(Map<String, String> params, ResponseListener listener) {
        post("video/payAuthVideoOrder", params, listener, String.class);
    }

    /** fuid, tuid, themeId, room → ElopeBean. */
    public static void preElope(Map<String, String> params, ResponseListener listener) {
        post("room/preElope", params, listener, ElopeBean.class);
    }

    /** nickname, avatar, age, genderId, phone, password, code → UserBean (codes 103 (already registered)). */
    public static void register(Map<String, String> params, ResponseListener listener) {
        post("user/register", params, listener, UserBean.class);
    }

    /** uid, city, address, Longitude, Latitude → String. */
    public static void reportAppActive(Map<String, String> params, ResponseListener listener) {
        post("app/reportAppActive", params, listener, String.class);
    }

    /** uuid, channel → String. */
    public static void reportInstall(Map<String, String> params, ResponseListener listener) {
        post("app/reportInstall", params, listener, String.class);
    }

    /** UUID → String. */
    public static void reportNewInstall(Map<String, String> params, ResponseListener listener) {
        post("app/reportNewInstall", params, listener, String.class);
    }

    /** id (opt), uid, mp3, mp3duration, type, intro, video, videoPic, videoDuration, photoOne, photoTwo, photoThree → String. */
    public static void saveSkills(Map<String, String> params, ResponseListener listener) {
        post("user/saveSkills", params, listener, String.class);
    }

    /** uid, tagIds → String. */
    public static void saveTags(Map<String, String> params, ResponseListener listener) {
        post("user/saveTags", params, listener, String.class);
    }

    /** uid, otheruid (may be a comma-separated list) → String. */
    public static void sayHello(Map<String, String> params, ResponseListener listener) {
        post("social/sayHello", params, listener, String.class);
    }

    /** uid, mobile, plat → String. */
    public static void sendCode(Map<String, String> params, ResponseListener listener) {
        post("sms/sendCode", params, listener, String.class);
    }

    /** uid, content, contacts → ResponseStatus. */
    public static void sendFeedback(Map<String, String> params, ResponseListener listener) {
        post("app/sendFeedback", params, listener, ResponseStatus.class);
    }

    /** uid, otheruid (List.toString() text "[1, 2]") → String. */
    public static void sendGreeting(Map<String, String> params, ResponseListener listener) {
        post("social/sendGreeting", params, listener, String.class);
    }

    /** uid, otheruid → String (codes 209 (no coins), 210 (VIP needed), 211, 212 (message shown)). */
    public static void sendInvite(Map<String, String> params, ResponseListener listener) {
        post("social/sendInvite", params, listener, String.class);
    }

    /** uid → CommonConfig. */
    public static void sendKefuText(Map<String, String> params, ResponseListener listener) {
        post("app/sendKefuText", params, listener, CommonConfig.class);
    }

    /** uid, orderno, money → String. */
    public static void sendPayResult(Map<String, String> params, ResponseListener listener) {
        post("pay/sendPayResult", params, listener, String.class);
    }

    /** mobile, plat, type → String. */
    public static void sendSmsCode(Map<String, String> params, ResponseListener listener) {
        post("sms/sendSmsCode", params, listener, String.class);
    }

    /** uid, type, ycoin → VideoOrder (codes 122, 209, 210). */
    public static void sendVideoOrder(Map<String, String> params, ResponseListener listener) {
        post("video/sendVideoOrder", params, listener, VideoOrder.class);
    }

    /** uid → String. */
    public static void switchCloseState(Map<String, String> params, ResponseListener listener) {
        post("user/switchCloseState", params, listener, String.class);
    }

    /** uid, genderId → UserBean. */
    public static void thirdLogin(Map<String, String> params, ResponseListener listener) {
        post("user/thirdLogin", params, listener, UserBean.class);
    }

    /** nickname, openId, passToken, avatar, loginform, fileType, client → UserBean. */
    public static void thirdRegister(Map<String, String> params, ResponseListener listener) {
        post("user/thirdRegister", params, listener, UserBean.class);
    }

    /** uid, video, videoPic, videoDuration → String. */
    public static void uploadPassportVideo(Map<String, String> params, ResponseListener listener) {
        post("video/uploadPassportVideo", params, listener, String.class);
    }

    /** uid, money, bankId → String. */
    public static void withdraw(Map<String, String> params, ResponseListener listener) {
        post("wallet/withdraw", params, listener, String.class);
    }

    /** uid, page → list of WithDrawRecordItem. */
    public static void withdrawPassport(Map<String, String> params, ListCallback<WithDrawRecordItem> listener) {
        postList("wallet/withdrawPassport", params, listener);
    }

    /** (none) → AcInfo. */
    public static void requestActivityInfo(Map<String, String> params, ResponseListener listener) {
        post("app/activityInfo", params, listener, AcInfo.class);
    }

    /** uid, type=2 → IdBankInfo. */
    public static void requestIdBankInfo(Map<String, String> params, ResponseListener listener) {
        post("wallet/getIdBankInfo", params, listener, IdBankInfo.class);
    }

    /** uid, positivePhoto, reversePhoto, handhelPhoto (base64), bankName, bankAddress, name, cardno, bankCardno, type=1 → String. */
    public static void submitIdBankInfo(Map<String, String> params, ResponseListener listener) {
        post("wallet/submitIdBankInfo", params, listener, String.class);
    }

    /** uid, otheruid, giftId → String (code 122: not enough coins). */
    public static void buyGift(long uid, long giftId, ResponseListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", myUid());
        params.put("otheruid", String.valueOf(uid));
        params.put("giftId", String.valueOf(giftId));
        post("gift/buyGift", params, listener, String.class);
    }

    /** uid, otheruid, type (1 image, 2 video) → String. */
    public static void payAuthByUser(long uid, int type, ResponseListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", myUid());
        params.put("otheruid", String.valueOf(uid));
        params.put("type", String.valueOf(type));
        post("chat/payAuthByUser", params, listener, String.class);
    }

    /** uid, otheruid, msgType, content, seq → ChatMessageResponse (codes 1000, 1005, 11110). */
    public static void sendChatMessage(long uid, int msgType, String content, long seq, ResponseListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", myUid());
        params.put("otheruid", String.valueOf(uid));
        params.put("msgType", String.valueOf(msgType));
        params.put("content", content);
        params.put("seq", String.valueOf(seq));
        post("chat/sendMessage", params, listener, ChatMessageResponse.class);
    }

    public static void sendChatMessageDirect(long uid, int msgType, String content, long seq, ResponseListener listener) {
        sendChatMessage(uid, msgType, content, seq, listener);
    }

    /** uid, status (1 call started, 0 ended); the reply is not used. */
    public static void syncVoiceStatus(int status) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", myUid());
        params.put("status", String.valueOf(status));
        post("video/syncVoiceStatus", params, null, String.class);
    }

    /**
     * channel → the whole reply text ({"success":..,"data":{"channel_exist":..,"total":..}}).
     */
    public static void queryAgoraChannel(String channel, final VideoChatViewActivity.ChannelCallback callback) {
        ApiRequest<String> request = new ApiRequest<String>(1, getServerUrl() + "video/queryAgoraChannel",
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (callback != null) {
                            callback.onChannelInfo(response);
                        }
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        if (callback != null) {
                            callback.onChannelError(message);
                        }
                    }

                    @Override
                    public void onAsyncResponse(String response) {
                    }
                });
        request.setDataKey("");
        request.addFormParam("channel", channel);
        RequestExecutor.execute(request);
    }

    /**
     * uid, fileType, height, width, size, content (base64), type → Avatar, or UserPhoto for an
     * album photo (type 2).
     */
    public static void uploadAvatar(Map<String, String> params, ResponseListener listener) {
        if (params != null && "2".equals(params.get("type"))) {
            post("user/uploadAvatar", params, listener, UserPhoto.class);
        } else {
            post("user/uploadAvatar", params, listener, Avatar.class);
        }
    }

    /** Sends a voice message: multipart uid, otheruid, msgType 3, duration, file. */
    public static void uploadAudio(String uid, String audioPath, int duration, UploadCallback listener) {
        MultipartUploader uploader = chatUploader(uid, 3, listener);
        uploader.addField("duration", String.valueOf(duration));
        uploader.addFile("file", audioPath);
        uploader.upload();
    }

    /** Sends an image message: multipart uid, otheruid, msgType 2, confirm, file. */
    public static void uploadImage(String uid, String imagePath, boolean confirm, UploadCallback listener) {
        MultipartUploader uploader = chatUploader(uid, 2, listener);
        uploader.addField("confirm", confirm ? "1" : "0");
        uploader.addFile("file", imagePath);
        uploader.upload();
    }

    /** Sends a video message: multipart uid, otheruid, msgType 4, duration, file, poster. */
    public static void uploadVideoFile(String uid, String videoPath, String posterPath, int duration, UploadCallback listener) {
        MultipartUploader uploader = chatUploader(uid, 4, listener);
        uploader.addField("duration", String.valueOf(duration));
        uploader.addFile("file", videoPath);
        if (!TextUtils.isEmpty(posterPath)) {
            uploader.addFile("poster", posterPath);
        }
        uploader.upload();
    }
}
