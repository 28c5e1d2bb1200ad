/*
 * Shows another user's profile, loaded by the uid passed in the launching intent, as a list with a
 * header of avatar, stats and a photo grid, plus bottom buttons for chat, greeting and follow.
 * onViewCreate registers for events, builds the views and click handlers, then requests the
 * profile. The response is stored in detail, and bindDetail fills the header, the photo grid and
 * the info rows. Follow taps change only local state and schedule a delayed FOLLOW_CHECK message,
 * so the server gets one follow request for a burst of taps, or one on destroy. Photo unlock
 * events from the event bus update the shared photo objects in place.
 */
package com.midalio.android.fate_it.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.squareup.picasso.Picasso;
import com.jdd.zwb.R;
import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.adapter.UserPhotoAdapter;
import com.midalio.android.fate_it.adapter.OtherDetailAdapter;
import com.midalio.android.fate_it.bean.ChatMessage;
import com.midalio.android.fate_it.bean.EventClass;
import com.midalio.android.fate_it.bean.OtherDetail;
import com.midalio.android.fate_it.bean.OtherDetailItem;
import com.midalio.android.fate_it.bean.UserPhoto;
import com.midalio.android.fate_it.chat.ChatApi;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.share.IRecyclerView;
import com.midalio.android.fate_it.ui.base.BaseActivity;
import com.midalio.android.fate_it.ui.custom.GridSpaceItemDecoration;
import com.midalio.android.fate_it.ui.custom.TitleBar;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.ui.custom.widget.Tag;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.ui.mine.MyYCoinActivity;
import com.midalio.android.fate_it.chat.TimeUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

public class UserInfoActivity1 extends BaseActivity{
    @Bind(R.id.a9x)
    IRecyclerView mListView;
    private View headerView;
    @Bind(R.id.a24)
    TitleBar titleBar;
    @Bind(R.id.a9m)
    View userinfo_bottom;
    private List<Tag> tagList=new ArrayList<>();
    /**
     * Uid of the profile being viewed, from the "uid" extra. It is sent as "otheruid" on each
     * request and parsed as a long to open chat.
     */
    private String otherUid;
    private TextView tagsView,lastOnlineView,ageView,heightView,uidView,locationView,distanceView,followCountView;
    private ImageView avatarView,vipView,onlineStatusView;
    private OtherDetailAdapter infoAdapter;
    private UserPhotoAdapter photoAdapter;
    private List<OtherDetailItem> detailItems;
    private List<UserPhoto> photoList;
    private ImageButton sayHelloButton;
    private ImageButton followButton;
    /**
     * Profile from the latest response, null until it arrives. The greeting, photo click and event
     * handlers read this field, not the bindDetail argument.
     */
    private OtherDetail detail;
    /**
     * Follow state chosen by the last tap. followUser sends it as "type", as the text "true" or
     * "false".
     */
    private boolean followed;
    /**
     * Follower count shown in the header. It is seeded from the profile, then moved by one per tap
     * locally and never re-read from the server.
     */
    private int followMeCount;
    private static final int FOLLOW_CHECK = 10;
    private final Handler handler=new ActivityHandler(this);
    /**
     * Holds the activity only through a weak reference, so the 5000 ms delayed message does not
     * keep a destroyed activity alive. If the activity has been collected, the message is dropped.
     */
    private static class ActivityHandler extends Handler {

        private final WeakReference<UserInfoActivity1> activityRef;

