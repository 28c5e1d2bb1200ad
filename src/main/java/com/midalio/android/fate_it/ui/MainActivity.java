/*
 * Hosts the app's main tabbed screen: five tab views switch between fragments that are created
 * lazily, added once to one container under their class-name tag, and then only shown or hidden.
 * initData runs the startup sequence. It reads the user's gender, builds the views, sends several
 * ApiClient requests, registers with ChatManager, EventBus and AgoraManager, and then restores the
 * saved tab unless a push intent has already chosen one. ChatManager callbacks drive an invite
 * panel with a ringtone, the unread counter, the order badge and gift animations. A WeakHandler
 * carries the delayed back-press reset and chat-tip hiding, and onDestroy clears it and undoes the
 * registrations.
 */
package com.midalio.android.fate_it.ui;

import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.weltetia.android.push.provider.ChatMessageDao;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.jdd.zwb.R;
import com.umeng.socialize.UMShareAPI;
import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.bean.AvatarAudit;
import com.midalio.android.fate_it.bean.ChatMessage;
import com.midalio.android.fate_it.bean.CommonConfig;
import com.midalio.android.fate_it.bean.DeleteBean;
import com.midalio.android.fate_it.bean.EventCloseActivity;
import com.midalio.android.fate_it.bean.EventInvite;
import com.midalio.android.fate_it.bean.EventType;
import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.bean.Wallet;
import com.midalio.android.fate_it.call.AgoraManager;
import com.midalio.android.fate_it.chat.message.GiftMessage;
import com.midalio.android.fate_it.dialog.GiftDialog;
import com.midalio.android.fate_it.dialog.SayHiDialog;
import com.midalio.android.fate_it.dialog.UpdateDialogFragment;
import com.midalio.android.fate_it.handler.ChatOperations;
import com.midalio.android.fate_it.handler.WeakHandler;
import com.midalio.android.fate_it.manager.ChatManager;
import com.midalio.android.fate_it.manager.GiftManager;
import com.midalio.android.fate_it.manager.OrderManager;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.pay.PayManager;
import com.midalio.android.fate_it.pay.VipUpdateCallback;
import com.midalio.android.fate_it.share.ShareManager;
import com.midalio.android.fate_it.ui.base.BaseFragmentActivity;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.ui.login.UnUploadHeadAct;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.ui.mine.MyConcernFragment;
import com.midalio.android.fate_it.utils.AnimUtils;
import com.midalio.android.fate_it.utils.ChannelUtils;
import com.midalio.android.fate_it.utils.CommonUtil;
import com.midalio.android.fate_it.utils.HashUtils;
import com.midalio.android.fate_it.utils.JsonUtils;
import com.midalio.android.fate_it.utils.NetUtils;
import com.midalio.android.fate_it.utils.PrefsManager;
import com.xrzs.utils.event.GiftAnimEvent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import io.rong.imkit.utils.NotificationUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener, ChatOperations, ChatManager.ChatMessageListener, ChatManager.ReceiveListener, ChatManager.StatusListener {

    /**
     * Request code used when the order button opens PaiActivity or RobOrderActivity.
     * onActivityResult does not branch on it and forwards every result to UMShareAPI.
     */
    private static final int REQUEST_ORDER_SCREEN = 111;
    /**
     * Message codes read by handleMessage. MSG_RESET_BACK_PRESSED ends the double-back window in
     * onKeyDown, and MSG_HIDE_CHAT_TIP is cancelled or acted on by hideChatTip.
     */
    private static final int MSG_RESET_BACK_PRESSED = 1;
    public static final int MSG_HIDE_CHAT_TIP = 2;
    //home fragment
    private Fragment homeFragment;
    private MessageListFragment messageFragment;
    private Fragment videoFragment, mineFragment;
    private FrameLayout fragmentContainer;
    private ImageView shareButton, orderButton;
    private View homeTab, messageTab, profileTab, mineTab, videoTab;
    private View chatTipView;
    private TextView unreadCountView, unreadBadge;
    private Fragment currentFragment;
    //concern fragment
    private Fragment concernFragment;
    /**
     * True only inside the 2000 ms window after a first back press. While it is true, the next
     * back press exits.
     */
    private boolean backPressed = false;
    private RelativeLayout invitePanel;
    private MediaPlayer mediaPlayer;
    /**
     * The most recent voice or video invite that passed the coin check in onReceive. The invite
     * panel buttons and the chat tip click handler read it, and the chat tip handler checks for
     * null first.
     */
    private ChatMessage pendingMessage;
    private WeakHandler<MainActivity> handler;
    /**
     * Counts ringtone restarts for the current invite. onReceive resets it to 0 before each new
     * player.
     */
    int playCount;
    private String gender;
    /**
     * lastTab is written by selectTab. currentTab is written by setCurrentTab and saved in
     * onSaveInstanceState. A value of -1 means no tab has been set yet, which initData uses to
     * decide whether to restore one.
     */
    private int lastTab = -1;
    private int currentTab = -1;
    private String defaultLabel = "关注";


    /**
     * Lazy lookup used by selectTab. Only positions 0 and 2 map to a fragment here and any other
     * position returns null. It fills the same homeFragment and concernFragment fields as
     * getFragmentAt, so whichever method fills a field first decides which fragment class that
     * field holds.
     */
    private Fragment getTabFragment(int currentPosition) {
        switch (currentPosition) {
            case 0:
                if (homeFragment == null) {
                    homeFragment = obtainFragment(HomeTabFragment.class);
                }
                return homeFragment;
            case 2:
                if (concernFragment == null) {
                    concernFragment = obtainFragment(MyConcernFragment.class);
                }
                return concernFragment;
        }
        return null;
    }


    /**
     * Finds the fragment by its class-name tag first, so an instance the fragment manager restored
     * after recreation is reused instead of a second copy being added. Only a newly created
     * instance is added to container e9. The transaction is committed even when nothing was added.
     * commitAllowingStateLoss avoids the exception a plain commit throws after state has been
     * saved.
     */
    private Fragment obtainFragment(Class<?> clazz) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(clazz.getName());
        if (fragment == null) {
            try {
                fragment = (Fragment) clazz.newInstance();
            } catch (Exception e) {
            }
            transaction.add(R.id.e9, fragment, clazz.getName());
        }
        transaction.commitAllowingStateLoss();
        return fragment;
    }

    /**
     * Opens GiftDialog as an activity, passing the sender's uid, nickname and avatar and the
     * extracted content under fixed extra keys.
     */
    private void showGiftDialog(long uid, String nickName, String avatar, String content) {
        Intent intent = new Intent(MainActivity.this, GiftDialog.class);
        intent.putExtra("uid", uid);
        intent.putExtra("nick_name", nickName);
        intent.putExtra("avatar", avatar);
        intent.putExtra("content", content);
        startActivity(intent);
    }

    /**
     * Reacts only to the push action with push_msg_type 1. Intents without an action, with another
     * action or with another type are ignored. A positive push_id cancels that notification, for
     * example id 7 cancels notification 7, and an id of 0 cancels nothing. The screen then
     * switches to the messages tab.
     */
    private void handlePushIntent(Intent intent) {
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (action.equals("com.jdd.zwb.action.push")) {
            int msgType = intent.getIntExtra("push_msg_type", -1);
            if (msgType != 1) {
                return;
            }
            int id = intent.getIntExtra("push_id", 0);
            if (id > 0) {
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(id);
            }
            setCurrentTab(1);
        }
    }


    /**
     * Keeps one visible fragment at a time by hiding the previous one and showing the new one in a
     * single transaction. For example, going from home to messages hides home and shows messages.
     * Passing null hides the current fragment but leaves currentFragment pointing at it. Passing
     * the already current fragment just shows it again.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment == fragment) {
            if (fragment != null) {
                transaction.show(fragment);
                currentFragment = fragment;
            }
        } else {
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            if (fragment != null) {
                transaction.show(fragment);
                currentFragment = fragment;
            }
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Reads the logged-in uid and hands it to AgoraManager.login. An exception while reading the
     * user is printed and login still runs with whatever uid was read.
     */
    private void connectIm() {
        String uid = null;
        try {
            UserBean user = UserManager.getInstance().getUser();
            uid = user.getUid();
            user.getRongConfig().getToken();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        AgoraManager.getInstance().login(uid);
        // a direct call's invitation (state 3 voice / 4 video) opens the callee's call screen
        AgoraManager.getInstance().setInviteListener((account, channelID, state, extra) -> {
            Intent intent = new Intent(context, VideoChatViewActivity1.class);
            intent.putExtra("uid", account);
            intent.putExtra("channel", channelID);
            intent.putExtra("type", state);
            startActivity(intent);
        });
    }

    /**
     * Maps the five tab positions to their fragments and creates each one at most once per
     * activity instance. Position 2 picks VideoChatGirlFragment when the user's gender id is "2"
     * and VideoChatBoyFragment1 otherwise. The choice is made only on first creation, so a later
     * gender change does not swap the fragment. Positions outside 0 to 4 return null.
     */
    private Fragment getFragmentAt(int position) {
        switch (position) {
            case 0:
                if (null == homeFragment) {
                    homeFragment = obtainFragment(HomeTabFragment.class);
                }
                return homeFragment;
            case 1:
                if (null == messageFragment) {
                    messageFragment = (MessageListFragment) obtainFragment(MessageListFragment.class);
                }
                return messageFragment;
            case 2:
                if (null == videoFragment) {
                    videoFragment = obtainFragment(TextUtils.equals("2", UserManager.getInstance().getUser().getGenderId()) ? VideoChatGirlFragment.class : VideoChatBoyFragment1.class);
                }
                return videoFragment;
            case 3:
                if (null == concernFragment) {
                    concernFragment = obtainFragment(ConcernFragment.class);
                }
                return concernFragment;
            case 4:
                if (null == mineFragment) {
                    mineFragment = obtainFragment(MineFragment.class);
                }
                return mineFragment;
        }
        return null;
    }


    /**
     * Starts the avatar audit check at once. One second later, unless the activity is finishing,
     * it shows SayHiDialog if more than 2 hours (2 * 3600 * 1000 = 7,200,000 ms) have passed since
     * the time stored under "sayHi".
     */
    private void checkSayHi() {
        checkAvatarAudit();
        new Handler().postDelayed(() -> {
            if (isFinishing()) {
                return;
            }
            long lastSayHi = PrefsManager.getInstance().getLong("sayHi");
            if (System.currentTimeMillis() - lastSayHi > 2 * 3600 * 1000) {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, SayHiDialog.class);
                startActivity(intent);
            }
        }, 1000);
    }


    /**
     * Asks the server for the avatar audit state.
     */
    private void checkAvatarAudit() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", UserManager.getInstance().getUser().getUid());
        ApiClient.isAuditAvatar(map, new ResponseListener() {
            @Override
            public void onResponse(Object object) {
                handleResponse((AvatarAudit) object);
            }

            @Override
            public void onAsyncResponse(Object object) {
                handleAsyncResponse((AvatarAudit) object);
            }

            public void handleResponse(AvatarAudit bean) {
                if (isFinishing() || bean == null) {
                    return;
                }
                // Audit states 2 and 3 schedule UnUploadHeadAct 10 seconds later through handler,
                // so onDestroy's removeCallbacksAndMessages cancels the launch if the activity is
                // destroyed first. Any other state syncs the avatar and then runs the
                // deleted-account check, so that check is chained behind a passing audit.
                if (bean.getIsAuditAvatar() != 2 && bean.getIsAuditAvatar() != 3) {
                    UserBean userBean = UserManager.getInstance().getUser();
                    // The avatar is copied only when the stored one is null or differs from the
                    // server's. For example, stored "a.jpg" and server "b.jpg" updates the user
                    // and saves it through App.setUser.
                    if (userBean != null && userBean.getAvatar() == null || userBean != null && !userBean.getAvatar().equals(bean.getAvatar())) {
                        userBean.setAvatar(bean.getAvatar());
                        App.getInstance().setUser(userBean, true);
                    }
                    checkDeleted();
                } else {
                    handler.postDelayed(() -> startActivity(new Intent(MainActivity.this.context, UnUploadHeadAct.class)), 10 * 1000);
                }
            }

            public void handleAsyncResponse(AvatarAudit object) {
            }

            @Override
            public void onFailure(String code, String msg) {
                Log.d("tag", msg);
            }
        });
    }


    /**
     * Reports the install once per installation. The "installs" flag is set only in the success
     * callback, so a failed request is retried on a later launch.
     */
    private void reportInstall() {
        if (PrefsManager.getInstance().getBoolean("installs")) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("uuid", UserManager.getInstance().getUser().getUid());
        map.put("channel", ChannelUtils.getChannel());
        ApiClient.reportInstall(map, new ResponseListener() {
            @Override
            public void onResponse(Object object) {
                handleResponse((String) object);
            }

            @Override
            public void onAsyncResponse(Object object) {
                handleAsyncResponse((String) object);
            }

            public void handleResponse(String object) {
                PrefsManager.getInstance().putBoolean("installs", true);
            }

            public void handleAsyncResponse(String object) {
            }

            @Override
            public void onFailure(String code, String msg) {
            }
        });
    }

    /**
     * Sends the location fields held in App's static fields as the app-active report. Both the
     * response and any failure are ignored.
     */
    private void uploadLocation() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", UserManager.getInstance().getUser().getUid());
        map.put("city", App.city);
        map.put("address", App.address);
        map.put("Longitude", App.longitude);
        map.put("Latitude", App.latitude);
        ApiClient.reportAppActive(map, new ResponseListener() {
            @Override
            public void onResponse(Object object) {
                handleResponse((String) object);
            }

            @Override
            public void onAsyncResponse(Object object) {
                handleAsyncResponse((String) object);
            }

            public void handleResponse(String object) {

            }

            public void handleAsyncResponse(String object) {

            }

            @Override
            public void onFailure(String code, String msg) {

            }
        });
    }

    /**
     * Fetches the CommonConfig and applies it to the tab bar. It returns early on a null config or
     * an empty message.
     */
    private void loadConfig(){
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", UserManager.getInstance().getUser().getUid());
        ApiClient.sendKefuText(map, new ResponseListener() {
            @Override
            public void onResponse(Object object) {
                handleResponse((CommonConfig) object);
            }

            @Override
            public void onAsyncResponse(Object object) {
                handleAsyncResponse((CommonConfig) object);
            }

            public void handleResponse(CommonConfig config) {
                if (isFinishing()) {
                    return;
                }
                if (config == null || "".equals(config.getMsg())) {
                    return;
                }
                // isVideoOpen 0 hides the video tab and any other value shows it.
                if(config.getIsVideoOpen() == 0){
                    videoTab.setVisibility(View.GONE);
                }else {
                    videoTab.setVisibility(View.VISIBLE);
                }
                // dispatchOrder 0 hides the order button. A non-zero value shows it only for
                // gender "2" and otherwise leaves its visibility as initViews set it.
                if(config.getDispatchOrder() == 0){
                    orderButton.setVisibility(View.GONE);
                }else if(TextUtils.equals("2",gender)){
                    orderButton.setVisibility(View.VISIBLE);
                }
                // The whole config is stored as JSON in UserManager for other screens to read.
                UserManager.getInstance().setConfig(JsonUtils.toJson(config));
            }

            public void handleAsyncResponse(CommonConfig object) {

            }


            @Override
            public void onFailure(String code, String msg) {

            }
        });
    }

    /**
     * Must run after gender is set in initData, because it uses gender to decide whether the order
     * button gets its image or is hidden. initChatTip runs before the chat tip children are looked
     * up, because those lookups go through chatTipView. It ends by selecting tab 0 through
     * selectTab.
     */
    private void initViews() {
        uploadLocation();
        initState();
        initChatTip();
        shareButton = (ImageView) findViewById(R.id.kg);
        orderButton = (ImageView) findViewById(R.id.k5);
        unreadBadge = (TextView) findViewById(R.id.a1b);
        homeTab = findViewById(R.id.gs);
        messageTab = findViewById(R.id.qb);
        mineTab = findViewById(R.id.rw);
        profileTab = findViewById(R.id.l_);
        videoTab = findViewById(R.id.a67);
        fragmentContainer = (FrameLayout) findViewById(R.id.e9);
        invitePanel = (RelativeLayout) findViewById(R.id.r1);
        TextView close = (TextView) findViewById(R.id.u6);
        TextView vip = (TextView) findViewById(R.id.a0);
        ImageView avatarView = (ImageView) chatTipView.findViewById(R.id.qu); //聊天气泡
        TextView nameView = (TextView) chatTipView.findViewById(R.id.qv);
        TextView hintView = (TextView) chatTipView.findViewById(R.id.qr);
        close.setOnClickListener(this);
        vip.setOnClickListener(this);
        homeTab.setOnClickListener(this);
        messageTab.setOnClickListener(this);
        mineTab.setOnClickListener(this);
        profileTab.setOnClickListener(this);
        videoTab.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        orderButton.setOnClickListener(this);

        if (TextUtils.equals("2", gender)) {
            Picasso.with(MainActivity.this).load(R.drawable.dn).config(Bitmap.Config.RGB_565).into(orderButton);
        } else {
            orderButton.setVisibility(View.GONE);
        }
        unreadCountView = (TextView) findViewById(R.id.qh);
        selectTab(0);
    }

    /**
     * Adds the status and message listeners before ChatManager.init. onDestroy removes the same
     * two listeners.
     */
    private void registerListeners() {
        ChatManager.getInstance().addStatusListener(this);
        ChatManager.getInstance().addMessageListener(this);
        ChatManager.getInstance().init(MainActivity.this);
        ChatManager.getInstance().addMailListener(null);
    }

    private void initState() {

    }

    private void initChatTip() {
        chatTipView = findViewById(R.id.qg);
        chatTipView.setOnClickListener(this);
    }

    /**
     * Cancels a pending MSG_HIDE_CHAT_TIP so a delayed hide cannot fire after the tip has already
     * been dismissed, then hides the tip if it is showing.
     */
    private void hideChatTip() {
        if (handler.hasMessages(MSG_HIDE_CHAT_TIP)) {
            handler.removeMessages(MSG_HIDE_CHAT_TIP);
        }
        if (chatTipView.getVisibility() == View.VISIBLE) {
            chatTipView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the badge while OrderManager holds at least one order and hides it when the list is
     * empty.
     */
    private void updateBadge() {
        unreadBadge.setVisibility(OrderManager.getInstance().getOrders().size() != 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens ReportedActivity when the server reports isDelete 1. Null responses, other values and
     * failures do nothing.
     */
    private void checkDeleted() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", UserManager.getInstance().getUser().getUid());
        ApiClient.isDeleted(map, new ResponseListener() {
            @Override
            public void onResponse(Object object) {
                handleResponse((DeleteBean) object);
            }

            @Override
            public void onAsyncResponse(Object object) {
                handleAsyncResponse((DeleteBean) object);
            }

            public void handleResponse(DeleteBean object) {
                if (!isFinishing()) {
                    if (object == null) {
                        return;
                    }
                    if (object.getIsDelete() == 1) {
                        Intent intent = new Intent(MainActivity.this, ReportedActivity.class);
                        MainActivity.this.startActivity(intent);
                    }
                }
            }

            public void handleAsyncResponse(DeleteBean object) {
            }


            @Override
            public void onFailure(String code, String msg) {
            }
        });
    }

    /**
     * Stores an md5 marker of the uid joined with the audit flag. For uid "42", isAudits 1 stores
     * md5("421") and any other value stores md5("420"). initData calls this only while the stored
     * marker is empty or equals the "0" form, so after an audited result is stored the sync stops.
     * Failures show the server message as a toast.
     */
    private void syncWallet() {
        String uid = UserManager.getInstance().getUser().getUid();
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", uid);
        ApiClient.getMoney(map, new ResponseListener() {
            @Override
            public void onResponse(Object object) {
                handleResponse((Wallet) object);
            }

            @Override
            public void onAsyncResponse(Object object) {
                handleAsyncResponse((Wallet) object);
            }

            public void handleResponse(Wallet bean) {
                if (!isFinishing()) {
                    if (bean == null) {
                        return;
                    }
                    if (bean.getIsAudits() == 1) {
                        UserManager.getInstance().setUserAuth(HashUtils.md5(uid + "1"));
                    } else {
                        UserManager.getInstance().setUserAuth(HashUtils.md5(uid + "0"));
                    }
                }
            }

            public void handleAsyncResponse(Wallet bean) {
            }

            @Override
            public void onFailure(String code, String msg) {
                ToastUtils.show(msg);
            }
        });
    }


    /**
     * When notifications are disabled, offers a dialog that opens this app's system settings page.
     * SDK levels at or above GINGERBREAD use the application details settings action with a
     * package: URI. Older levels use the legacy InstalledAppDetails component with the package
     * name as an extra.
     */
    private void checkNotificationPermission() {
        if (!NotificationUtil.isNotificationEnabled(this)) {
            new ConfirmDialog.DialogBuilder(this).setCancelable(true)
                    .setMessage("检测到您没有打开通知权限，是否去打开？").setNegativeButton("取消", null)
                    .setPositiveButton("去打开", (dialog, which) -> {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                        }
                        startActivity(intent);
                        dialog.dismiss();
                    })
                    .create()
                    .show();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.t;
    }

    /**
     * Formats the unread count for the tab counter. Counts of 100 or more show "99+", for example
     * 150 becomes "99+" and 42 stays "42". Zero or negative counts make the view INVISIBLE, so it
     * keeps its space. View updates go through runOnUiThread so the callback may arrive on any
     * thread.
     */
    @Override
    public void onStatusChanged(int count) {
        if (isFinishing()) {
            return;
        }
        String countText = String.valueOf(count);
        if (count >= 100) {
            countText = "99+";
        }
        final String unreadCount = countText;
        // 刷新界面
        runOnUiThread(() -> {
            unreadCountView.setText(unreadCount);
            if (count > 0) {
                unreadCountView.setVisibility(View.VISIBLE);
            } else {
                unreadCountView.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The handler is created first because the code that runs afterwards, such as the avatar
        // audit callback and hideChatTip, posts to or queries it.
        handler = new WeakHandler<>(this);
        EventBus.getDefault().register(this);
        // gender is read before initViews and setCurrentTab, which both branch on it.
        gender = UserManager.getInstance().getUser().getGenderId();
        if (TextUtils.equals("2", gender)) {
            String auth = UserManager.getInstance().getUserAuth();
            if ("".equals(auth) || auth.equals(HashUtils.md5(UserManager.getInstance().getUser().getUid() + "0"))) {
                syncWallet();
            }
        }
        initViews();
        GiftManager.getInstance().loadGifts();
        checkNotificationPermission();
        UserManager.getInstance().refreshVip(new VipUpdateCallback() {
            @Override
            public void onSucess() {
            }

            @Override
            public void onError() {
            }
        });
        reportInstall();
        PayManager.netConPay(new PayManager.ShowUiLisitioner() {
            @Override
            public void showing() {
            }
        });
        // A push intent handled here calls setCurrentTab(1), which sets currentTab, so the
        // saved-tab restore at the end is skipped.
        handlePushIntent(getIntent());
        // The say-hi flow, and with it the avatar audit and deleted-account checks, runs only when
        // no new version was found and the network is available.
        UpdateDialogFragment.checkUpdate(context, getSupportFragmentManager(), newVersion -> {
            if (!newVersion && NetUtils.isNetworkAvailable()) {
                checkSayHi();
            }
        });
        CommonUtil.requestWithUidAndChannel(new ResponseListener() {
            @Override
            public void onResponse(Object object) {
                handleResponse((String) object);
            }

            @Override
            public void onAsyncResponse(Object object) {
                handleAsyncResponse((String) object);
            }

            public void handleResponse(String object) {
                if (object != null) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(object);
                        // Copies the integer under "isOpen" into ApiClient.pollInterval. A null
                        // body leaves the value unchanged. A parse error, or a missing key, is
                        // printed and also leaves it unchanged.
                        ApiClient.pollInterval = jsonObject.getInt("isOpen");
                    } catch (JSONException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }

            public void handleAsyncResponse(String object) {
            }

            @Override
            public void onFailure(String code, String msg) {
            }
        });
        // Chat listeners are registered, and AgoraManager is logged in, only after the views
        // exist, so callbacks that touch views find them initialised.
        registerListeners();
        connectIm();
        loadConfig();
        // Restores the tab saved under "currentPosition". Bundle.getInt gives 0 when the key is
        // absent, and a fresh start also uses tab 0, unless a push intent already chose a tab.
        if (currentTab == -1) {
            setCurrentTab(savedInstanceState != null ? savedInstanceState.getInt("currentPosition") : 0);
        }
    }

    /**
     * Handles the two codes sent through handler. Unknown codes are ignored.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_RESET_BACK_PRESSED:
                backPressed = false;
                break;
            case MSG_HIDE_CHAT_TIP:
                hideChatTip();
                break;

            default:
                break;
        }
    }

    /**
     * Pulls the "text" field from the message's JSON content and shows it in the gift dialog.
     * optString does not throw on a missing key. If the content is not JSON, the exception is
     * printed and the dialog still opens with null content.
     */
    @Override
    public void onMessage(ChatMessage message) {
        if (isFinishing()) {
            return;
        }
        String giftJson = null;
        try {
            JSONObject jsonObject = new JSONObject(message.getContent());
            giftJson = jsonObject.optString("text");
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        showGiftDialog(message.getUid(), message.getNickName(), message.getAvatar(), giftJson);
    }

    /**
     * Makes sure the chat service is running, records the position in lastTab and shows the
     * fragment from getTabFragment. This path does not change tab selection states or currentTab.
     */
    public void selectTab(int position) {
        ChatManager.getInstance().ensureServiceRunning(MainActivity.this);
        lastTab = position;
        showFragment(getTabFragment(position));
    }

    @Override
    public void onReceive(ChatMessage message) {
        if (isFinishing()) {
            return;
        }
        // Only voice or video invites worth more than 300 coins reach the panel. For example, 301
        // qualifies and 300 does not. pendingMessage is stored even when the panel is then skipped
        // because the message is the user's own or this activity is not on top.
        if ((message.getMsgType() == ChatMessage.MSG_TYPE_ON_RECV_VOICE || message.getMsgType() == ChatMessage.MSG_TYPE_ON_RECV_VIDEO) && message.getrXcoin() > 300) {
            pendingMessage = message;
            if (pendingMessage.isSend() || !CommonUtil.isTopActivity(MainActivity.this)) {
                return;
            }
            invitePanel.setVisibility(View.VISIBLE);
            // These views are looked up from the activity layout by id each time an invite
            // arrives.
            ImageView avatarView = (ImageView) findViewById(R.id.qu);
            TextView nameView = (TextView) findViewById(R.id.qv);
            TextView hintView = (TextView) findViewById(R.id.qr);
            Picasso.with(MainActivity.this).load(message.getAvatar()).config(Bitmap.Config.RGB_565).into(avatarView);
            nameView.setText(message.getNickName());
            if (message.getMsgType() == ChatMessage.MSG_TYPE_ON_RECV_VOICE) {
                hintView.setText("发来一个语音邀请");
            } else if (message.getMsgType() == ChatMessage.MSG_TYPE_ON_RECV_VIDEO) {
                hintView.setText("发来一个视频邀请");
            }
            // The ringtone plays twice in all. On the first completion playCount is 0, so playback
            // restarts and the count becomes 1. The second completion does nothing. Any earlier
            // player is released before a new one is created.
            playCount = 0;
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.a1);
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(mp -> {
                try {
                    if (playCount == 0) {
                        mediaPlayer.start();
                        playCount++;
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            });
            return;
        }
        // Types 21 and 22 both refresh the order badge. ChatService has already added a type 21
        // order to OrderManager; type 22 removes the order here first.
        if (message.getMsgType() == ChatMessage.MSG_TYPE_ON_RECV_ORDER || message.getMsgType() == ChatMessage.MSG_TYPE_ON_ORDER_CHANGE) {
            if (message.getMsgType() == ChatMessage.MSG_TYPE_ON_ORDER_CHANGE) {
                OrderManager.getInstance().handleOrderChange(message.getContent());
            }
            updateBadge();
            return;
        }
        // Order-count pushes are handed to OrderManager without refreshing the badge here.
        if (message.getMsgType() == ChatMessage.MSG_TYPE_ON_ORDER_NUM) {
            OrderManager.getInstance().parsePushed(message.getContent());
            return;
        }
        // Gift messages become a type 2 GiftAnimEvent centred on the screen. On a 1080 x 1920
        // screen it is posted at (540, 960). The content is parsed once for the image and again
        // for the name.
        if (message.getMsgType() == ChatMessage.MSG_TYPE_ON_RECV_GIFT) {
            GiftAnimEvent agoraEvent = new GiftAnimEvent();
            agoraEvent.setType(2);
            agoraEvent.setImage(GiftMessage.parse(message.getContent()).getGift().getImg());
            agoraEvent.setName(GiftMessage.parse(message.getContent()).getGift().getName());
            agoraEvent.setX(App.screenWidth / 2);
            agoraEvent.setY(App.screenHeight / 2);
            EventBus.getDefault().post(agoraEvent);
        }
    }

    /**
     * Marks exactly one tab view selected and plays its icon animation. Positions map as 0 home, 1
     * messages, 2 video, 3 mineTab and 4 profileTab. The share button is changed only for gender
     * "2": it is hidden on the video tab and shown on the others. A position outside 0 to 4
     * changes no selection, hides the current fragment through showFragment(null), and is still
     * stored as currentTab.
     */
    public void setCurrentTab(int position) {
        switch (position) {
            case 0:
                homeTab.setSelected(true);
                messageTab.setSelected(false);
                mineTab.setSelected(false);
                profileTab.setSelected(false);
                videoTab.setSelected(false);
                if (TextUtils.equals("2", gender)) {
                    shareButton.setVisibility(View.VISIBLE);
                }
                AnimUtils.playSelectAnim((ImageView) findViewById(R.id.jv));
                break;
            case 1:
                homeTab.setSelected(false);
                messageTab.setSelected(true);
                mineTab.setSelected(false);
                profileTab.setSelected(false);
                videoTab.setSelected(false);
                if (TextUtils.equals("2", gender)) {
                    shareButton.setVisibility(View.VISIBLE);
                }
                AnimUtils.playSelectAnim((ImageView) findViewById(R.id.q5));
                break;
            case 2:
                homeTab.setSelected(false);
                messageTab.setSelected(false);
                mineTab.setSelected(false);
                profileTab.setSelected(false);
                videoTab.setSelected(true);
                if (TextUtils.equals("2", gender)) {
                    shareButton.setVisibility(View.GONE);
                }
                AnimUtils.playSelectAnim((ImageView) findViewById(R.id.jx));
                break;
            case 3:
                homeTab.setSelected(false);
                messageTab.setSelected(false);
                mineTab.setSelected(true);
                profileTab.setSelected(false);
                videoTab.setSelected(false);
                if (TextUtils.equals("2", gender)) {
                    shareButton.setVisibility(View.VISIBLE);
                }
                AnimUtils.playSelectAnim((ImageView) findViewById(R.id.ju));
                break;
            case 4:
                homeTab.setSelected(false);
                messageTab.setSelected(false);
                mineTab.setSelected(false);
                profileTab.setSelected(true);
                videoTab.setSelected(false);
                if (TextUtils.equals("2", gender)) {
                    shareButton.setVisibility(View.VISIBLE);
                }
                AnimUtils.playSelectAnim((ImageView) findViewById(R.id.jw));
                break;
        }
        // Fragment的切换
        Fragment fragment = getFragmentAt(position);
        showFragment(fragment);
        currentTab = position;
    }

    /**
     * Finishes this activity when the posted event names exactly this class. The check compares
     * the Class objects by reference.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void freePicEventBus(EventCloseActivity closeActivity) {
        if (closeActivity.getClassName() == getClass()) {
            finish();
        }
    }

    /**
     * Forwards every result to UMShareAPI so share flows started from this screen receive their
     * callbacks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(MainActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Tab clicks map to positions in setCurrentTab, so the video tab a67 is position 2 and the
     * mineTab rw is position 3.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gs) {
            setCurrentTab(0);
        } else if (id == R.id.kg) {
            new ShareManager(MainActivity.this).share();
        } else if (id == R.id.qb) {
            setCurrentTab(1);
        } else if (id == R.id.rw) {
            setCurrentTab(3);
        } else if (id == R.id.l_) {
            setCurrentTab(4);
        } else if (id == R.id.a67) {
            setCurrentTab(2);
        } else if (id == R.id.k5) {
            // Gender "1" opens PaiActivity. Every other gender opens RobOrderActivity. Both use
            // the REQUEST_ORDER_SCREEN request code, 111.
            startActivityForResult("1".equals(gender) ? new Intent(MainActivity.this, PaiActivity.class) :
                    new Intent(MainActivity.this, RobOrderActivity.class), REQUEST_ORDER_SCREEN);

        } else if (id == R.id.a0) {
            // Hides the invite panel and posts the pending invite with EVENT_SHOW_VIP_DIALOG for
            // an EventBus subscriber to handle. The ringtone is reset only while it is playing.
            invitePanel.setVisibility(View.GONE);
            EventType em = new EventType(pendingMessage, EventType.EVENT_SHOW_VIP_DIALOG);
            EventBus.getDefault().post(em);
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.reset();
            }
        } else if (id == R.id.u6) {
            // Dismissing the invite writes content "1" into the pending message and saves it
            // through ChatMessageDao, then stops the ringtone if it is playing.
            invitePanel.setVisibility(View.GONE);
            pendingMessage.setContent("1");
            ChatMessageDao.updateMessageContent(App.getAppContext(), pendingMessage);
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.reset();
            }
        } else if (id == R.id.qg) {
            // The chat tip acts only when an invite has been stored. It hides the tip, moves to
            // the messages tab and opens ChatActivity with that sender's uid and nickname.
            if (pendingMessage != null) {
                hideChatTip();
                setCurrentTab(1);
                Intent intent = new Intent(v.getContext(), ChatActivity.class);
                intent.putExtra("uid", pendingMessage.getUid());
                intent.putExtra("nickname", pendingMessage.getNickName());
                startActivity(intent);
            }
        }
    }

    /**
     * Removing every handler callback stops delayed work, such as the UnUploadHeadAct launch or
     * the back-press reset, from running after destruction. The player is released and set to
     * null, and the ChatManager and EventBus registrations made in initData are undone.
     */
    @Override
    public void onDestroy() {
        ToastUtils.cancel();
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        ChatManager.getInstance().removeStatusListener(this);
        ChatManager.getInstance().removeMessageListener(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Opens InviteActivity on the main thread for each posted EventInvite, passing the event under
     * "msg".
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventInvite(EventInvite invite) {
        Intent intent = new Intent(context, InviteActivity.class);
        intent.putExtra("msg", invite);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Double back to exit. The first back press shows a toast and sets backPressed.
        // MSG_RESET_BACK_PRESSED clears the flag 2000 ms later. Removing any pending message
        // first restarts that window on every press. A second press inside the window logs out and
        // exits the session.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handler.removeMessages(MSG_RESET_BACK_PRESSED);
            handler.sendEmptyMessageDelayed(MSG_RESET_BACK_PRESSED, 2000);
            if (!backPressed) {
                backPressed = true;
                ToastUtils.show(getString(R.string.d2, getString(R.string.a)));
                return true;
            }
            AgoraManager.getInstance().logout();
            // After logout and exit the event still goes to super.onKeyDown.
            App.getInstance().exit(MainActivity.this);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles push intents that reach an already running instance, so a matching push switches to
     * the messages tab without recreating the activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handlePushIntent(intent);
    }

    /**
     * ChatManager status 2 is set while paused and 1 while resumed, so ChatManager always holds
     * whether this screen is in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(MainActivity.this);
        ChatManager.getInstance().setStatus(2);
    }

    /**
     * Resets AgoraManager and App state to 0 and refreshes the VIP level. The order badge is
     * redrawn in case orders changed while the screen was in the background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(MainActivity.this);
        ChatManager.getInstance().setStatus(1);
        AgoraManager.getInstance().setState(0);
        App.getInstance().setState(0);
        UserManager.getInstance().getVipLevel();
        updateBadge();
    }

    /**
     * Saves currentTab under "currentPosition", the key initData reads on recreation. The key is
     * written before super so it is part of the saved bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putInt("currentPosition", currentTab);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Resets the ringtone if it is still playing when the screen stops, so an invite's sound does
     * not continue in the background. The player is kept for reuse or release.
     */
    @Override
    protected void onStop() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.reset();
        }
        super.onStop();
    }
}
