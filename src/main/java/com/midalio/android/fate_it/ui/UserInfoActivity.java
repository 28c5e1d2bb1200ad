/*
 * Shows another user's profile, chosen by the "uid" intent extra, and lets the viewer follow them,
 * chat by text, start a voice or video call or reserve a date. onViewCreate runs initData, which
 * sets button visibility from the current user's gender id, starts an account refresh and builds
 * the header and adapters; then loadUserData fetches the profile and the video list in parallel.
 * bindDetail fills the header, photo grid, banner and detail rows when the profile arrives. Calls
 * go through startCall, which asks the server for permission, then prepareCall, which refreshes
 * the account and checks the coin balance against the fee rules before opening the call screen.
 * The click handlers share otherDetail, which stays null until the profile request returns.
 */
package com.midalio.android.fate_it.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.weltetia.android.push.MessageType;
import com.jdd.zwb.R;
import com.midalio.android.fate_it.adapter.BannerAdapter;
import com.midalio.android.fate_it.adapter.OtherDetailAdapter;
import com.midalio.android.fate_it.adapter.UserPhotoAdapter;
import com.midalio.android.fate_it.adapter.VideoAdapter;
import com.midalio.android.fate_it.bean.Acount;
import com.midalio.android.fate_it.bean.ChatMessage;
import com.midalio.android.fate_it.bean.ChatMessageResponse;
import com.midalio.android.fate_it.bean.CommonConfig;
import com.midalio.android.fate_it.bean.EventClass;
import com.midalio.android.fate_it.bean.LoopPic;
import com.midalio.android.fate_it.bean.OtherDetail;
import com.midalio.android.fate_it.bean.OtherDetailItem;
import com.midalio.android.fate_it.bean.UserPhoto;
import com.midalio.android.fate_it.bean.VideoBean;
import com.midalio.android.fate_it.manager.ChatManager;
import com.midalio.android.fate_it.manager.ReservationManager;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.h.request.ListCallback;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.share.IRecyclerView;
import com.midalio.android.fate_it.ui.base.BaseActivity;
import com.midalio.android.fate_it.ui.custom.GridSpaceItemDecoration;
import com.midalio.android.fate_it.ui.custom.MyLinearLayoutManager;
import com.midalio.android.fate_it.ui.custom.ReservationDialog;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.ui.custom.loopviewpager.LoopViewPager;
import com.midalio.android.fate_it.ui.login.session.AccountCallback;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.ui.mine.MyYCoinActivity;
import com.midalio.android.fate_it.utils.CommonUtil;
import com.midalio.android.fate_it.utils.DialogManager;
import com.midalio.android.fate_it.utils.JsonUtils;
import com.midalio.android.fate_it.utils.PrefsManager;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

public class UserInfoActivity extends BaseActivity {

    @Bind(R.id.a5u)
    IRecyclerView mListView;

    @Bind(R.id.cb)
    ImageButton sayHiBt;

    @Bind(R.id.z3)
    TextView tvDate;

    @Bind(R.id.a37)
    TextView tvTxtChat;

    @Bind(R.id.a3b)
    TextView tvVideoChat;

    @Bind(R.id.a3f)
    TextView tvVoiceChat;

    /**
     * Rows for the detail list adapter; bindDetail appends seven rows to it.
     */
    private List<OtherDetailItem> detailItems;

    private List<UserPhoto> photoList;

    private List<VideoBean> videoList;

    /**
     * Banner pages, built from at most the first three profile photos.
     */
    private List<LoopPic> loopPics;

    private UserPhotoAdapter photoAdapter;

    private VideoAdapter videoAdapter;

    private OtherDetailAdapter detailAdapter;

    private LoopViewPager picViewPager;

    /**
     * Taken from the fetched profile and passed to the video list and call screens; null until the
     * profile request succeeds.
     */
    private String nickname;

    private TextView ageText;
    private TextView heightText;
    private TextView nameText;
    private TextView idText;
    private TextView scoreText;
    private ImageView genderImage;
    private TextView distanceText;
    private TextView onlineText;     //在线与否
    private TextView callStatusText; // 通话状态
    private ImageView onlineBg;
    private TextView videoPriceText;
    private TextView voicePriceText;
    private TextView moreVideosText;

    private TextView followCountText;
    private TextView followButton;