        public ActivityHandler(UserInfoActivity1 activity) {
            super();
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() != null) {
                switch (msg.what) {
                    case FOLLOW_CHECK:
                        activityRef.get().followUser();
                        break;
                    default:
                        break;
                }
            }
        }
    }
    private RecyclerView photoRecyclerView;
    @Bind(R.id.xu)
    RelativeLayout reportedLayout;
    /**
     * Built on the first chat tap by a non-VIP and reused after that.
     */
    private MaterialDialog dialog;


    /**
     * Takes uid and nickname from the intent and shows the nickname as the title until bindDetail
     * replaces it. It builds the views, then wires the chat button. initViews must run first
     * because the dialog's greet action uses sayHelloButton.
     */
    private void initIntentAndClicks() {
        Intent intent=getIntent();
        otherUid = intent.getStringExtra("uid");
        final String nickname=intent.getStringExtra("nickname");
        titleBar.setTitle(nickname);
        initViews();
        userinfo_bottom.setVisibility(View.VISIBLE);
        findViewById(R.id.a_1).setOnClickListener(v -> {
            // A VIP level of 0 counts as non-VIP; any other value opens chat directly.
            boolean isVipYupGuan = UserManager.getInstance().getVipLevel() != 0;
            if (!isVipYupGuan) {
                if (dialog == null) {
                    dialog = new MaterialDialog(this)
                            .setCanceledOnTouchOutside(true)
                            .setMessage("您非vip会员，不能直接发信，你可以先给TA打个招呼，等待TA的回复");
                    dialog.setNegativeButton("打个招呼", (v12) -> {
                        // Before the profile has loaded, detail is null, so the icon still
                        // switches but sendSayHello sends nothing.
                        if (detail != null && detail.getIsSayHello()==1) {
                            ToastUtils.show("已打过招呼了");
                        } else {
                            sayHelloButton.setImageResource(R.drawable.p8);
                            sendSayHello(sayHelloButton, detail);
                        }
                        dialog.dismiss();
                    });
                    dialog.setPositiveButton("开通vip", (v1) -> {
                        Intent intent1 = new Intent(this, MyYCoinActivity.class);
                        intent1.putExtra("from", true);
                        startActivity(intent1);

                        dialog.dismiss();
                    });
                }
                dialog.show();
            } else {
                Intent i = new Intent(v.getContext(), ChatActivity.class);
                // Long.parseLong throws NumberFormatException if the uid extra is missing or not
                // numeric.
                i.putExtra("uid", Long.parseLong(otherUid));
                i.putExtra("nickname", nickname);
                startActivity(i);
            }
        });
    }

    /**
     * Sends a greeting with empty text; the outcome is shown only as a toast, and only while the
     * activity is not finishing. It marks the profile as greeted right after issuing the request,
     * without waiting for the callback, so later taps get the already-greeted toast whatever the
     * result.
     */
    private void sendSayHello(final View v, OtherDetail user) {
        if (user != null) {
            ChatApi.getInstance().sayHello(Long.parseLong(user.getUid()), "", new ChatApi.SayHelloCallback() {
                @Override
                public void onFailure(int errorNo, String strMsg) {
                    if (!isFinishing()) {
                        ToastUtils.show("打招呼失败");
                    }
                }

                @Override
                public void onSuccess(final ChatMessage chatMessage) {
                    if (!isFinishing()) {
                        ToastUtils.show("打招呼成功");
                    }
                }
            });
            user.setIsSayHello(1);
        }
    }

    /**
     * Fills the header, then appends 19 rows in four sections. Each section's first row carries
     * the section title, and its last row turns off the bottom line. Rows and photos are appended
     * rather than replaced, so one call per activity is expected. Tags are read from the detail
     * field, so the caller must set detail first, as handleDetail does.
     */
    private void bindDetail(OtherDetail user) {
        // The reported overlay is shown only when isdelete is "1"; otherwise the layout's default
        // visibility stays.
        if ("1".equals(user.getIsdelete())) {
            reportedLayout.setVisibility(View.VISIBLE);
        }
        String avatar=user.getAvatar();
        if (!TextUtils.isEmpty(avatar)) {
            Picasso.with(avatarView.getContext()).load(avatar).placeholder(R.drawable.p0).into(avatarView);
        }
        // Only an online value of 0 swaps the status icon; other values keep the layout's icon.
        if (user.getIsOnline()==0) {
            onlineStatusView.setImageResource(R.drawable.q_);
        }
        uidView.setText(user.getUid());
        String nickname = user.getNickname();
        titleBar.setTitle(nickname);
        locationView.setText("所在地:" + user.getCity());
        distanceView.setText("距离:" + user.getDistance() + " km");
        lastOnlineView.setText("最近上线时间：" + TimeUtils.formatTime(user.getOnline_time()));
        ageView.setText(user.getAge() + "岁");
        heightView.setText(user.getHeight() + "cm");
        boolean isVip = user.isVip();
        vipView.setVisibility(isVip ? View.VISIBLE : View.INVISIBLE);
        if (user == null) {
            followCountView.setText("0");
        } else {
            // photoList backs the photo adapter, so adding to it and then notifying fills the
            // grid.
            photoList.addAll(user.getPhotoList());
            photoAdapter.notifyDataSetChanged();
            followCountView.setText("关注:" + user.getFollowMeCount());
        }
        // The follow click handler reads this selected state to decide whether a tap follows or
        // unfollows.
        followButton.setSelected(user.getIs_follow() != 0);
        // Seeds the local counter so that taps adjust the server's value.
        followMeCount = user.getFollowMeCount();
        if (detail != null) {
            if(detail.getIsSayHello()==1) {
                sayHelloButton.setImageResource(R.drawable.p8);
            }
        }
        parseTags();
        tagsView.setText(detail.getTagList());
        // The personal-space section has four rows: purpose, views on love, first-meeting hopes
        // and preferred date place.
        OtherDetailItem detailItem = new OtherDetailItem();
        detailItem.setTitle("个人空间");
        detailItem.setName("交友目的");
        detailItem.setValue(user.getMudi());
        detailItems.add(detailItem);

         detailItem = new OtherDetailItem();
        detailItem.setName("恋爱观念");
        detailItem.setValue(user.getGuannian());
        detailItems.add(detailItem);

         detailItem = new OtherDetailItem();
        detailItem.setName("首次见面希望");
        detailItem.setValue(user.getXiwang());
        detailItems.add(detailItem);

         detailItem = new OtherDetailItem();
        detailItem.setName("喜欢约会的地点");
        detailItem.setValue(user.getDidian());
        detailItem.setBottomLine(false);
        detailItems.add(detailItem);
        UserManager.getInstance().getVipLevel();

         detailItem = new OtherDetailItem();
        detailItem.setTitle("基本资料");
        detailItem.setName("昵称");
        detailItem.setValue(user.getNickname());
        detailItems.add(detailItem);

         detailItem = new OtherDetailItem();
        detailItem.setName("性别");
        detailItem.setValue(user.getFormatGender());
        detailItems.add(detailItem);

         detailItem = new OtherDetailItem();
        detailItem.setName("年龄");
        detailItem.setValue(user.getAge() + "岁");
        detailItems.add(detailItem);

         detailItem = new OtherDetailItem();
        detailItem.setName("居住地");
        detailItem.setValue(user.getCity());
        detailItems.add(detailItem);

         detailItem = new OtherDetailItem();
        detailItem.setName("身高");
        detailItem.setValue(user.getHeight() + "cm");
        detailItems.add(detailItem);

         detailItem = new OtherDetailItem();
        detailItem.setName("月收入");
        detailItem.setValue(user.getIncome());
        detailItems.add(detailItem);

         detailItem = new OtherDetailItem();
        detailItem.setName("婚姻状态");
        detailItem.setValue(user.getMarry());
        detailItem.setBottomLine(false);
        detailItems.add(detailItem);

         // The contact rows show fixed text instead of any value from the profile.
         detailItem = new OtherDetailItem();
        detailItem.setTitle("联系方式");
        detailItem.setName("QQ");
        detailItem.setValue("保密");
        detailItems.add(detailItem);

         detailItem = new OtherDetailItem();
        detailItem.setName("手机");
        detailItem.setValue("保密");
        detailItems.add(detailItem);

         detailItem = new OtherDetailItem();
        detailItem.setName("微信");
        detailItem.setValue("保密");
        detailItem.setBottomLine(false);
        detailItems.add(detailItem);


//        加载 详细信息
         detailItem = new OtherDetailItem();
        // The detailed section has five rows: education, job, birthday, weight and star sign.
        detailItem.setTitle("详细资料");
        detailItem.setName("学历");
        detailItem.setValue(user.getEdu());
        detailItems.add(detailItem);

         detailItem = new OtherDetailItem();
        detailItem.setName("职业");
        detailItem.setValue(user.getJob());
        detailItems.add(detailItem);

         detailItem = new OtherDetailItem();
        detailItem.setName("生日");
        detailItem.setValue(user.getBirthday());
        detailItems.add(detailItem);

         detailItem = new OtherDetailItem();
        detailItem.setName("体重");
        detailItem.setValue(user.getWeight() + "(kg)");
        detailItems.add(detailItem);

         detailItem = new OtherDetailItem();
        detailItem.setName("星座");
        detailItem.setValue(user.getStar());
        detailItem.setBottomLine(false);
        detailItems.add(detailItem);
        // A single notify after all rows are added refreshes the whole list.
        infoAdapter.notifyDataSetChanged();

    }

    /**
     * Splits the profile's tag string on commas into Tag objects appended to tagList. For example,
     * "a,b" gives two tags, and an empty string gives one tag with an empty title. detail and its
     * tag string must be non-null.
     */
    private void parseTags() {
        // 转换个人标签
        String tagp = detail.getTagList();
        String[] normalTag = tagp.split(",");
        for (int i = 0; i < normalTag.length; i++) {
            Tag tag = new Tag();
            tag.setTitle(normalTag[i]);
            tagList.add(tag);
        }
    }

    /**
     * Creates the empty lists and adapters, then inflates the header and adds it to the list
     * before the adapter is set. The greeting and follow buttons come from the activity layout,
     * not the header.
     */
    private void initViews() {
        detailItems = new ArrayList<>();
        photoList = new ArrayList<>();

        infoAdapter = new OtherDetailAdapter(this, detailItems);

        mListView.setLayoutManager(new LinearLayoutManager(this));
        headerView = LayoutInflater.from(this).inflate(R.layout.b0, null, false);
        mListView.addHeaderView(headerView);
        mListView.setIAdapter(infoAdapter);

        // 设置头部数据
        ageView = (TextView) headerView.findViewById(R.id.a44);
        onlineStatusView = (ImageView) headerView.findViewById(R.id.kc);
        heightView = (TextView) headerView.findViewById(R.id.a47);
        lastOnlineView = (TextView)headerView.findViewById(R.id.a4k);
        tagsView = (TextView) headerView.findViewById(R.id.a0y);

        avatarView = (ImageView) headerView.findViewById(R.id.a9t);
        uidView = (TextView) headerView.findViewById(R.id.a6t);
        locationView = (TextView) headerView.findViewById(R.id.a6q);
        distanceView = (TextView) headerView.findViewById(R.id.a6r);
        vipView = (ImageView) headerView.findViewById(R.id.l8);

        photoRecyclerView = (RecyclerView)headerView.findViewById(R.id.vs);
        photoAdapter = new UserPhotoAdapter(this, photoList);
        // Three photos per row, separated by GridSpaceItemDecoration(10).
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        photoRecyclerView.setLayoutManager(layoutManager);
        photoRecyclerView.addItemDecoration(new GridSpaceItemDecoration(10));
        photoRecyclerView.setAdapter(photoAdapter);
        // Opens the photo viewer with the full list and the tapped position. detail is non-null
        // here because the grid stays empty until the profile is bound.
        photoAdapter.setOnItemClickListener((view, position) -> {
            Intent intent1 = new Intent(this, PhotoViewListAct.class);
            intent1.putExtra("pics", (Serializable) detail.getPhotoList());
            intent1.putExtra("isOther",true);
            intent1.putExtra("position",position);
            startActivity(intent1);
        });

        followCountView = (TextView) headerView.findViewById(R.id.a_3);
        sayHelloButton = (ImageButton) findViewById(R.id.a_2);
        followButton = (ImageButton) findViewById(R.id.a9n);
        // VIPs can chat directly, so the greeting button is hidden for them.
        if (UserManager.getInstance().getVipLevel() != 0/*vip用户*/) {
            sayHelloButton.setVisibility(View.GONE);
        }

        // 关注按钮
        followButton.setOnClickListener(v -> {
            if (followButton.isSelected()) {
                followMeCount--;
                followed = false;
                ToastUtils.show("取消关注");
                followCountView.setText("关注:" + followMeCount);
                followButton.setSelected(false);
            } else {
                followMeCount++;
                followed = true;
                followCountView.setText("关注:" + followMeCount);
                ToastUtils.show("关注成功");
                followButton.setSelected(true);
            }
            // 延迟5秒后提交关注状态
            if (handler.hasMessages(FOLLOW_CHECK)) {
                // Removing the pending message before posting a new one restarts the 5000 ms
                // window from the latest tap.
                handler.removeMessages(FOLLOW_CHECK);
            }
            handler.sendEmptyMessageDelayed(FOLLOW_CHECK, 5000);
        });
//        打招呼按钮
        sayHelloButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps before the profile loads do nothing.
                if (detail != null && detail.getIsSayHello() == 1) {
                    ToastUtils.show("已打过招呼了");
                } else if (detail != null) {
                    sayHelloButton.setImageResource(R.drawable.p8);
                    sendSayHello(sayHelloButton, detail);
                }
            }
        });
    }

    /**
     * Posts the follow state held at send time, which is the final state of a burst of taps. The
     * response is ignored, and a failure shows a network toast.
     */
    private void followUser() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUser().getUid());
        params.put("otheruid", otherUid);
        params.put("type", "" + followed);
        ApiClient.follow(params, new ResponseListener() {

            public void handleResponse(String response) {
            }

            public void handleAsyncResponse(String response) {

            }

            @Override
            public void onAsyncResponse(Object object) {
                handleAsyncResponse((String) object);
            }

            @Override
            public void onFailure(String errorNo, String strMsg) {
                ToastUtils.show("关注失败，请查看网络");
            }

            @Override
            public void onResponse(Object object) {
                handleResponse((String) object);
            }
        });
    }

    /**
     * Requests the profile using the viewer's uid and otherUid. onFailure is empty, so a failed
     * load leaves the header and rows empty.
     */
    private void loadOtherDetail() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUser().getUid());
        params.put("otheruid", otherUid);
        ApiClient.getOtherDetail(params, new ResponseListener() {

            public void handleDetail(OtherDetail otherDetail) {
                // detail is stored even when finishing, but views are bound only for a live
                // activity and a non-null result.
                detail = otherDetail;
                if (!isFinishing() && otherDetail != null) {
                        bindDetail(otherDetail);
                }
            }

            public void handleAsyncDetail(final OtherDetail otherDetail) {

            }

            @Override
            public void onAsyncResponse(Object object) {
                // The async callback does nothing; binding happens only in onResponse.
                handleAsyncDetail((OtherDetail) object);
            }

            @Override
            public void onFailure(String errorNo, String strMsg) {
            }

            @Override
            public void onResponse(Object object) {
                handleDetail((OtherDetail) object);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void freePicEventBus(EventClass.FreePhotoEvent event) {
        List<UserPhoto> list = detail.getPhotoList();
        for (int i = 0; i < list.size(); i++) {
            UserPhoto userPhoto = list.get(i);
            if (event.getPosition() == i) {
                userPhoto.setIsAuth(1);
                photoAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // If a follow submission is still waiting, it cancels the delay and queues the message at
        // once, so the last toggle is still sent. The message is handled after onDestroy returns,
        // through the weak reference.
        if (handler.hasMessages(FOLLOW_CHECK)) {
            handler.removeMessages(FOLLOW_CHECK);
            handler.sendEmptyMessage(FOLLOW_CHECK);
        }
    }

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        initIntentAndClicks();
        loadOtherDetail();
    }

    @Override
    protected int setContentViewLayoutId() {
        return R.layout.eb;
    }
}
