/*
 * Runs the one-to-one chat screen with the user whose id arrives in the "uid" extra. It loads that
 * conversation's messages from ChatManager and listens for new ones, and it sends text, image,
 * voice, video, gift and call messages through ChatManager. It keeps a local Y-coin balance in
 * yCoin. refreshAccount loads that balance and the fee rules from the server, and the code
 * subtracts from it locally after each paid send or paid view. Most clicks go through
 * DoubleClickListener into onCheckDoubleClick. Follow toggles wait in WeakHandler for five seconds
 * and are sent at once in onDestroy if still pending. onViewCreate must read the intent before
 * initViews runs, because initViews registers userId with ChatManager.
 */
package com.midalio.android.fate_it.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.weltetia.android.push.MessageType;
import com.weltetia.android.push.provider.ChatMessageDao;
import com.jdd.zwb.R;
import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.adapter.ChatMessageAdapter;
import com.midalio.android.fate_it.bean.Acount;
import com.midalio.android.fate_it.bean.ChatMessage;
import com.midalio.android.fate_it.bean.ChatMessageResponse;
import com.midalio.android.fate_it.bean.CommonConfig;
import com.midalio.android.fate_it.bean.EventType;
import com.midalio.android.fate_it.bean.OtherDetail;
import com.midalio.android.fate_it.bean.UserPhoto;
import com.midalio.android.fate_it.bean.VideoBean;
import com.midalio.android.fate_it.bean.Wallet;
import com.midalio.android.fate_it.user.UserInfoCache;
import com.midalio.android.fate_it.chat.ChatSession;
import com.midalio.android.fate_it.chat.message.FileMessageContent;
import com.midalio.android.fate_it.chat.message.GiftMessage;
import com.midalio.android.fate_it.chat.message.ImageMessageContent;
import com.midalio.android.fate_it.call.YCoinManager;
import com.midalio.android.fate_it.handler.ChatOperations;
import com.midalio.android.fate_it.handler.WeakHandler;
import com.midalio.android.fate_it.manager.ChatManager;
import com.midalio.android.fate_it.manager.ReservationManager;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.h.request.ListCallback;
import com.midalio.android.fate_it.h.request.MultipartUploader;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.h.request.UploadCallback;
import com.midalio.android.fate_it.ui.base.BaseActivity;
import com.midalio.android.fate_it.ui.custom.ActionDialog;
import com.midalio.android.fate_it.ui.custom.AudioRecorderButton;
import com.midalio.android.fate_it.ui.custom.TitleBar;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.ui.custom.XListView;
import com.midalio.android.fate_it.ui.login.session.AccountCallback;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.ui.mine.MyYCoinActivity;
import com.midalio.android.fate_it.utils.AnimUtils;
import com.midalio.android.fate_it.utils.BroadcastUtil;
import com.midalio.android.fate_it.utils.CommonUtil;
import com.midalio.android.fate_it.utils.DensityUtil;
import com.midalio.android.fate_it.utils.DialogManager;
import com.midalio.android.fate_it.utils.DoubleClickListener;
import com.midalio.android.fate_it.utils.FileUtils2;
import com.midalio.android.fate_it.utils.HashUtils;
import com.midalio.android.fate_it.utils.ImageCompressor;
import com.midalio.android.fate_it.utils.JsonUtils;
import com.midalio.android.fate_it.utils.PrefsManager;
import com.midalio.android.fate_it.utils.StoragePaths;
import com.midalio.android.fate_it.utils.VoiceCheckListener;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatActivity extends BaseActivity implements ChatOperations, ChatManager.ReceiveListener, AudioRecorderButton.RecordListener, VoiceCheckListener {
    /**
     * The "what" code of the delayed follow message. Each follow click removes any queued copy and
     * posts a new one five seconds out, so only the state after the last click is sent.
     * handleMessage and onDestroy both act on it.
     */
    private static final int MSG_FOLLOW_CHANGE = 1;

    /**
     * Both screen sizes are read once in onViewCreate. onMainThread uses them only to centre the
     * gift animation view.
     */
    private int screenWidth;
    private int screenHeight;
    private TitleBar titleBar;
    private TextView yCoinText;
    private TextView followButton;
    private RelativeLayout videoCallLayout;
    private LinearLayout yCoinLayout;
    private RelativeLayout sendLayout;
    private ImageView voiceCallIcon;
    private ImageView videoCallIcon;
    private ImageView giftIcon;
    private XListView messageList;
    private ChatMessageAdapter messageAdapter;
    private EditText inputEditText;
    private View clearInputButton;
    private View moreButton;
    private AudioRecorderButton recordButton;
    private ImageView inputModeToggle;
    /**
     * Holds the ".jpg.tmp" target path for the camera or picker. It is saved in and restored from
     * the instance state so it outlives activity recreation while the other activity is in front.
     * onActivityResult sets it to null when done.
     */
    private String tempImagePath;
    private View rootView;
    private List<UserPhoto> photoList;
    private List<VideoBean> videoList;
    private CommonConfig commonConfig;
    /**
     * The most recent RechargeDialog, replaced on each showRechargeDialog call. onResume dismisses
     * it when the activity comes back from the background.
     */
    RechargeDialog dialog;
    /**
     * The chat partner's id from the "uid" extra, or 0 when the extra is absent. It is the target
     * of every send and the filter for incoming messages in onReceive.
     */
    private long userId;
    private String nickname;
    private DoubleClickListener clickListener;
    private String genderId;
    /**
     * Persisted as 1 or 0 under "chat_mode" in PrefsManager, so the text or voice input choice
     * carries over to the next chat screen.
     */
    private boolean voiceMode = false;
    private boolean panelShown = false;
    private View extraPanel;
    /**
     * The follow state shown on followButton. loadOtherDetail sets it from the server, and each
     * click flips it locally before the delayed report to the server.
     */
    private boolean followed;
    /**
     * Read from the "need_visit_other" extra. When true, onDestroy sends the visit broadcast for
     * userId.
     */
    private boolean needVisitOther = false;
    /**
     * The local balance shown as "Y币:" plus the number. refreshAccount overwrites it with the
     * server value, and paid actions subtract their cost here so the label changes without waiting
     * for a reload.
     */
    private int yCoin = 0;
    private boolean hasPendingState = false;
    /**
     * Created in onViewCreate with this activity. It delivers MSG_FOLLOW_CHANGE to handleMessage.
     */
    private WeakHandler<ChatActivity> handler;
    private UserInfoCache userInfoCache = UserInfoCache.getInstance();
    /**
     * Stays null until the first refreshAccount succeeds. While it is null every cost helper
     * returns 0, so no balance check can fail before the rules arrive.
     */
    private Acount.Rules feeRules;

    /**
     * Send listener used by sendText. It casts the stored Activity to ChatActivity and forwards
     * failures and successes to it. Any exception thrown there, including a ClassCastException for
     * another Activity type, is caught and printed instead of reaching ChatManager.
     */
    static class SendResultCallback implements ChatManager.SendListener {
        private Activity activity;

        public SendResultCallback(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onFailure(ChatMessage message, int code, String errorMsg) {
            // Failures go to handleSendError, which may open the recharge dialog and always shows
            // a toast.
            try {
                ((ChatActivity) activity).handleSendError(code, errorMsg);
            } catch (Exception e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }

        @Override
        public void onSuccess(ChatMessageResponse response) {
            // On success the server-reported charge, not a locally computed fee, is subtracted
            // from the balance.
            try {
                ((ChatActivity) activity).deductYCoin(response);
            } catch (Exception e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * Returns the cost of viewing a received message of the given type. It is 0 for the "2" gender
     * id and 0 before feeRules load. Otherwise it is the rules' viewsYNumber, while the send-cost
     * helpers further down use subYNumber instead.
     */
    private int getViewCost(MessageType type) {
        if (isFemale()) {
            return 0;
        }
        if (feeRules == null) {
            return 0;
        }
        return feeRules.viewsYNumber(type);
    }

    /**
     * Subtracts the amount the server reports. For example, a balance of 50 and a response of 2
     * show "Y币:48". The list is then redrawn.
     */
    private void deductYCoin(ChatMessageResponse response) {
        yCoin = yCoin - response.getYCoin();
        yCoinText.setText("Y币:" + yCoin);
        messageAdapter.notifyDataSetChanged();
    }

    /**
     * An empty server message is replaced by a default failure text. The toast and the list redraw
     * happen for every code.
     */
    private void handleSendError(int code, String errorMsg) {
        if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = "消息发送失败";
        }
        // Only these three codes also open the recharge dialog. Any other code just shows the
        // toast.
        if (code == 1000 || code == 1005 || code == 11110) {
            showRechargeDialog();
        }
        ToastUtils.show(errorMsg);
        messageAdapter.notifyDataSetChanged();
    }

    /**
     * Wires all views and reads the current user's gender id, which decides which call controls
     * and labels appear. It needs userId already set, because it registers the active chat and
     * clears its unread count.
     */
    private void initViews() {
        commonConfig = (CommonConfig) JsonUtils.fromJson(UserManager.getInstance().getConfig(), (Type) CommonConfig.class);
        photoList = new ArrayList<>();
        videoList = new ArrayList<>();
        // Marks this partner as the active chat in ChatManager. onDestroy sets it back to 0.
        ChatManager.getInstance().setActiveChatUid(userId);
        ChatManager.getInstance().clearUnreadCount(String.valueOf(userId));
        rootView = findViewById(R.id.ve);
        clickListener = new DoubleClickListener(this);
        genderId = UserManager.getInstance().getUser().getGenderId();
        titleBar = (TitleBar) findViewById(R.id.xp);
        videoCallLayout = (RelativeLayout) findViewById(R.id.xh);
        Button skilled = (Button) findViewById(R.id.gg);
        TextView others = (TextView) findViewById(R.id.a33);
        others.setSelected(true);
        skilled.setOnClickListener(clickListener);
        titleBar.setRightBtText("举报TA");
        // Opens ReportActivity with the partner id as a string under "otherUid".
        titleBar.setRightBtClick(v -> {
            Intent reportIntent = new Intent();
            reportIntent.putExtra("otherUid", String.valueOf(userId));
            reportIntent.setClass(this, ReportActivity.class);
            startActivity(reportIntent);
        });
        sendLayout = (RelativeLayout) findViewById(R.id.w9);
        Button callSkilled = (Button) findViewById(R.id.xu);
        ImageView back = (ImageView) findViewById(R.id.du);
        callSkilled.setOnClickListener(clickListener);
        back.setOnClickListener(clickListener);

        TextView gender = (TextView) findViewById(R.id.a0h);
        TextView genderNumber = (TextView) findViewById(R.id.a0g);
        genderNumber.setOnClickListener(clickListener);
        gender.setOnClickListener(clickListener);

        followButton = (TextView) findViewById(R.id.a0c);
        yCoinLayout = (LinearLayout) findViewById(R.id.or);
        followButton.setOnClickListener(clickListener);
        yCoinText = (TextView) findViewById(R.id.a0i);
        yCoinText.setOnClickListener(clickListener);

        TextView dateButton = (TextView) findViewById(R.id.a0d);
        dateButton.setOnClickListener(clickListener);
        // Gender id "1" gets the booking label. The matching click case (R.id.a0d or R.id.a0e)
        // opens a reservation dialog for "1" and the partner's profile otherwise.
        dateButton.setText("1".equals(genderId) ? "约她" : "查看资料");
        View userInfoButton = findViewById(R.id.a0e);
        userInfoButton.setOnClickListener(clickListener);

        voiceCallIcon = (ImageView) findViewById(R.id.qa);
        voiceCallIcon.setOnClickListener(clickListener);
        videoCallIcon = (ImageView) findViewById(R.id.qc);
        videoCallIcon.setOnClickListener(clickListener);

        // The layout listener reads inputEditText, which is assigned further down. This works
        // because layout passes only run after onViewCreate returns.
        addKeyboardListener(rootView);

        // The message list's touch listener uses moreMenu, which initMorePanel assigns at the end
        // of initViews, before any touch can arrive.
        initMessageList();

        giftIcon = (ImageView) findViewById(R.id.q9);
        giftIcon.setOnClickListener(clickListener);

        // featureFlag 1 shows both the balance label and the gift icon. Any other value hides
        // both.
        if (ApiClient.featureFlag == 1) {
            yCoinText.setVisibility(View.VISIBLE);
            giftIcon.setVisibility(View.VISIBLE);
        } else {
            yCoinText.setVisibility(View.GONE);
            giftIcon.setVisibility(View.GONE);
        }

        clearInputButton = findViewById(R.id.q7);

        inputEditText = (EditText) findViewById(R.id.q8);
        inputEditText.setLongClickable(false);
        // Swaps two buttons as the field changes. Empty text shows moreButton, and any text shows
        // the button held in clearInputButton. That button's click (case R.id.q7) sends the text.
        // moreButton is assigned a few lines below, which is fine because text changes arrive only
        // later.
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                if (TextUtils.isEmpty(text)) {
                    clearInputButton.setVisibility(View.GONE);
                } else {
                    clearInputButton.setVisibility(View.VISIBLE);
                }

                if (TextUtils.isEmpty(text)) {
                    moreButton.setVisibility(View.VISIBLE);
                } else {
                    moreButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Gaining focus closes both the wallet menu and the extra panel, so the keyboard and the
        // panels are never shown together.
        inputEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                moreMenu.setVisibility(View.GONE);
                setExtraPanelVisible(false);
            }
        });
        clearInputButton.setOnClickListener(clickListener);
        moreButton = findViewById(R.id.b8);
        moreButton.setOnClickListener(clickListener);

        // Sets the starting button state for an empty field, because the watcher runs only on
        // changes.
        clearInputButton.setVisibility(View.GONE);
        moreButton.setVisibility(View.VISIBLE);
        extraPanel = findViewById(R.id.od);
        // These panel buttons all route to onCheckDoubleClick: gallery picks, camera, video
        // recording and the two call invites.
        findViewById(R.id.p0).setOnClickListener(clickListener);
        findViewById(R.id.o_).setOnClickListener(clickListener);
        findViewById(R.id.p1).setOnClickListener(clickListener);
        findViewById(R.id.p7).setOnClickListener(clickListener);
        findViewById(R.id.p8).setOnClickListener(clickListener);
        findViewById(R.id.o9).setOnClickListener(clickListener);
        findViewById(R.id.o8).setOnClickListener(clickListener);

        View bottomPanel = findViewById(R.id.pb);
        TextView voiceTxt = (TextView) findViewById(R.id.a3f);
        TextView videoTxt = (TextView) findViewById(R.id.a3b);

        bottomPanel.setVisibility(View.VISIBLE);
        inputModeToggle = (ImageView) findViewById(R.id.gy);
        recordButton = (AudioRecorderButton) findViewById(R.id.h_);
        recordButton.setAudioFinishRecorderListener(this);
        setExtraPanelVisible(false);
        // Restores the last input mode. A stored value of 1 means voice, and any other value,
        // including the default 0, means text.
        voiceMode = (PrefsManager.getInstance().getInt("chat_mode", 0) == 1);

        inputModeToggle.setImageResource(isVoiceMode() ? R.drawable.cr : R.drawable.cs);
        // INVISIBLE rather than GONE keeps the recorder's space in the layout when text mode is
        // active.
        recordButton.setVisibility(isVoiceMode() ? View.VISIBLE : View.INVISIBLE);
        inputModeToggle.setOnClickListener(clickListener);
        // Gender id "1" gets the voice call icon and the "call" labels. For other users the code
        // compares the cached UserManager auth value with md5(uid + "1"). A match shows the
        // audited layout without a request, and otherwise checkWalletAudit asks the server and
        // caches the result for the next chat.
        if ("1".equals(genderId)) {
            videoCallIcon.setVisibility(View.GONE);
            voiceCallIcon.setVisibility(View.VISIBLE);
            videoCallLayout.setVisibility(View.GONE);
            voiceTxt.setText("语音通话");
            videoTxt.setText("视频通话");
        } else {
            voiceTxt.setText("语音邀请");
            videoTxt.setText("视频邀请");
            if (ApiClient.featureFlag == 1)
                videoCallIcon.setVisibility(View.VISIBLE);
            else
                videoCallIcon.setVisibility(View.GONE);
            voiceCallIcon.setVisibility(View.GONE);
            // 本地已缓存钱包审核通过的标记
            if (UserManager.getInstance().getUserAuth().equals(HashUtils.md5(UserManager.getInstance().getUser().getUid() + "1"))) {
                // The cached audited state shows the same controls checkWalletAudit sets after a
                // successful audit.
                if (ApiClient.featureFlag == 1)
                    videoCallIcon.setVisibility(View.VISIBLE);
                else
                    videoCallIcon.setVisibility(View.GONE);
                videoCallLayout.setVisibility(View.GONE);
                voiceCallIcon.setVisibility(View.VISIBLE);
                Picasso.with(voiceCallIcon.getContext())
                        .load(R.drawable.e4)
                        .config(Bitmap.Config.RGB_565)
                        .into(voiceCallIcon);
            } else {
                // The server decides the unaudited layout here, and checkWalletAudit may switch it
                // to the audited one when its response arrives.
                videoCallLayout.setVisibility(View.VISIBLE);
                checkWalletAudit();
            }
        }
        // VIP users (vip level above 0) do not see the balance row. Everyone else can tap it to
        // open MyYCoinActivity with "from" set to true.
        if (isVip()) {
            yCoinLayout.setVisibility(View.GONE);
        } else {
            yCoinLayout.setVisibility(View.VISIBLE);
        }
        yCoinLayout.setOnClickListener(v -> {
            Intent intent = new Intent(this, MyYCoinActivity.class);
            intent.putExtra("from", true);
            startActivity(intent);
        });

        // Runs last because earlier listeners in this method reference the views it looks up.
        initMorePanel();
    }

    /**
     * The wallet menu views, filled by loadWallet and checkWalletAudit.
     */
    private View walletLoading;
    private LinearLayout moreMenu;
    private LinearLayout walletAuditedPanel;
    private LinearLayout walletUnauditedPanel;
    private TextView todayMoneyText;
    private TextView totalMoneyText;

    /**
     * Looks up the wallet menu and its two panels. loadWallet later shows one panel or the other.
     */
    private void initMorePanel() {
        walletLoading = findViewById(R.id.t5);
        // R.id.qc is the same view as videoCallIcon. Its clicks therefore reach the R.id.qc case,
        // which opens moreMenu and reloads the wallet.
        ImageView moreVideo = (ImageView) findViewById(R.id.qc);
        moreMenu = (LinearLayout) findViewById(R.id.qd);
        ImageView videoClose = (ImageView) findViewById(R.id.qw);

        // 钱包面板
        walletAuditedPanel = (LinearLayout) findViewById(R.id.qz);
        todayMoneyText = (TextView) findViewById(R.id.qy);
        totalMoneyText = (TextView) findViewById(R.id.qx);

        Button photoRedpacket = (Button) findViewById(R.id.b5);
        Button videoRedpacket = (Button) findViewById(R.id.b6);

        // 未审核钱包提示
        walletUnauditedPanel = (LinearLayout) findViewById(R.id.r0);

        moreVideo.setOnClickListener(clickListener);
        videoClose.setOnClickListener(clickListener);
        photoRedpacket.setOnClickListener(clickListener);
        videoRedpacket.setOnClickListener(clickListener);
    }

    /**
     * Builds the list from ChatManager's current messages in one go. Pull-to-refresh and load-more
     * stop immediately, so there is no paging. This activity registers as a message listener here
     * and removes itself in onDestroy.
     */
    private void initMessageList() {
        messageList = (XListView) findViewById(R.id.q_);
        // Any touch on the list closes the wallet menu. Returning false leaves the touch to the
        // list, so scrolling still works.
        messageList.setOnTouchListener((v, event) -> {
            moreMenu.setVisibility(View.GONE);
            return false;
        });
        messageList.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                messageList.stopRefresh();
            }

            @Override
            public void onLoadMore() {
                messageList.stopLoadMore();
            }
        });
        messageAdapter = new ChatMessageAdapter();

        // Two click paths can charge the viewer: an image click pays with kind 1, and a received
        // video pays with kind 2. On the server's reply each path subtracts the local view cost.
        messageAdapter.setListener(new ChatMessageAdapter.MessageActionListener() {
            @Override
            public void onMessageClick(View v, ChatMessage message) {
                confirmImageCost((dialog, which) -> {
                    // confirmImageCost calls this listener directly with a null dialog when the
                    // cost is 0, so the null check is required.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // The balance check comes after confirmation. For example, a cost of 5 with a
                    // balance of 3 opens the recharge dialog and sends no payment request.
                    if (yCoin < getViewCost(MessageType.MSG_IMG)) {
                        showRechargeDialog();
                        return;
                    }
                    ResponseListener payCallback = new ResponseListener() {
                        public void handleResponse(String url) {
                            if (isFinishing()) {
                                return;
                            }
                            // Only onResponse reaches this subtraction. The async callback below
                            // does nothing.
                            yCoin = yCoin - getViewCost(MessageType.MSG_IMG);
                            yCoinText.setText("Y币:" + yCoin);
                            ImageMessageContent imageMessageContent = ImageMessageContent.parse(message.getContent());
                            // 已经付费，无需再付费
                            imageMessageContent.setPayState(0);
                            message.setContent(imageMessageContent.toJson());
                            ChatMessageDao.updateMessageContent(App.getContext(), message);
                            messageAdapter.notifyDataSetChanged();
                            showPhoto(imageMessageContent.getUrl());
                        }

                        // Left empty. Responses on this path have no effect.
                        public void handleAsyncResponse(String url) {
                        }

                        @Override
                        public void onAsyncResponse(Object response) {
                            handleAsyncResponse((String) response);
                        }

                        @Override
                        public void onFailure(String code, String msg) {
                            if (isFinishing()) {
                                return;
                            }
                            ToastUtils.show(msg);
                        }

                        @Override
                        public void onResponse(Object response) {
                            handleResponse((String) response);
                        }
                    };
                    // Passes the sender's uid from the message, not userId, and kind 1, where the
                    // video path passes 2.
                    ApiClient.payAuthByUser(message.getUid(), 1, payCallback);
                });
            }

            @Override
            public void onMessageClickWithIntent(View v, ChatMessage message, Intent intent) {
                startActivity(intent);
            }

            // The user's own videos play at once with no charge. Received videos need VIP, then
            // enough balance, then a successful payment before PlayerActivity opens with the same
            // three extras.
            @Override
            public void onMessageClickWithContent(View v, ChatMessage message, FileMessageContent content) {
                if (message.isSend()) {
                    Context context = v.getContext();
                    Intent intent = new Intent(context, PlayerActivity.class);
                    intent.putExtra("VIDEO_URL", content.getUrl());
                    intent.putExtra("VIDEO_THUMBNAIL", content.getThumbnail());
                    intent.putExtra("VIDEO_DURATION", content.getDuration());
                    context.startActivity(intent);
                    return;
                }
                // The VIP check runs before the balance check, so a non-VIP user never sees the
                // recharge dialog here.
                if (!isVip()) {
                    showVipNotice("成为vip才能观看视频");
                    return;
                }
                if (yCoin < getViewCost(MessageType.MSG_VIDEO)) {
                    showRechargeDialog();
                    return;
                }
                ResponseListener payCallback = new ResponseListener() {
                    public void handleResponse(String url) {
                        if (isFinishing()) {
                            return;
                        }
                        yCoin = yCoin - getViewCost(MessageType.MSG_VIDEO);
                        yCoinText.setText("Y币:" + yCoin);
                        Context context = v.getContext();
                        Intent intent = new Intent(context, PlayerActivity.class);
                        intent.putExtra("VIDEO_URL", content.getUrl());
                        intent.putExtra("VIDEO_THUMBNAIL", content.getThumbnail());
                        intent.putExtra("VIDEO_DURATION", content.getDuration());
                        context.startActivity(intent);
                    }

                    public void handleAsyncResponse(String url) {
                    }

                    @Override
                    public void onAsyncResponse(Object response) {
                        handleAsyncResponse((String) response);
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        if (isFinishing()) {
                            return;
                        }
                        ToastUtils.show(msg);
                    }

                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }
                };
                // Kind 2 is the value this video path sends, where the image path sends 1.
                ApiClient.payAuthByUser(message.getUid(), 2, payCallback);
            }
        });
        messageList.setAdapter(messageAdapter);

        // Pairs with removeMessageListener in onDestroy, which stops callbacks into the finished
        // activity.
        ChatManager.getInstance().addMessageListener(this);

        List<ChatMessage> messages = ChatManager.getInstance().getMessages();
        messageAdapter.setItems(messages);
        // Scrolls to the newest item. An empty list is skipped because getCount() - 1 would be -1.
        if (messageAdapter.getCount() > 0) {
            messageList.setSelection(messageAdapter.getCount() - 1);
        }
    }

    /**
     * Builds a cancelable dialog with one button. The button forwards to the listener, or
     * dismisses the dialog when the listener is null.
     */
    private void showConfirmDialog(String message, String buttonText, DialogInterface.OnClickListener listener) {
        ConfirmDialog dialog = new ConfirmDialog.DialogBuilder(this)
                .setCancelable(true)
                .setMessage(message)
                .setPositiveButton(buttonText, (dialog1, which) -> {
                    if (listener != null) {
                        listener.onClick(dialog1, which);
                    } else {
                        dialog1.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * A cost of 0, for the "2" gender id or before the rules load, skips the dialog and calls the
     * listener with (null, 0). A cost of 3, for example, shows a confirmation naming 3 before the
     * listener runs.
     */
    private void confirmImageCost(DialogInterface.OnClickListener listener) {
        int cost = getViewCost(MessageType.MSG_IMG);
        if (cost == 0) {
            if (listener != null) {
                listener.onClick(null, 0);
            }
            return;
        }
        showConfirmDialog("查看私密图片需要消耗" + cost + "Y币", "确定", listener);
    }

    /**
     * Requests the partner's profile with the current uid and the partner uid. On success it
     * caches the profile, sets the follow state and the title. Failures are ignored, which leaves
     * the title empty. The balance reload started below runs alongside and does not depend on this
     * response.
     */
    private void loadOtherDetail() {
        long uid = UserManager.getInstance().getUid();
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(uid));
        params.put("otheruid", String.valueOf(userId));
        ApiClient.getUserDetail(params, new ResponseListener() {
            public void handleResponse(OtherDetail otherDetail) {
                if (isFinishing()) {
                    return;
                }
                userInfoCache.cacheDetail(otherDetail);
                // Only is_follow equal to 1 counts as followed. Any other value shows the
                // unfollowed label.
                followed = otherDetail.getIs_follow() == 1;
                followButton.setText(followed ? "已关注" : "关注TA");
                nickname = otherDetail.getNickname();
                titleBar.setTitle(nickname);
            }

            public void handleAsyncResponse(OtherDetail otherDetail) {
            }

            @Override
            public void onAsyncResponse(Object response) {
                handleAsyncResponse((OtherDetail) response);
            }

            @Override
            public void onFailure(String code, String msg) {
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((OtherDetail) response);
            }
        });
        // 同时获取Y币余额
        refreshAccount();
    }

    /**
     * Reloads the account and replaces feeRules and yCoin together, so costs and balance come from
     * one response. It also stores the uploader address under "upload_url". Errors are ignored,
     * which keeps the earlier values. It is called at startup, after payments, after gifts and on
     * EVENT_NOTYFY_TYPE.
     */
    public void refreshAccount() {
        UserManager.getInstance().refreshAccount(new AccountCallback() {
            @Override
            public void onSuccess(Acount acount) {
                if (isFinishing()) {
                    return;
                }
                // Replacing the rules changes what every cost helper returns from this point on.
                feeRules = acount.getFeeRulers();
                yCoin = Integer.parseInt(acount.getYcoin());
                yCoinText.setText("Y币:" + yCoin);
                PrefsManager.getInstance().putString("upload_url", acount.getUploader());
            }

            @Override
            public void onError(String code, String msg) {
            }
        });
    }

    /**
     * Sends the follow state as the string "true" or "false". The null listener means the result
     * is never checked and the local label is not corrected.
     */
    private void notifyFollowState(boolean flag) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUser().getUid());
        params.put("otheruid", String.valueOf(userId));
        params.put("type", flag ? "true" : "false");
        ApiClient.follow(params, null);
    }

    /**
     * Fetches the profile again rather than reading the cached copy, then opens the photo viewer
     * at index 0 with "isOther" set. A null or empty photo list shows a toast instead.
     */
    private void showOtherPhotos() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("uid", UserManager.getInstance().getUser().getUid());
        hashMap.put("otheruid", userId + "");
        ApiClient.getUserDetail(hashMap, new ResponseListener() {
            public void handleResponse(final OtherDetail userDetail) {
                if (isFinishing()) {
                    return;
                }
                if (userDetail == null) {
                    return;
                }
                if (userDetail.getPhotoList() != null && userDetail.getPhotoList().size() > 0) {
                    photoList = userDetail.getPhotoList();
                    Intent intent = new Intent(ChatActivity.this, PhotoViewListAct.class);
                    intent.putExtra("pics", (Serializable) photoList);
                    intent.putExtra("isOther", true);
                    intent.putExtra("position", 0);
                    startActivity(intent);
                } else {
                    ToastUtils.show("对方暂时没有上传照片");
                }
            }

            public void handleAsyncResponse(OtherDetail userDetail) {
            }

            @Override
            public void onAsyncResponse(Object response) {
                handleAsyncResponse((OtherDetail) response);
            }

            @Override
            public void onFailure(String code, String msg) {
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((OtherDetail) response);
            }
        });
    }

    /**
     * Requests the video list by the partner's uid alone. The cached result and failures are
     * ignored, and only a non-empty onSuccess opens VideoListActivity.
     */
    private void showOtherVideos() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("uid", userId + "");
        ApiClient.getUserVideoList(hashMap, new ListCallback<VideoBean>() {
            @Override
            public void onCacheLoaded(List<VideoBean> list) {
            }

            @Override
            public void onFailure(String code, String msg) {

            }

            @Override
            public void onSuccess(List<VideoBean> list) {
                if (isFinishing()) {
                    return;
                }
                if (list != null && list.size() > 0) {
                    videoList = list;
                    Intent intent = new Intent(ChatActivity.this, VideoListActivity.class);
                    intent.putExtra("name", nickname);
                    intent.putExtra("videoList", (Serializable) videoList);
                    startActivity(intent);
                } else {
                    ToastUtils.show("对方暂时没有上传视频");
                }
            }
        });
    }

    /**
     * Shows the gift picker with the current balance. A picked gift is sent through ChatManager.
     * On success the gift animates, is added to the list, and the balance is reloaded from the
     * server instead of being reduced locally.
     */
    private void showGiftDialog() {
        GiftPickerDialog dialog = new GiftPickerDialog(this);
        dialog.setCount(yCoin);
        dialog.setListener(new GiftPickerDialog.GiftSelectListener() {
            @Override
            public void onGiftSelected(int id) {
                ChatManager.getInstance().sendGift(userId, id, new ChatManager.SendListener() {
                    @Override
                    public void onFailure(ChatMessage message, int code, String errorMsg) {
                        if (isFinishing()) {
                            return;
                        }
                        // Code 122 opens the recharge dialog with no toast. Any other code shows
                        // the server message or a default text.
                        if (code != 122) {
                            if (TextUtils.isEmpty(errorMsg)) {
                                errorMsg = "礼物发送失败,请重试";
                            }
                            ToastUtils.show(errorMsg);
                            return;
                        }
                        showRechargeDialog();
                    }

                    @Override
                    public void onSuccess(ChatMessageResponse response) {
                        if (isFinishing()) {
                            return;
                        }
                        // The animation starts before the message is added to the list. It runs on
                        // its own thread, so the order on screen is not guaranteed.
                        playGiftAnimation(response.getChatMessage());
                        messageAdapter.add(response.getChatMessage());
                        refreshAccount();
                    }
                });
            }

            @Override
            public void onConfirm() {
                showRechargeDialog();
            }
        });
        dialog.show();
    }

    /**
     * Loads the gift image on a worker thread, because Picasso's get() loads synchronously and
     * refuses to run on the main thread. The drawable is then posted as a GIFT_ANIMATION event,
     * which onMainThread shows. A parse or load failure is printed and no animation plays.
     */
    public void playGiftAnimation(final ChatMessage message) {
        new Thread(() -> {
            try {
                GiftMessage giftMessage = GiftMessage.parse(message.getContent());
                // The gift image address comes from the parsed message content.
                BitmapDrawable bitmapDrawable = new BitmapDrawable(Picasso.with(this).load(giftMessage.getGift().getImg()).get());
                EventBus.getDefault().post(new EventType(bitmapDrawable, EventType.GIFT_ANIMATION));
            } catch (Exception e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }).start();
    }

    /**
     * Closes any progress dialog first, since a call invite may have shown one. A successful
     * payment reloads the balance, and a failed payment does nothing.
     */
    private void showRechargeDialog() {
        DialogManager.getInstance().dismissProgress();
        dialog = new RechargeDialog(this, this);
        dialog.setResultListener(new RechargeDialog.OnPayResultListener() {
            @Override
            public void onPaySuccess() {
                if (isFinishing()) {
                    return;
                }
                refreshAccount();
            }

            @Override
            public void onPayFailed(int code, String msg) {

            }
        });
        // Shows the newly built dialog and keeps it in the dialog field, so onResume can dismiss
        // it later.
        dialog.showIfActive();
    }

    public void showVipNotice(String msg) {
        // A non-null vipnotice in the common config always replaces the message argument. The
        // empty strings passed from the photo and video clicks are only used when no notice is
        // configured.
        ConfirmDialog dialog = new ConfirmDialog.DialogBuilder(this)
                .setCancelable(true)
                .setMessage(CommonUtil.getCommonConfig().getVipnotice() != null ? CommonUtil.getCommonConfig().getVipnotice() : msg)
                .setNegativeButton("继续转转", null)
                .setPositiveButton("华丽升级", (dialog1, which) -> {
                    Intent intent = new Intent(this, MyYCoinActivity.class);
                    intent.putExtra("from", true);
                    startActivity(intent);
                    dialog1.dismiss();
                })
                .create();
        dialog.show();
    }

    /**
     * Registered in onViewCreate and unregistered in onDestroy. Only the "pay_diamond_success"
     * action reloads the balance. A missing action is ignored.
     */
    private BroadcastReceiver payReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (isFinishing()) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            // Exact string match on the action.
            if (action.equals("pay_diamond_success")) {
                refreshAccount();
            }
        }
    };

    /**
     * Set in onPause. It lets onResume tell a return from another screen apart from the first
     * resume after creation, when loadOtherDetail has already started a balance reload.
     */
    private boolean inBackground;

    /**
     * Undoes the setup from onViewCreate and initMessageList: the active chat, the listener, the
     * audio player, the receiver and the recorder. It also sends any follow change still waiting
     * in the handler.
     */
    @Override
    protected void onDestroy() {
        // Setting the active chat to 0 means no chat is open in ChatManager any more.
        ChatManager.getInstance().setActiveChatUid(0L);
        ChatManager.getInstance().removeMessageListener(this);
        messageAdapter.releasePlayer();

        // A queued follow message means the five-second wait has not ended. It is removed and sent
        // now, so the last toggle still reaches the server.
        if (handler.hasMessages(MSG_FOLLOW_CHANGE)) {
            handler.removeMessages(MSG_FOLLOW_CHANGE);
            notifyFollowState(followed);
        }
        BroadcastUtil.unregisterReceiver(this, payReceiver);

        // The visit broadcast goes out only when the opening intent asked for it.
        if (needVisitOther) {
            BroadcastUtil.sendVisitOtherBroadcast(this, userId);
        }
        CommonUtil.clearInputMethodLeak(this);
        recordButton.release();
        super.onDestroy();
    }

    /**
     * EVENT_NOTYFY_TYPE reloads the balance, and EVENT_SHOW_VIP_DIALOG shows the VIP notice. Other
     * event types are ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(EventType event) {
        if (event.getType() == EventType.EVENT_NOTYFY_TYPE) {
            refreshAccount();
        } else if (event.getType() == EventType.EVENT_SHOW_VIP_DIALOG) {
            showVipNotice("成为vip才能拨打电话");
        }
    }

    /**
     * Wraps a single address in a one-item list so the photo viewer can open at index 0.
     */
    private void showPhoto(String imgUrl) {
        List<UserPhoto> imgList = new ArrayList<>();
        UserPhoto photo = new UserPhoto();
        photo.setPhoto(imgUrl);
        imgList.add(photo);
        Intent intent = new Intent(this, PhotoViewListAct.class);
        intent.putExtra("pics", (Serializable) imgList);
        intent.putExtra("position", 0);
        startActivity(intent);
    }

    /**
     * Back closes the extra panel first and consumes the key. A repeat count of 0 keeps a held key
     * from closing the panel and then leaving the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && isPanelShown()) {
            setExtraPanelVisible(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows gift animations on the main thread. GIFT_ANIMATION adds an image view centred on the
     * screen and animates it. SEND_GIFT_DATA starts a new animation only for recent gift messages.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMainThread(EventType event) {
        if (event.getType() == EventType.GIFT_ANIMATION) {
            Drawable drawable = (Drawable) event.getObj();
            ImageView giftIcon = new ImageView(this);
            giftIcon.setImageDrawable(drawable);
            // The view size is 84 x 65 dp converted to pixels.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(this, 84.0F), DensityUtil.dpToPx(this, 65.0F));
            // Centres horizontally. For example, a width of 1080 px with 84 dp at a density of 3
            // (252 px) gives 540 - 126 = 414.
            giftIcon.setX(((float) (screenWidth / 2 - (DensityUtil.dpToPx(this, 84.0F) / 2))));
            giftIcon.setY(((float) (screenHeight / 2 - (DensityUtil.dpToPx(this, 65.0F) / 2))));
            addContentView(giftIcon, params);
            AnimUtils.startGiftAnimation(giftIcon, new PointF((float) (screenWidth / 2 - (DensityUtil.dpToPx(this, 84.0F) / 2)), (float) (screenHeight / 2 - (DensityUtil.dpToPx(this, 65.0F) / 2))));
        } else if (event.getType() == EventType.SEND_GIFT_DATA) {
            // sendTime is in seconds, hence the multiplication by 1000.
            ChatMessage message = (ChatMessage) event.getObj();
            // Only gifts sent less than 20 s ago animate. For example, sendTime 100 s (100000 ms)
            // with a clock of 115000 ms gives 15000, which plays. A clock of 130000 ms gives
            // 30000, which is skipped.
            if (System.currentTimeMillis() - message.getSendTime() * 1000L < 20000L) {
                playGiftAnimation(message);
            }
        }
    }

    /**
     * Closes any progress dialog so it does not stay behind the next screen, for example after a
     * call screen opens from startCallOrRequest.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (DialogManager.getInstance().isProgressShowing()) {
            DialogManager.getInstance().dismissProgress();
        }
        inBackground = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Makes sure the chat service is running on every resume. After a return from the background
     * it closes a leftover recharge dialog and reloads the balance. For VIP users with messages it
     * redraws the list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, not only the first.
        ChatManager.getInstance().ensureServiceRunning(this);
        // Skipped on the first resume after creation, when inBackground is still false.
        if (inBackground) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            refreshAccount();
        }
        // The redraw happens only when the user is VIP and at least one message is present.
        if (isVip() && !messageAdapter.isEmpty()) {
            messageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Keeps the pending camera target across recreation so request 11 can still find the temporary
     * file.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("temp_image_path", tempImagePath);
    }

    /**
     * getString returns null when the key is absent.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        tempImagePath = savedInstanceState.getString("temp_image_path");
    }

    /**
     * The order matters. The handler must exist before a follow click can queue a message. userId
     * must be read before initViews. The receiver is registered before anything can trigger a
     * payment.
     */
    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        WindowManager wm = this.getWindowManager();
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        // The follow debounce in onCheckDoubleClick depends on this handler existing.
        handler = new WeakHandler<>(this);
        Intent intent = getIntent();
        // Copies the "isReply" extra into a static ChatSession flag, which defaults to false.
        ChatSession.isReply = intent.getBooleanExtra("isReply", false);
        userId = intent.getLongExtra("uid", 0);
        needVisitOther = intent.getBooleanExtra("need_visit_other", false);
        // Paired with unregisterReceiver in onDestroy.
        BroadcastUtil.registerPayReceiver(this, payReceiver);
        initViews();
        loadOtherDetail();
        loadWallet();
    }

    /**
     * Uploads the image to userId and passes the confirm flag on to ChatManager. On success the
     * local image send cost is subtracted. Progress updates change nothing, and a failure shows
     * the error text.
     */
    private void sendImage(String path, boolean confirm) {
        ChatManager.getInstance().sendImage(userId, path, confirm, new UploadCallback() {
            @Override
            public void onSuccess(MultipartUploader uploader) {
                if (isFinishing()) {
                    return;
                }
                // Uses the image send cost (subYNumber), not the view cost.
                yCoin = yCoin - getImageCost();
                yCoinText.setText("Y币:" + yCoin);
            }

            @Override
            public void onProgress(MultipartUploader uploader, double progress) {
                if (isFinishing()) {
                    return;
                }
            }

            @Override
            public void onFailure(MultipartUploader uploader, int code, String error) {
                if (isFinishing()) {
                    return;
                }
                ToastUtils.show("图片发送失败 错误：" + error);
            }
        });
    }

    /**
     * Rejects empty text with a toast and sends the trimmed text as a system message.
     * SendResultCallback handles the balance and any errors.
     */
    private void sendText(String text) {
        if (TextUtils.isEmpty(text)) {
            ToastUtils.show("发送内容不能为空");
            return;
        }
        // The click handler trims too, so only direct callers depend on this trim.
        ChatManager.getInstance().sendSystemMessage(userId, text.trim(), new SendResultCallback(this));
    }

    /**
     * Stores the mode, swaps the icon and the recorder visibility, then moves the keyboard. Voice
     * mode hides the keyboard. Text mode focuses the field and shows the keyboard, and the focus
     * listener then closes the panels.
     */
    private void setVoiceMode(boolean flag) {
        voiceMode = flag;
        PrefsManager.getInstance().putInt("chat_mode", flag ? 1 : 0);
        inputModeToggle.setImageResource(isVoiceMode() ? R.drawable.cr : R.drawable.cs);
        recordButton.setVisibility(isVoiceMode() ? View.VISIBLE : View.INVISIBLE);
        // Both keyboard paths check for a null InputMethodManager before using it.
        if (voiceMode) {
            View view = getWindow().getDecorView(); // nothing need have focus (no initial focus in touch mode)
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } else {
            inputEditText.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.showSoftInput(inputEditText, 0);
            }
        }
    }

    /**
     * Watches every layout pass on the root view to detect the keyboard. baseDiff is the smallest
     * gap seen so far between the window height and the bottom of the visible frame. It starts at
     * -1 so the first pass sets it.
     */
    private void addKeyboardListener(View root) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private Rect visibleFrame = new Rect();
            private int baseDiff = -1;

            @Override
            public void onGlobalLayout() {
                ChatActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
                int height = ChatActivity.this.getWindow().getDecorView().getRootView().getHeight();
                // For example, a root of 2000 px with a visible bottom of 1900 gives a baseline of
                // 100. An opened keyboard moving the bottom to 1100 gives 900, which is above 100,
                // so the field takes focus.
                int heightDiff = height - visibleFrame.bottom;
                if (baseDiff < 0 || heightDiff < baseDiff) {
                    baseDiff = heightDiff;
                }
                // A visible frame shorter than the tallest one seen so far is taken to mean the soft
                // keyboard is open. Focus then goes back to the text field, which in turn closes the
                // panels through the focus listener.
                if (heightDiff > baseDiff) { // 说明键盘展开
                    inputEditText.requestFocus();
                }
            }
        });
    }

    /**
     * Clears the unread count again, so messages that arrived while the screen was open are not
     * counted as unread.
     */
    @Override
    public void onBackPressed() {
        ChatManager.getInstance().clearUnreadCount(String.valueOf(userId));
        super.onBackPressed();
    }

    /**
     * Shows or hides the panel below the input. Showing it hides the keyboard and clears the
     * field's focus. The next tap on the field then regains focus, and the focus listener closes
     * the panel again.
     */
    private void setExtraPanelVisible(boolean flag) {
        panelShown = flag;
        extraPanel.setVisibility(flag ? View.VISIBLE : View.GONE);
        if (panelShown) {
            View view = getWindow().getDecorView();
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // Focus is cleared only inside the null check, that is, only when the keyboard
                // service was found.
                inputEditText.clearFocus();
            }
        }
    }

    /**
     * Single dispatch for the views given clickListener. R.id.o8 and R.id.qa both send invite type
     * 13, and R.id.o9 sends 12. Each media case closes the panel first, then checks VIP, then
     * checks the local balance against the matching send cost, and only then starts the capture or
     * pick.
     */
    @Override
    public void onCheckDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.du:
                finish();
                break;
            // The current balance is passed along, and startCallOrRequest later hands it to
            // YCoinManager.
            case R.id.o8:
                sendCallInvite(yCoin, 13, userId + "");
                break;
            case R.id.o9:
                sendCallInvite(yCoin, 12, userId + "");
                break;
            case R.id.q9:
                showGiftDialog();
                break;
            case R.id.gg:
                Intent intent1 = new Intent();
                intent1.setClass(ChatActivity.this, BRSkilledActivity.class);
                startActivity(intent1);
                break;
            case R.id.gy:
                setVoiceMode(!isVoiceMode());
                break;
            case R.id.b8:
                setExtraPanelVisible(!isPanelShown());
                break;
            // Camera path. The photo returns under request code 11.
            case R.id.o_:
                setExtraPanelVisible(false);
                if (!isVip()) {
                    showVipNotice("成为vip会员才能发图片");
                    return;
                }
                if (yCoin < getImageCost()) {
                    showRechargeDialog();
                    return;
                }
                takePhoto();
                break;
            // The gallery pick uses request 2 and the next case uses request 3. Both set
            // tempImagePath and create its folder, but the results of 2 and 3 read the picked URI
            // and only set tempImagePath back to null.
            case R.id.p0:
                setExtraPanelVisible(false);
                if (!isVip()) {
                    showVipNotice("成为vip会员才能发图片");
                    return;
                }
                if (yCoin < getImageCost()) {
                    showRechargeDialog();
                    return;
                }
                // The file name is the current time in milliseconds, so each pick gets a new name
                // in the app image folder.
                tempImagePath = Environment.getExternalStorageDirectory() + "/com.jdd.zwb/Imgs/" + System.currentTimeMillis() + ".jpg.tmp";
                File from = new File(tempImagePath);
                File fromDir = from.getParentFile();
                if (!fromDir.exists()) {
                    fromDir.mkdirs();
                }
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(from));
                startActivityForResult(intent, 2);
                break;
            // The same pick flow as R.id.p0, except for request code 3, whose result sends with
            // confirm set to true.
            case R.id.p1:
                setExtraPanelVisible(false);
                if (!isVip()) {
                    showVipNotice("成为vip会员才能发图片");
                    return;
                }
                if (yCoin < getImageCost()) {
                    showRechargeDialog();
                    return;
                }
                tempImagePath = Environment.getExternalStorageDirectory() + "/com.jdd.zwb/Imgs/" + System.currentTimeMillis() + ".jpg.tmp";
                from = new File(tempImagePath);
                fromDir = from.getParentFile();
                if (!fromDir.exists()) {
                    fromDir.mkdirs();
                }
                intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(from));
                startActivityForResult(intent, 3);
                break;
            // R.id.p8 and R.id.p7 both record a video after the same VIP and balance checks.
            case R.id.p8:
                setExtraPanelVisible(false);
                if (!isVip()) {
                    showVipNotice("成为vip会员才能发视频");
                    return;
                }
                if (yCoin < getVideoCost()) {
                    showRechargeDialog();
                    return;
                }
                recordVideo();
                break;
            case R.id.p7:
                setExtraPanelVisible(false);
                if (!isVip()) {
                    showVipNotice("成为vip会员才能发视频");
                    return;
                }
                if (yCoin < getVideoCost()) {
                    showRechargeDialog();
                    return;
                }
                recordVideo();
                break;
            case R.id.qa:
                sendCallInvite(yCoin, 13, userId + "");
                break;
            // Each open reloads the wallet, so the amounts are current whenever the menu appears.
            case R.id.qc:
                moreMenu.setVisibility(View.VISIBLE);
                loadWallet();
                break;
            case R.id.qw:
                moreMenu.setVisibility(View.GONE);
                break;
            case R.id.b5:
                intent = new Intent();
                intent.setClass(ChatActivity.this, RedBoxRecordAct.class);
                startActivity(intent);
                break;
            case R.id.b6:
                intent = new Intent();
                intent.setClass(ChatActivity.this, BRSkilledActivity.class);
                startActivity(intent);
                break;
            // The send action. Blank or whitespace-only text does nothing.
            case R.id.q7:
                String text = inputEditText.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                // The field is cleared before sending, and the watcher then restores moreButton.
                inputEditText.setText("");
                sendText(text);
                break;
            case R.id.xu:
                intent = new Intent();
                intent.setClass(ChatActivity.this, SkilledActivity.class);
                startActivity(intent);
                finish();
                break;
            // For example, two taps within five seconds return to the first state. The timer
            // restarts on each tap, so a single request with that state goes out five seconds
            // after the last tap.
            case R.id.a0c:
                // 关注按钮
                followed = !followed;
                followButton.setText(followed ? "已关注" : "关注TA");
                // Removing before re-posting keeps at most one pending message.
                handler.removeMessages(MSG_FOLLOW_CHANGE);
                handler.sendEmptyMessageDelayed(MSG_FOLLOW_CHANGE, 5000);
                break;
            case R.id.a0i:
                // 钱袋子
                showRechargeDialog();
                break;
            // Both views share one behaviour: gender id "1" gets a reservation dialog for the
            // partner, and other users open UserInfoActivity with the partner's uid and nickname.
            case R.id.a0d:
            case R.id.a0e:
                // 女：查看对方的资料；男：约ta
                if ("1".equals(genderId)) {
                    ActionDialog actionDialog = new ActionDialog(this, () -> {
                        ReservationManager.getInstance().reserve(this, String.valueOf(userId));
                    });
                    actionDialog.showDialog();
                } else {
                    Intent userInfo = new Intent(this, UserInfoActivity.class);
                    userInfo.putExtra("uid", String.valueOf(userId));
                    userInfo.putExtra("nickname", nickname);
                    v.getContext().startActivity(userInfo);
                }
                break;
            // Photos (R.id.a0h) and videos (R.id.a0g) both need VIP. Otherwise the VIP notice
            // appears with the configured text or an empty fallback.
            case R.id.a0h:
                if (isVip()) {
                    showOtherPhotos();
                } else {
                    showVipNotice("");
                }
                break;
            case R.id.a0g:
                if (isVip()) {
                    showOtherVideos();
                } else {
                    showVipNotice("");
                }
                break;
        }
    }

    /**
     * Always returns true, so in canStart only the VIP and balance checks can block recording.
     */
    private boolean canSendVoice() {
        return true;
    }

    private boolean isVoiceMode() {
        return voiceMode;
    }

    private boolean isPanelShown() {
        return panelShown;
    }

    @Override
    protected int setContentViewLayoutId() {
        return R.layout.as;
    }

    /**
     * Handles four request codes: 5 from recordVideo, 11 from takePhoto, and 2 and 3 from the two
     * gallery picks. Non-OK results send nothing, but requests 11, 2 and 3 still set tempImagePath
     * back to null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Video capture. The duration extra arrives in milliseconds.
            case 5: {
                if (resultCode == RESULT_OK) {
                    long duration = data.getLongExtra("VIDEO_DURATION", 0L);
                    String thumbnail = data.getStringExtra("VIDEO_THUMBNAIL_PATH");
                    Uri uri = data.getData();
                    // Integer division by 1000 drops the fraction, so 9500 ms is sent as 9.
                    sendVideoWithThumb(uri.toString(), thumbnail, (int) (duration / 1000L));
                }
                break;
            }
            // Compresses the camera's temporary file into a new ".jpg" named by the current time
            // and sends it without confirmation.
            case 11: {
                if (resultCode == RESULT_OK) {
                    try {
                        String destFile = Environment.getExternalStorageDirectory() + "/com.jdd.zwb/Imgs/" + System.currentTimeMillis() + ".jpg";
                        ImageCompressor.compressImage(tempImagePath, destFile);
                        sendImage(destFile, false);
                    } catch (Exception e) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                        ToastUtils.show("图片发送失败");
                    }
                }
                // The temporary file is deleted whether or not the result was OK or the send
                // succeeded.
                File temp = new File(tempImagePath);
                if (temp.exists()) {
                    temp.delete();
                }
                tempImagePath = null;
                break;
            }
            // Gallery pick. A missing file shows a toast and returns before tempImagePath is
            // reset.
            case 2: {
                if (resultCode == RESULT_OK) {
                    try {
                        Uri uri = data.getData();
                        String path = FileUtils2.getPathFromUri(this, uri);
                        File file = new File(path);
                        if (!file.exists()) {
                            ToastUtils.show("选择的文件不存在");
                            return;
                        }
                        // The compressed copy keeps the picked file's name, so picking the same
                        // file twice writes the same destination.
                        String dest = Environment.getExternalStorageDirectory() + "/com.jdd.zwb/Imgs/" + file.getName();
                        ImageCompressor.compressImage(path, dest);
                        // Request 2 sends without confirmation. Request 3 is the same pick flow
                        // but passes true to sendImage.
                        sendImage(dest, false);
                    } catch (Exception e) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                        ToastUtils.show("图片发送失败");
                    }
                }
                tempImagePath = null;
                break;
            }
            case 3: {
                if (resultCode == RESULT_OK) {
                    try {
                        Uri uri = data.getData();
                        String path = FileUtils2.getPathFromUri(this, uri);
                        File file = new File(path);
                        if (!file.exists()) {
                            ToastUtils.show("选择的文件不存在");
                            return;
                        }
                        String dest = Environment.getExternalStorageDirectory() + "/com.jdd.zwb/Imgs/" + file.getName();
                        ImageCompressor.compressImage(path, dest);
                        sendImage(dest, true);
                    } catch (Exception e) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                        ToastUtils.show("图片发送失败");
                    }
                }
                tempImagePath = null;
                break;
            }
        }
    }

    /**
     * Loads the current user's wallet into the menu. A null wallet leaves the loading view
     * visible. A failure shows the server message.
     */
    private void loadWallet() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUser().getUid());
        ApiClient.getMoney(params, new ResponseListener() {
            public void handleResponse(Wallet wallet) {
                if (isFinishing()) {
                    return;
                }
                if (wallet == null) {
                    return;
                }
                walletLoading.setVisibility(View.GONE);
                // An audit value of 1 shows today's and total amounts. Any other value shows the
                // unaudited notice.
                if (wallet.getIsAudits() == 1) {
                    // 已经审核
                    walletAuditedPanel.setVisibility(View.VISIBLE);
                    walletUnauditedPanel.setVisibility(View.GONE);
                    todayMoneyText.setText(wallet.getTodaymoney() + "");
                    totalMoneyText.setText(wallet.getMoney() + "");
                } else {
                    walletAuditedPanel.setVisibility(View.GONE);
                    walletUnauditedPanel.setVisibility(View.VISIBLE);
                }
            }

            public void handleAsyncResponse(Wallet wallet) {
            }

            @Override
            public void onAsyncResponse(Object response) {
                handleAsyncResponse((Wallet) response);
            }

            @Override
            public void onFailure(String code, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((Wallet) response);
            }
        });
    }

    /**
     * Uses the same wallet request as loadWallet, but to pick the call controls. It stores md5(uid
     * + "1") or md5(uid + "0") in UserManager. Only the first form matches the check in initViews,
     * so only an audited result lets the next chat skip this request.
     */
    private void checkWalletAudit() {
        String uid = UserManager.getInstance().getUser().getUid();
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        ApiClient.getMoney(params, new ResponseListener() {
            public void handleResponse(Wallet wallet) {
                if (isFinishing()) {
                    return;
                }
                if (wallet == null) {
                    return;
                }
                walletLoading.setVisibility(View.GONE);
                if (wallet.getIsAudits() == 1) {
                    // Caches the audited state for the next time initViews runs.
                    UserManager.getInstance().setUserAuth(HashUtils.md5(uid + "1"));
                    if (ApiClient.featureFlag == 1)
                        videoCallIcon.setVisibility(View.VISIBLE);
                    else
                        videoCallIcon.setVisibility(View.GONE);
                    videoCallLayout.setVisibility(View.GONE);
                    voiceCallIcon.setVisibility(View.VISIBLE);
                    Picasso.with(voiceCallIcon.getContext())
                            .load(R.drawable.e4)
                            .config(Bitmap.Config.RGB_565)
                            .into(voiceCallIcon);
                } else {
                    videoCallIcon.setVisibility(View.GONE);
                    videoCallLayout.setVisibility(View.VISIBLE);
                    UserManager.getInstance().setUserAuth(HashUtils.md5(uid + "0"));
                }
            }

            public void handleAsyncResponse(Wallet wallet) {
            }

            @Override
            public void onAsyncResponse(Object response) {
                handleAsyncResponse((Wallet) response);
            }

            @Override
            public void onFailure(String code, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((Wallet) response);
            }
        });
    }

    /**
     * Any vip level above 0 counts. Level 0 or below does not.
     */
    private boolean isVip() {
        return UserManager.getInstance().getVipLevel() > 0;
    }

    /**
     * Asks the camera to write to a new temporary file and waits for request 11. tempImagePath is
     * set only when a camera activity exists.
     */
    private void takePhoto() {
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no app handles the capture intent. That case shows a
        // toast instead of starting the activity.
        if (camera.resolveActivity(getPackageManager()) != null) {
            tempImagePath = Environment.getExternalStorageDirectory() + "/com.jdd.zwb/Imgs/" + System.currentTimeMillis() + ".jpg.tmp";
            File from = new File(tempImagePath);
            File fromDir = from.getParentFile();
            if (!fromDir.exists()) {
                fromDir.mkdirs();
            }
            camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(from));
            startActivityForResult(camera, 11);
        } else {
            ToastUtils.show("相机启动失败");
        }
    }

    /**
     * Starts the custom capture action with the front camera and fixed minimum and limit extras.
     * The result comes back as request 5 with a duration and a thumbnail path.
     */
    private void recordVideo() {
        Intent videoIntent = new Intent("pjc.action.VIDEO_CAPTURE");
        videoIntent.putExtra("USE_CAMERA_FACING_FRONT", true);
        videoIntent.putExtra("MIN_DURATION", 1);
        videoIntent.putExtra("DURATION_LIMIT", 10);
        videoIntent.putExtra("VIDEO_OUTPUT_DIR", StoragePaths.getVideoPath());
        videoIntent.putExtra("VIDEO_THUMBNAIL_OUTPUT_DIR", StoragePaths.getVideoThumbnailPath());
        startActivityForResult(videoIntent, 5);
    }

    /**
     * Asks the server whether this call invite is allowed. Success goes on to startCallOrRequest
     * with the balance passed in here. A failure closes the progress dialog and shows the message.
     */
    private void sendCallInvite(int yCoin, int type, String otherUid) {
        // Only gender id "1" sees a progress dialog. It is closed by a failure, by the recharge
        // path, or by onPause once a call screen opens.
        if ("1".equals(genderId)) {
            DialogManager.getInstance().showProgress(this, "正在启动通话······");
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUser().getUid());
        params.put("otheruid", otherUid);
        params.put("type", type + "");
        // Both the check and the result ignore the response body.
        ApiClient.checkPower(params, new ResponseListener() {

            public void handleResponse(String response) {
                startCallOrRequest(yCoin, type);
            }

            public void handleAsyncResponse(String response) {
            }

            @Override
            public void onAsyncResponse(Object response) {
                handleAsyncResponse((String) response);
            }

            @Override
            public void onFailure(String code, String msg) {
                DialogManager.getInstance().dismissProgress();
                ToastUtils.show(msg);
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }
        });
    }

    /**
     * Sends the recorded video with its thumbnail and whole-second duration. On success it
     * subtracts the video send cost, and on failure it shows the error text.
     */
    private void sendVideoWithThumb(String uriStr, String thumbnail, int duration) {
        ChatManager.getInstance().sendVideo(userId, uriStr, thumbnail, duration, new UploadCallback() {
            @Override
            public void onSuccess(MultipartUploader uploader) {
                if (isFinishing()) {
                    return;
                }
                yCoin = yCoin - getVideoCost();
                yCoinText.setText("Y币:" + yCoin);
            }

            @Override
            public void onProgress(MultipartUploader uploader, double progress) {
            }

            @Override
            public void onFailure(MultipartUploader uploader, int code, String error) {
                if (isFinishing()) {
                    return;
                }
                ToastUtils.show("视频发送失败 错误：" + error);
            }
        });
    }

    /**
     * Called before recording starts. A false return blocks recording, after showing either the
     * VIP notice or the recharge dialog.
     */
    @Override
    public boolean canStart() {
        if (!canSendVoice()) {
            return false;
        }
        if (!isVip()) {
            showVipNotice("成为vip会员才能发语音");
            return false;
        }
        if (yCoin < getVoiceCost()) {
            showRechargeDialog();
            return false;
        }
        return true;
    }

    /**
     * The recording length is truncated to whole seconds, so 3.7 becomes 3. On success the voice
     * send cost is subtracted.
     */
    @Override
    public void onRecordFinished(float time, String audioPath) {
        if (isFinishing()) {
            return;
        }
        // Sends to userId, so a recording finished here always goes to the current chat partner.
        ChatManager.getInstance().sendVoice(userId, audioPath, (int) time, new UploadCallback() {
            @Override
            public void onSuccess(MultipartUploader uploader) {
                if (isFinishing()) {
                    return;
                }
                yCoin = yCoin - getVoiceCost();
                yCoinText.setText("Y币:" + yCoin);
            }

            @Override
            public void onProgress(MultipartUploader uploader, double progress) {
            }

            @Override
            public void onFailure(MultipartUploader uploader, int code, String error) {
                if (isFinishing()) {
                    return;
                }
                ToastUtils.show("语音发送失败 错误：" + error);
            }
        });
    }

    /**
     * Runs when the follow timer ends and sends the current value of followed.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_FOLLOW_CHANGE: {
                notifyFollowState(followed);
                break;
            }
        }
    }

    /**
     * Drops the three order message types. Any other message is added only when its uid equals
     * userId, so messages from other conversations never appear here.
     */
    @Override
    public void onReceive(ChatMessage message) {
        if (message.getMsgType() == ChatMessage.MSG_TYPE_ON_RECV_ORDER
                || message.getMsgType() == ChatMessage.MSG_TYPE_ON_ORDER_CHANGE
                || message.getMsgType() == ChatMessage.MSG_TYPE_ON_ORDER_NUM) {
            return;
        }
        // 仅仅刷新当前用户的消息
        if (userId == message.getUid()) {
            // add places the message into the adapter as it arrives.
            messageAdapter.add(message);
        }
    }

    /**
     * Reads the gender id from UserManager on each call instead of the cached genderId field. Only
     * "2" counts, and an empty or null id does not.
     */
    private boolean isFemale() {
        String genderId2 = UserManager.getInstance().getUser().getGenderId();
        return !TextUtils.isEmpty(genderId2) && genderId2.equals("2");
    }

    /**
     * Send costs from subYNumber. The "2" gender id and missing rules both give 0, so those users
     * always pass the balance checks.
     */
    private int getImageCost() {
        if (isFemale()) {
            return 0;
        }
        if (feeRules == null) {
            return 0;
        }
        return feeRules.subYNumber(MessageType.MSG_IMG);
    }

    private int getVoiceCost() {
        if (isFemale()) {
            return 0;
        }
        if (feeRules == null) {
            return 0;
        }
        return feeRules.subYNumber(MessageType.MSG_VOICE);
    }

    private int getVideoCost() {
        if (isFemale()) {
            return 0;
        }
        if (feeRules == null) {
            return 0;
        }
        return feeRules.subYNumber(MessageType.MSG_VIDEO);
    }

    /**
     * Unlike the send-cost helpers, this one has no gender check. It is only called from the
     * gender "1" branch of startCallOrRequest.
     */
    private int getVideoCallCost() {
        if (feeRules == null) {
            return 0;
        }
        return feeRules.subYNumber(MessageType.VIDEO_CALL);
    }

    /**
     * Gender id "1" starts a call screen itself. Other users send an invite message of the same
     * type through sendVideoMessage.
     */
    private void startCallOrRequest(int yCoin, int type) {
        if ("1".equals(genderId)) {
            // The check uses the current field (this.yCoin). A non-zero free-video count bypasses
            // it. For example, a balance of 10, a cost of 20 and freeVideo of 1 still proceeds.
            if (this.yCoin < getVideoCallCost() && UserManager.getInstance().getUser().getFreeVideo() == 0) { // Y币不足
                showRechargeDialog();
                return;
            }
            // Hands YCoinManager the balance captured when the invite was sent, not the current
            // field.
            YCoinManager.getInstance().setYCoin(yCoin);

            // Type 12 opens the call screen with extra type 3, and any other type opens it with 4.
            if (type == 12) {
                Intent intent = new Intent(this, VideoChatViewActivity1.class);
                intent.putExtra("uid", String.valueOf(userId));
                intent.putExtra("name", nickname);
                intent.putExtra("type", 3);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, VideoChatViewActivity1.class);
                intent.putExtra("uid", String.valueOf(userId));
                intent.putExtra("name", nickname);
                intent.putExtra("type", 4);
                startActivity(intent);
            }
        } else {
            sendVideoMessage(type);
        }
    }

    /**
     * Sends a message with a fixed content string and the given type code. Only failures give
     * feedback, as a toast, and success changes nothing here.
     */
    private void sendVideoMessage(int type) {
        ChatManager.getInstance().sendMessage(userId, "ff", type, new ChatManager.SendListener() {
            @Override
            public void onFailure(ChatMessage message, int code, String errorMsg) {
                ToastUtils.show("视频发送失败 " + "错误：" + errorMsg);
            }

            @Override
            public void onSuccess(ChatMessageResponse response) {
            }
        });
    }

}