    /**
     * Coin balance parsed from the last successful account refresh; prepareCall compares it with
     * the call cost.
     */
    private int ycoin = 0;

    /**
     * The current user's gender id, read in initData and reused in initViews to decide which
     * buttons and prices are shown.
     */
    private String genderId;

    private CommonConfig commonConfig;

    private String otherUid;

    /**
     * The profile from the last getUserDetail reply. It is assigned before bindDetail runs, and
     * the photo preview, say-hello and free-photo handlers read it.
     */
    private OtherDetail otherDetail;

    /**
     * Inflated header holding the banner, stats, photo grid and video grid; initViews looks up all
     * those child views from it.
     */
    private View headerView;

    @Bind(R.id.ul)
    RelativeLayout reportedLayout;

    @Bind(R.id.i4)
    ImageView imgBack;

    @Override
    protected int setContentViewLayoutId() {
        return R.layout.fn;
    }

    /**
     * Reads the target uid before anything uses it. The call and date buttons are shown only when
     * the current user's gender id is "1". prepareCall(-1, …) is then called only to refresh the
     * account, caching coins and fee rules for later calls, and it opens no call screen.
     */
    private void initData() {
        // 性别检查
        otherUid = getIntent().getStringExtra("uid");
        genderId = UserManager.getInstance().getUser().getGenderId();
        if ("1".equals(genderId)) {
            tvVideoChat.setVisibility(View.VISIBLE);
            tvVoiceChat.setVisibility(View.VISIBLE);
            tvDate.setVisibility(View.VISIBLE);
        } else {
            tvVideoChat.setVisibility(View.GONE);
            tvVoiceChat.setVisibility(View.GONE);
            tvDate.setVisibility(View.GONE);
        }
        // 刷新账户信息
        prepareCall(-1, otherUid);
        initViews();
    }

    /**
     * Creates the lists and adapters that the network callbacks in loadUserData fill. For that
     * reason onViewCreate must run it before loadUserData.
     */
    private void initViews() {
        detailItems = new ArrayList<>();
        photoList = new ArrayList<>();
        loopPics = new ArrayList<>();
        videoList = new ArrayList<>();
        // Parses the stored config JSON into a CommonConfig object.
        commonConfig = (CommonConfig) JsonUtils.fromJson(UserManager.getInstance().getConfig(), (Type) CommonConfig.class);
        detailAdapter = new OtherDetailAdapter(this, detailItems);
        mListView.setLayoutManager(new MyLinearLayoutManager(this));


        // Inflated with no parent, because the list attaches the header itself on the next line.
        headerView = LayoutInflater.from(this).inflate(R.layout.bs, null, false);

        mListView.addHeaderView(headerView);
        mListView.setIAdapter(detailAdapter);

        picViewPager = (LoopViewPager) headerView.findViewById(R.id.a6i);
        ageText = (TextView) headerView.findViewById(R.id.yl);
        heightText = (TextView) headerView.findViewById(R.id.zw);
        nameText = (TextView) headerView.findViewById(R.id.a0r);
        idText = (TextView) headerView.findViewById(R.id.zz);
        scoreText = (TextView) headerView.findViewById(R.id.yk);
        genderImage = (ImageView) headerView.findViewById(R.id.kf);
        distanceText = (TextView) headerView.findViewById(R.id.ze);
        onlineText = (TextView) headerView.findViewById(R.id.a1d);
        callStatusText = (TextView) headerView.findViewById(R.id.a2u);
        onlineBg = (ImageView) headerView.findViewById(R.id.k2);
        videoPriceText = (TextView) headerView.findViewById(R.id.a23);
        voicePriceText = (TextView) headerView.findViewById(R.id.a24);

        moreVideosText = (TextView) headerView.findViewById(R.id.a0o);

        // Prices show only when both conditions hold: the gender id is "1" and
        // ApiClient.pollInterval equals 1. Otherwise both price labels are removed from layout.
        if ("1".equals(genderId) && ApiClient.pollInterval == 1) {
            voicePriceText.setVisibility(View.VISIBLE);
            videoPriceText.setVisibility(View.VISIBLE);
        } else {
            voicePriceText.setVisibility(View.GONE);
            videoPriceText.setVisibility(View.GONE);
        }


        RecyclerView photoRecycler = (RecyclerView) headerView.findViewById(R.id.ss);

        RecyclerView videoRecycler = (RecyclerView) headerView.findViewById(R.id.a61);

        photoAdapter = new UserPhotoAdapter(this, photoList);
        videoAdapter = new VideoAdapter(this, videoList, 0);
        // Both grids use three columns and the same spacing decoration.
        GridLayoutManager photoLayoutManager = new GridLayoutManager(this, 3);
        GridLayoutManager videoLayoutManager = new GridLayoutManager(this, 3);

        photoRecycler.setLayoutManager(photoLayoutManager);
        photoRecycler.addItemDecoration(new GridSpaceItemDecoration(10, true));
        videoRecycler.setLayoutManager(videoLayoutManager);
        videoRecycler.addItemDecoration(new GridSpaceItemDecoration(10, true));

        photoRecycler.setAdapter(photoAdapter);
        videoRecycler.setAdapter(videoAdapter);

        // 查看更多视频
        moreVideosText.setOnClickListener(view ->
        {
            // The header grid is meant as a preview, so the full list opens only past three items.
            // For example, with 4 videos VideoListActivity opens; with 3 or fewer a toast says
            // there are no more.
            if (videoList.size() > 3) {
                Intent videoIntent = new Intent(UserInfoActivity.this, VideoListActivity.class);
                videoIntent.putExtra("name", nickname);
                // videoList is an ArrayList, so the cast to Serializable holds.
                videoIntent.putExtra("videoList", (Serializable) videoList);
                startActivity(videoIntent);
            } else {
                ToastUtils.show("没有更多视频了");
            }

        });

        // 图片预览
        photoAdapter.setOnItemClickListener((holder, position) ->
        {

            // The full profile photo list is sent with the tapped position. The positions line up
            // because photoList was filled from that same list.
            Intent previewIntent = new Intent(UserInfoActivity.this, PhotoViewListAct.class);
            // 传递用户所有图片
            previewIntent.putExtra("pics", (Serializable) otherDetail.getPhotoList());
            previewIntent.putExtra("isOther", true);
            previewIntent.putExtra("position", position);
            startActivity(previewIntent);
        });

        //视频预览
        videoAdapter.setOnItemClickListener((holder, position) ->
        {
            // Only users with a VIP level above 0 may play videos; everyone else gets the upgrade
            // dialog instead.
            if (!isVip()) {
                showVipDialog("成为vip会员才能观看她的视频");
                return;
            }
            Intent videoIntent = new Intent(UserInfoActivity.this, PlayerActivity.class);
            // The position indexes videoList, the list the adapter was built with.
            videoIntent.putExtra("VIDEO_URL", videoList.get(position).getVideo());
            videoIntent.putExtra("VIDEO_THUMBNAIL", videoList.get(position).getVideoPic());
            videoIntent.putExtra("VIDEO_DURATION", videoList.get(position).getVideoDuration());

            startActivity(videoIntent);
        });

        imgBack.setOnClickListener(view -> super.onBackPressed());


        followCountText = (TextView) headerView.findViewById(R.id.yy);
        followButton = (TextView) headerView.findViewById(R.id.yx);
        // The flag is flipped before the request, so toggleFollow sends the new state;
        // toggleFollow's failure callback flips it back.
        followButton.setOnClickListener((view) ->
        {
            //用户关注或取消关注
            isFollowing = !isFollowing;
            toggleFollow();
        });

        // The level is read once, when the views are set up, so the text-chat listener below does
        // not see an upgrade made while this screen stays open.
        final int vipLevel = UserManager.getInstance().getVipLevel();
        //所有人都不能打招呼了
        sayHiBt.setVisibility(View.GONE);

        // VIP users go straight to chat. Users with level 0 get a dialog that offers either a
        // greeting or an upgrade.
        tvTxtChat.setOnClickListener(v -> {
            if (vipLevel == 0) {
                // The dialog is built on the first tap and reused after that.
                if (vipDialog == null) {
                    vipDialog = new MaterialDialog(UserInfoActivity.this).setCanceledOnTouchOutside(true).setMessage("您非vip会员，不能直接发信，你可以先给TA打个招呼，等待TA的回复").setNegativeButton("打个招呼", view -> {
                        // A profile already marked as greeted only gets a toast. Otherwise the
                        // button image changes and a greeting is sent.
                        if (otherDetail != null && otherDetail.getIsSayHello() == 1) {
                            ToastUtils.show("已打过招呼了");
                        } else {
                            sayHiBt.setImageResource(R.drawable.s9);
                            sendSayHello(sayHiBt, otherDetail);
                        }

                        vipDialog.dismiss();
                    }).setPositiveButton("开通vip", view -> {
                        Intent intent = new Intent(UserInfoActivity.this, MyYCoinActivity.class);
                        intent.putExtra("from", true);
                        startActivity(intent);
                        vipDialog.dismiss();
                    });
                }
                vipDialog.show();
            } else {

                Intent intent = new Intent(UserInfoActivity.this, ChatActivity.class);
                // ChatActivity receives the uid as a long, so otherUid must be numeric.
                intent.putExtra("uid", Long.parseLong(otherUid));
                startActivity(intent);
            }
        });


        // Mode 1 with server type 101 starts a video call; the voice button below uses mode 0 with
        // type 100.
        tvVideoChat.setOnClickListener(v -> {
            //本项目所有人打电话前需要先连接服务器

            startCall(1, 101, otherUid);
        });

        tvVoiceChat.setOnClickListener(v -> {
            //本项目所有人打电话前需要先连接服务器

            startCall(0, 100, otherUid);
        });

        tvDate.setOnClickListener(v -> {
            // The dialog's confirm callback sends the reservation for this profile's uid.
            new ReservationDialog(UserInfoActivity.this, () -> ReservationManager.getInstance().reserve(UserInfoActivity.this, otherUid)).show();
        });

        sayHiBt.setOnClickListener((view) ->
        {
            // Same greeting logic as the VIP dialog's "say hello" button.
            if (otherDetail != null && otherDetail.getIsSayHello() == 1)
                ToastUtils.show("已打过招呼了");
            else {
                sayHiBt.setImageResource(R.drawable.s9);
                sendSayHello(sayHiBt, otherDetail);
            }

        });

    }

    /**
     * Does nothing until the profile has loaded.
     */
    private void sendSayHello(View v, OtherDetail otherDetail) {
        if (otherDetail == null) {
            return;
        }
        ChatManager.getInstance().sayHello(Long.parseLong(otherDetail.getUid()), "", new ChatManager.SendListener() {
            @Override
            public void onFailure(ChatMessage message, int code, String errorMessage) {
                if (isFinishing()) {
                    return;
                }
                ToastUtils.show("打招呼失败");
            }

            @Override
            public void onSuccess(ChatMessageResponse response) {
                if (isFinishing()) {
                    return;
                }
                ToastUtils.show("打招呼成功");
            }
        });
        // The profile is marked as greeted right after sending, before any reply, so a second tap
        // shows "already greeted" whatever the outcome.
        otherDetail.setIsSayHello(1);
    }

    private MaterialDialog vipDialog;
    /**
     * Follower count cached from the profile in bindDetail.
     */
    private int followCount;
    /**
     * Whether the viewer follows this user; set from the profile and flipped by the follow button.
     */
    private boolean isFollowing;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        initData();
        loadUserData();
    }

    /**
     * Fills the header from the profile, adds its photos to the grid and banner, and appends the
     * seven detail rows.
     */
    private void bindDetail(OtherDetail otherDetail) {
        // The reported layout is only ever made visible here, never hidden.
        if ("1".equals(otherDetail.getIsdelete())) {
            reportedLayout.setVisibility(View.VISIBLE);
        }
        // getIsOnline drives the online label and background, while the string is_online() drives
        // the call-status label.
        int online = otherDetail.getIsOnline();
        idText.setText("ID:" + otherDetail.getUid());
        String nickName = otherDetail.getNickname();
        nickname = otherDetail.getNickname();
        nameText.setText(nickName);
        scoreText.setText(otherDetail.getUserScore());
        distanceText.setText("距离:" + otherDetail.getDistance() + " km");
        genderImage.setImageResource("2".equals(otherDetail.getGender()) ? R.drawable.nr : R.drawable.nt);
        // An age string of exactly "3" is shown as 23; any other value is shown as given.
        String age = "3".equals(otherDetail.getAge()) ? "23" : otherDetail.getAge();
        ageText.setText(age + "岁");
        heightText.setText(otherDetail.getHeight() + "cm");
        onlineText.setText(otherDetail.getIsOnline() == 0 ? "不在线" : "在线");
        callStatusText.setText("0".equals(otherDetail.is_online()) ? "空闲中" : "通话中");
        callStatusText.setBackgroundResource("0".equals(otherDetail.is_online()) ? R.drawable.av : R.drawable.aw);
        onlineBg.setBackgroundResource(otherDetail.getIsOnline() == 0 ? R.drawable.tn : R.drawable.to);
        videoPriceText.setText("视频：" + otherDetail.getVideoPrice() + "Y币/分钟");
        voicePriceText.setText("语音：" + otherDetail.getVoicePrice() + "Y币/分钟");
        boolean isVip = otherDetail.isVip();

        if (otherDetail == null) {
            followCountText.setText(0 + "");
        } else {
            // addAll copies references, so photoList holds the same UserPhoto objects as
            // otherDetail. Changes made in freePicEventBus therefore reach the grid.
            photoList.addAll(otherDetail.getPhotoList());
            photoAdapter.notifyDataSetChanged();

            followCountText.setText("关注:" + otherDetail.getFollowMeCount());
            followButton.setText(otherDetail.getIs_follow() == 0 ? "关注" : "已关注");
            isFollowing = otherDetail.getIs_follow() != 0;

            loopPics.clear();

            // At most three pages are built. For example, 5 photos give 3 banner pages and 1 photo
            // gives 1.
            for (int i = 0; i < otherDetail.getPhotoList().size(); i++) {
                if (i >= 3) {
                    break;
                }
                LoopPic loopPic = new LoopPic();
                loopPic.setImgUrl(otherDetail.getPhotoList().get(i).getFileName());
                loopPics.add(loopPic);
            }

            // With no photos the banner gets no adapter and no loop starts.
            if (loopPics.size() > 0) {
                picViewPager.setAdapter(new BannerAdapter(this, loopPics));
                picViewPager.setLooperPic(true);
                picViewPager.startLoop();
            }


        }

        followCount = otherDetail.getFollowMeCount();

        // Reads the field, which loadUserData set before calling this method.
        if (this.otherDetail != null && this.otherDetail.getIsSayHello() == 1)
            sayHiBt.setImageResource(R.drawable.s9);


        int level = UserManager.getInstance().getVipLevel();


        // Only the first row carries the section title.
        OtherDetailItem basicData = new OtherDetailItem();
        basicData.setTitle("基本资料");
        basicData.setName("昵称");
        basicData.setValue(otherDetail.getNickname());
        detailItems.add(basicData);

        OtherDetailItem OtherDetailItem1 = new OtherDetailItem();
        OtherDetailItem1.setName("性别");
        OtherDetailItem1.setValue(otherDetail.getFormatGender());
        detailItems.add(OtherDetailItem1);

        OtherDetailItem OtherDetailItem3 = new OtherDetailItem();
        OtherDetailItem3.setName("年龄");
        OtherDetailItem3.setValue(otherDetail.getAge() + "岁");
        detailItems.add(OtherDetailItem3);

        OtherDetailItem OtherDetailItem4 = new OtherDetailItem();
        OtherDetailItem4.setName("居住地");
        OtherDetailItem4.setValue(otherDetail.getCity());
        detailItems.add(OtherDetailItem4);

        OtherDetailItem OtherDetailItem5 = new OtherDetailItem();
        OtherDetailItem5.setName("身高");
        OtherDetailItem5.setValue(otherDetail.getHeight() + "cm");
        detailItems.add(OtherDetailItem5);

        OtherDetailItem OtherDetailItem7 = new OtherDetailItem();
        OtherDetailItem7.setName("月收入");
        OtherDetailItem7.setValue(otherDetail.getIncome());
        detailItems.add(OtherDetailItem7);

        OtherDetailItem OtherDetailItem8 = new OtherDetailItem();
        OtherDetailItem8.setName("婚姻状态");
        OtherDetailItem8.setValue(otherDetail.getMarry());
        // The last row turns off its bottom line.
        OtherDetailItem8.setBottomLine(false);
        detailItems.add(OtherDetailItem8);

        detailAdapter.notifyDataSetChanged();

    }

    /**
     * Sends two independent requests. One fetches the profile as seen by the current user; the
     * other fetches the target's videos, keyed by their uid alone.
     */
    private void loadUserData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUser().getUid());
        params.put("otheruid", otherUid);

        ApiClient.getUserDetail(params, new ResponseListener() {
            public void onSuccess(OtherDetail other) {
                // The field is set even if the activity is finishing; binding is skipped in that
                // case, and also when the reply is null.
                UserInfoActivity.this.otherDetail = other;
                if (UserInfoActivity.this.isFinishing()) {
                    return;
                }
                if (otherDetail == null) {
                    return;
                }

                bindDetail(otherDetail);

            }

            // Background-thread replies are ignored; all the work happens in onSuccess.
            public void onAsyncSuccess(OtherDetail other) {

            }

            @Override
            public void onAsyncResponse(Object o) {
                onAsyncSuccess((OtherDetail) o);
            }

            @Override
            public void onFailure(String errorType, String message) {

            }

            @Override
            public void onResponse(Object o) {
                // onResponse only casts the raw reply and hands it to the typed handler.
                onSuccess((OtherDetail) o);
            }

        });

        HashMap<String, String> params2 = new HashMap<>();
        params2.put("uid", otherUid);
        ApiClient.getUserVideoList(params2, new ListCallback<VideoBean>() {
            @Override
            public void onCacheLoaded(List<VideoBean> data) {
            }

            @Override
            public void onSuccess(List<VideoBean> result) {
                if (UserInfoActivity.this.isFinishing()) {
                    return;
                }
                // An empty or null result keeps the current list, so a failed or empty reply does
                // not clear the grid.
                if (result != null && result.size() > 0) {
                    videoList.clear();
                    videoList.addAll(result);
                    videoAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String errorType, String message) {
            }
        });

    }


    /**
     * Refreshes the account each time so the coin balance and fee rules are current before a call.
     * callMode -1 only refreshes. Mode 0 opens a voice call (type 3 extra) and mode 1 a video call
     * (type 4 extra), but only if ycoin is at least the matching cost.
     */
    public void prepareCall(int callMode, String uid) {
        UserManager.getInstance().refreshAccount(new AccountCallback() {
            @Override
            public void onSuccess(Acount userAccount) {
                // Closes the spinner that startCall opened, or does nothing after the refresh from
                // initData.
                DialogManager.getInstance().dismissProgress();
                feeRules = userAccount.getFeeRulers();
                // Integer.parseInt throws if the balance string is not a plain integer.
                ycoin = java.lang.Integer.parseInt(userAccount.getYcoin());
                PrefsManager.getInstance().putString("upload_url", userAccount.getUploader());

                if (callMode == -1) {
                    return;
                }

                if (callMode == 0) {
                    // For example, with a balance of 5 and a voice cost of 10, the recharge dialog
                    // opens instead of the call.
                    if (ycoin < getVoiceCallCost()) {
                        showInsufficientCoinDialog();
                        return;
                    }
                    Intent intents = new Intent(UserInfoActivity.this, VideoChatViewActivity1.class);
                    intents.putExtra("uid", uid);
                    intents.putExtra("name", nickname);
                    intents.putExtra("type", 3);
                    startActivity(intents);
                } else if (callMode == 1) {
                    if (ycoin < getVideoCallCost()) {
                        showInsufficientCoinDialog();
                        return;
                    }
                    Intent intents = new Intent(UserInfoActivity.this, VideoChatViewActivity1.class);
                    intents.putExtra("uid", uid);
                    intents.putExtra("name", nickname);
                    intents.putExtra("type", 4);
                    startActivity(intents);
                }
            }

            @Override
            public void onError(String code, String message) {
                DialogManager.getInstance().dismissProgress();
            }
        });
    }

    /**
     * Fee rules from the last account refresh; null until a refresh succeeds, so the cost methods
     * must run only after one has.
     */
    private Acount.Rules feeRules;

    /**
     * Any level above 0 counts as VIP.
     */
    private boolean isVip() {
        int currentLevel = UserManager.getInstance().getVipLevel();
        return currentLevel > 0;

    }

    private int getVoiceCallCost() {
        // The per-call cost comes from the fee rules, keyed by the message type.
        return feeRules.subYNumber(MessageType.VOICE_CALL);
    }

    private int getVideoCallCost() {
        return feeRules.subYNumber(MessageType.VIDEO_CALL);
    }

    /**
     * Shows a progress spinner, then asks the server whether this call type is allowed. On success
     * prepareCall refreshes the account and decides whether to open the call; on failure the
     * spinner closes and the server message is shown.
     */
    private void startCall(int mode, int type, String uid) {
        DialogManager.getInstance().showProgress(this, "正在启动通话······");
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUser().getUid());
        params.put("otheruid", uid);
        params.put("type", type + "");

        ApiClient.checkPower(params, new ResponseListener() {
            public void onSuccess(String msg) {
                prepareCall(mode, uid);
            }

            public void onAsyncSuccess(String s) {
            }

            @Override
            public void onAsyncResponse(Object o) {
                onAsyncSuccess((String) o);
            }

            // Denied or failed checks stop here, before any account refresh.
            @Override
            public void onFailure(String errorType, String message) {
                DialogManager.getInstance().dismissProgress();
                ToastUtils.show(message);
            }

            @Override
            public void onResponse(Object o) {
                onSuccess((String) o);
            }
        });

    }

    /**
     * 开启充值弹窗
     */
    private void showInsufficientCoinDialog() {
        // Closes any call spinner before showing the recharge prompt.
        DialogManager.getInstance().dismissProgress();
        RechargeDialog dialog = new RechargeDialog(this, this, "Y币不足(聊天，送礼物等都需要Y币奥)");
        dialog.setResultListener(new RechargeDialog.OnPayResultListener() {
            // The recharge callbacks ignore both results; the user must tap a call button again
            // afterwards.
            @Override
            public void onPaySuccess() {

            }

            @Override
            public void onPayFailed(int errorCode, String message) {

            }
        });
        dialog.showIfActive();

    }

    // 关注和取消关注
    private void toggleFollow() {
        // Sends the already-flipped isFollowing state as the string "true" or "false". The button
        // text changes only after the server replies.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUser().getUid());
        params.put("otheruid", otherUid);
        params.put("type", isFollowing + "");

        ApiClient.follow(params, new ResponseListener() {
            public void onSuccess(String response) {
                followButton.setText(isFollowing ? "已关注" : "关注");

            }

            public void onAsyncSuccess(String response) {

            }

            @Override
            public void onAsyncResponse(Object o) {
                onAsyncSuccess((String) o);
            }

            @Override
            public void onFailure(String errorType, String message) {
                // Undoes the flip made in the click handler. The button text was never changed, so
                // it still matches the restored flag.
                isFollowing = !isFollowing;
                ToastUtils.show("关注失败，请查看网络");
            }

            @Override
            public void onResponse(Object o) {
                onSuccess((String) o);
            }

        });
    }

    /**
     * 提示开通vip
     */
    public void showVipDialog(String content) {


        // The server config's VIP notice replaces the given message whenever it is not null.
        new ConfirmDialog.DialogBuilder(this)
                .setCancelable(true)
                .setMessage(CommonUtil.getCommonConfig().getVipnotice() != null ? CommonUtil.getCommonConfig().getVipnotice() : content)
                .setNegativeButton("继续转转", null)
                .setPositiveButton("华丽升级", (dialogInterface, i) ->
                {
                    Intent intent = new Intent(this, MyYCoinActivity.class);
                    intent.putExtra("from", true);
                    startActivity(intent);
                    dialogInterface.dismiss();
                }).create().show();
    }

    /**
     * 在这里免费给对方看图片
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void freePicEventBus(EventClass.FreePhotoEvent event) {
        List<UserPhoto> userPhotoList = otherDetail.getPhotoList();
        for (int i = 0; i < userPhotoList.size(); i++) {
            UserPhoto userPhoto = userPhotoList.get(i);
            if (event.getPosition() == i) {
                userPhoto.setIsAuth(1);
                photoAdapter.notifyDataSetChanged();
                break;
            } else {
                photoAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the banner's automatic paging when the activity is destroyed.
        picViewPager.stopLoop();
    }

    @Override
    protected void onPause() {
        // Closes any progress dialog still open from a call attempt when the screen is paused.
        DialogManager.getInstance().dismissProgress();
        super.onPause();
    }
}
