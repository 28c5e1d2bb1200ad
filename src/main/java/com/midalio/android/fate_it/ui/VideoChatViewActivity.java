/*
 * Runs a one-to-one video call with the Agora RTC engine on a channel whose id, order, peer uid
 * and per-minute price come from the starting intent. onViewCreate asks for audio and then camera
 * permission. Once both are granted, initCallViews creates the engine, starts the local preview,
 * joins the channel and starts a shared one-second Timer. Each tick bills the call through
 * reportCall at second 5 and then every minute, and a failed charge or a channel with fewer than
 * two users leads to endCall. endCall leaves the channel, resets the call status, sends a hang-up
 * message and finishes; onDestroy then releases the engine. Gifts, follow state and the coin
 * balance are kept in step with the server alongside the call.
 */
package com.midalio.android.fate_it.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.jdd.zwb.R;
import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.bean.Acount;
import com.midalio.android.fate_it.bean.ChannelInfo;
import com.midalio.android.fate_it.bean.ChatMessage;
import com.midalio.android.fate_it.bean.ChatMessageResponse;
import com.midalio.android.fate_it.bean.OtherDetail;
import com.midalio.android.fate_it.chat.message.GiftMessage;
import com.midalio.android.fate_it.call.AgoraManager;
import com.midalio.android.fate_it.call.GiftUi;
import com.midalio.android.fate_it.manager.ChatManager;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.ui.base.BaseActivity;
import com.midalio.android.fate_it.ui.custom.CircleImageView;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.ui.login.session.AccountCallback;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.utils.AnimUtils;
import com.midalio.android.fate_it.utils.DensityUtil;
import com.midalio.android.fate_it.utils.JsonUtils;
import com.xrzs.media.voip.CallReason;
import com.xrzs.media.voip.CallSession;
import com.xrzs.media.voip.util.CallExtraBuilder;
import com.xrzs.media.voip.util.MainThread;
import com.xrzs.utils.LogFileUtils;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.videoprp.AgoraYuvEnhancer;
import io.rong.imkit.CallMessage;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives chat messages as a ChatManager listener, registered in onViewCreate and removed in
 * onDestroy, so incoming gifts can be animated during the call.
 */
public class VideoChatViewActivity extends BaseActivity implements ChatManager.ReceiveListener{


    @Bind(R.id.zu)
    ImageView tvFree;
    @Bind(R.id.zv)
    ImageView tvUp;
    @Bind(R.id.yt)
    ImageView tvCharge;
    @Bind(R.id.a2o)
    ImageView tvSilence;
    @Bind(R.id.l1)
    ImageView imgVideo;
    @Bind(R.id.u_)
    FrameLayout mRemoteView;
    @Bind(R.id.ps)
    FrameLayout mLocalView;
    @Bind(R.id.hz)
    CircleImageView imgHeader;
    @Bind(R.id.a0r)
    TextView tvName;
    @Bind(R.id.a31)
    TextView tvTime;
    @Bind(R.id.yx)
    TextView tvConcern;
    @Bind(R.id.iv)
    ImageView imgGift;

    /**
     * Holds this activity, so the timer task and the gift callbacks can reach the UI thread and
     * open the recharge screen.
     */
    private Activity hostActivity;
    /**
     * Last coin balance read by refreshCoinBalance; the gift dialog is given this value.
     */
    private int userCoin;
    private boolean followed;
    /**
     * Both onFirstRemoteVideoDecoded and onUserJoined call setupRemoteVideo, so this flag makes
     * the second call a no-op.
     */
    private boolean remoteViewAdded;
    /**
     * One Timer serves both the one-second delayed start in elope mode and the per-second call
     * tick. Once cancelled by endCall, viewClick or onDestroy, a java.util.Timer accepts no new
     * tasks.
     */
    private Timer callTimer = new Timer();
    /**
     * Counts timer ticks since joinChannel; it is read and changed only inside the Runnable posted
     * to the UI thread.
     */
    private int elapsedSeconds;
    private String channelId = "";
    private String orderId = "";
    private String otherUid = "";
    private String genderId;
    private String myUid;
    /**
     * True while the local surface sits in mLocalView; the swap in viewClick flips it.
     */
    private boolean localOnTop = true;
    /**
     * Set by joinChannel so a late permission result does not start the engine a second time.
     */
    private boolean joined = false;
    /**
     * Set by endCall; endCallIfNotEnded checks it so a peer going offline after a hang-up does not
     * end the call twice.
     */
    private boolean hasLeft = false;
    private boolean remoteHidden;
    /**
     * Coins charged per minute, 200 when the intent has no "yprice"; it is also the divisor for
     * the remaining time in refreshCoinBalance.
     */
    private int pricePerMinute;
    private boolean elopeMode;
    private RtcEngine rtcEngine;
    private AgoraYuvEnhancer yuvEnhancer;
    private SurfaceView localSurface;
    private SurfaceView remoteSurface;
    //  声网
    private final IRtcEngineEventHandler rtcHandler = new IRtcEngineEventHandler() {
        @Override
        public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int delay) {
            runOnUiThread(() -> setupRemoteVideo(uid));
        }

        @Override
        public void onJoinChannelSuccess(String s, int i, int i1) {

        }

        @Override
        public void onUserJoined(final int uid, int delay) {
            runOnUiThread(() -> setupRemoteVideo(uid));

        }

        @Override
        public void onUserOffline(int uid, int reason) {
            // The peer leaving the channel ends this side's call unless it has already ended.
            runOnUiThread(VideoChatViewActivity.this::endCallIfNotEnded);
        }

        @Override
        public void onUserMuteVideo(final int uid, final boolean muted) {
            // The muted flag is passed on as hidden, so a peer that stops its video gets its
            // surface set to GONE.
            runOnUiThread(() -> setRemoteVisible(uid, muted));
        }

        @Override
        public void onUserEnableVideo(int i, boolean b) {

        }

        @Override
        public void onError(int i) {

        }
    };

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        // Registering first means gifts that arrive while permissions are still pending are
        // already shown.
        hostActivity = this;
        ChatManager.getInstance().addMessageListener(this);
        genderId = UserManager.getInstance().getUser().getGenderId();
        myUid = UserManager.getInstance().getUser().getUid();
        channelId = getIntent().getStringExtra("channel_id");
        orderId = getIntent().getStringExtra("order_id");
        otherUid = getIntent().getStringExtra("uid");
        pricePerMinute = getIntent().getIntExtra("yprice", 200);
        elopeMode = getIntent().getBooleanExtra("isElope", false);

        String otherName = getIntent().getStringExtra("name");
        // With no name in the intent, the nickname is fetched from the server and filled in when
        // it returns.
        if (TextUtils.isEmpty(otherName)) {
            loadPeerName();
        } else {
            tvName.setText(otherName);
        }

        setControlsVisible(true);

        // The && short-circuits, so when audio is not yet granted the camera is not asked here.
        // The camera request follows from onRequestPermissionsResult instead, and the call then
        // starts from there.
        if (checkPermission(Manifest.permission.RECORD_AUDIO, 22) && checkPermission(Manifest.permission.CAMERA, 23)
                && !joined) {
            initCallViews();
        }

        loadFollowState();
    }

    private void initCallViews() {
        // The steps must run in this order, because each later step uses rtcEngine made by
        // initRtcEngine. In elope mode they start after one second on callTimer and are posted
        // back to the UI thread before they run.
        if (elopeMode) {
            // delay 1 sec
            callTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(() -> {
                        initRtcEngine();
                        enableVideoProcessing();
                        setupLocalVideo();
                        joinChannel();
                        refreshCoinBalance();
                    });
                }
            }, 1000);
        } else {
            initRtcEngine();
            enableVideoProcessing();
            setupLocalVideo();
            joinChannel();
            refreshCoinBalance();
        }
    }


    /**
     * Once the flag is set, the method never retries, even when it returns early because the
     * container already has a child. The uid is stored as the surface tag so setRemoteVisible can
     * match later mute events to it.
     */
    private void setupRemoteVideo(int uid) {
        if (remoteViewAdded) {
            return;
        }
        remoteViewAdded = true;

        if (mRemoteView.getChildCount() >= 1) {
            return;
        }

        remoteSurface = RtcEngine.CreateRendererView(getBaseContext());

        if (mRemoteView == null) {
            mRemoteView = (FrameLayout) findViewById(R.id.u_);
        }


        mRemoteView.addView(remoteSurface);
        rtcEngine.setupRemoteVideo(new VideoCanvas(remoteSurface, 3, uid));
        remoteSurface.setTag(uid);
    }

    /**
     * Events for any uid other than the one in the tag are ignored, as are events that arrive
     * before the remote surface exists.
     */
    private void setRemoteVisible(int uid, boolean hidden) {
        if (remoteSurface == null) {
            return;
        }
        Object tag = remoteSurface.getTag();
        if (tag != null && (Integer) tag == uid) {
            remoteSurface.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    @SuppressLint("DefaultLocale")
    private void showElapsedTime(long elapsedSeconds) {
        if (isFinishing()) {
            return;
        }

        String timeStr = elapsedSeconds >= 3600
                ? String.format("",
                elapsedSeconds / 3600, elapsedSeconds % 3600 / 60, elapsedSeconds % 60)
                : String.format("", elapsedSeconds % 3600 / 60, elapsedSeconds % 60);

        tvTime.setText(timeStr);
    }

    /**
     * Reports the call to the server for billing. The parameter shadows the field, so a callback
     * sees the value at the moment of the report.
     */
    private void reportCall(long elapsedSeconds, boolean isLady) {

        // 上报通话
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", myUid);
        map.put("otheruid", otherUid);
        map.put("type", String.valueOf(4));
        map.put("callType", isLady ? "0" : "1");
        // The side whose genderId is "1" goes first, then the other uid, then the order, the same
        // order as CallSession.sessionId in joinChannel.
        map.put("sessionid", (isLady ? myUid : otherUid) + "_" + (isLady ? otherUid : myUid) + "_" + orderId);
        // Sends a minute ahead of the time elapsed: the report at second 5 sends 65 and the one at
        // second 120 sends 180.
        map.put("calltime", String.valueOf(elapsedSeconds + 60));
        map.put("ycoin", "" + pricePerMinute);

        ApiClient.payAuthVideoOrder(map, new ResponseListener<String>() {
            @Override
            public void onResponse(String data) {
                refreshCoinBalance();
                // The report at second 5 only refreshes the balance. From the minute mark on, each
                // success also checks that both users are still in the channel.
                if (elapsedSeconds >= 60) {
                    checkChannelState();
                }
            }

            @Override
            public void onAsyncResponse(String data) {

            }

            // A rejected charge, such as one refused for lack of coins, shows the server's message
            // and ends the call.
            @Override
            public void onFailure(String code, String msg) {
                ToastUtils.show(msg);
                endCall();
            }
        });
    }

    /**
     * Shows or hides the six call controls together.
     */
    private void setControlsVisible(boolean visible) {
        tvCharge.setVisibility(visible ? View.VISIBLE : View.GONE);
        tvFree.setVisibility(visible ? View.VISIBLE : View.GONE);
        tvSilence.setVisibility(visible ? View.VISIBLE : View.GONE);
        tvUp.setVisibility(visible ? View.VISIBLE : View.GONE);
        imgVideo.setVisibility(visible ? View.VISIBLE : View.GONE);
        imgGift.setVisibility(visible ? View.VISIBLE : View.GONE);
        imgGift.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Any failure while creating the engine resets the invite and the call state, finishes the
     * activity and rethrows, so the later setup steps in initCallViews never run.
     */
    private void initRtcEngine() {
        try {
            rtcEngine = RtcEngine.create(getBaseContext(), "", rtcHandler);
            rtcEngine.setParameters("{\"rtc.log_filter\": 65535}");
            rtcEngine.setLogFile(LogFileUtils.getLogPath());
        } catch (Exception e) {
            AgoraManager.getInstance().endInvite(channelId, otherUid);
            ApiClient.syncVoiceStatus(0);
            AgoraManager.getInstance().setState(0);
            finish();
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Builds an outgoing hang-up call message to the peer and hands it to ChatManager, with the
     * elapsed seconds packed into its extra.
     */
    private void sendHangupMessage(final int extra) {
        CallMessage callMessage = new CallMessage();
        CallMessage.MsgContent msgContent = new CallMessage.MsgContent();
        callMessage.setTargetId(otherUid);
        callMessage.setSend(true);
        callMessage.setSendTime(System.currentTimeMillis());
        msgContent.setExtra(CallExtraBuilder.build(extra));
        msgContent.setMsgType(4);
        msgContent.setReason(CallReason.HANGUP.getValue());
        callMessage.setContent(msgContent);
        ChatManager.getInstance().onCallMessage(callMessage);
    }

    @SuppressLint("DefaultLocale")
    private void showRemainingTime(long remainingSecs) {
        if (isFinishing()) {
            return;
        }

        String timeStr = null;
        long remainingMins = remainingSecs / 60;
        long remainingS = remainingSecs % 60;
        if (remainingMins == 0) {
            timeStr = String.format("", remainingS);
        } else if (remainingMins > 0) {
            timeStr = String.format("", remainingMins, remainingS);
        }
        tvTime.setText(timeStr);
    }

    /**
     * The result of the request is ignored because the listener is null; viewClick reloads the
     * state right after.
     */
    private void setFollow(boolean follow) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", UserManager.getInstance().getUser().getUid());
        map.put("otheruid", String.valueOf(otherUid));
        map.put("type", follow ? "true" : "false");
        ApiClient.follow(map, null);
    }

    /**
     * 开启视频处理，声网
     */
    private void enableVideoProcessing() {
        rtcEngine.enableVideo();
        yuvEnhancer = new AgoraYuvEnhancer(this);
        yuvEnhancer.StartPreProcess();
        rtcEngine.setVideoProfile(30, false);
        rtcEngine.setVideoQualityParameters(true);
    }

    /**
     * The local surface is marked as a media overlay so that it draws above the remote surface
     * when the two overlap. myUid must be numeric, or parseInt throws here.
     */
    private void setupLocalVideo() {

        localSurface = RtcEngine.CreateRendererView(getBaseContext());
        localSurface.setZOrderMediaOverlay(true);
        if (mLocalView == null) {
            mLocalView = (FrameLayout) findViewById(R.id.ps);
        }
        mLocalView.addView(localSurface);
        rtcEngine.setupLocalVideo(new VideoCanvas(localSurface, 3, Integer.parseInt(myUid)));
    }

    /**
     * joined is set first so that a permission result arriving during setup does not start a
     * second join.
     */
    private void joinChannel() {
        joined = true;
        rtcEngine.joinChannel(null, channelId, "0", Integer.parseInt(UserManager.getInstance().getUser().getUid()));
        CallSession.sessionId = ("1".equals(genderId) ? myUid : otherUid) + "_" + ("1".equals(genderId) ? otherUid : myUid) + "_" + orderId;
        ApiClient.syncVoiceStatus(1);
        AgoraManager.getInstance().setState(2);
        startCallTimer();
    }

    /**
     * Runs at once and then every 1000 ms on the Timer thread, with all work posted to the UI
     * thread. The try guards schedule, which throws when callTimer was already cancelled.
     */
    private void startCallTimer() {
        elapsedSeconds = 0;
        try {
            callTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    hostActivity.runOnUiThread(() -> {
                        // The check runs before the increment, so reports go out on the ticks
                        // where the count is 5, 60, 120 and so on. The check for zero skips the
                        // very first tick, since 0 % 60 == 0.
                        if (elapsedSeconds == 5 || elapsedSeconds % 60 == 0) {
                            if (elapsedSeconds != 0) {
                                reportCall(elapsedSeconds, "1".equals(genderId));
                            }
                        }
                        elapsedSeconds++;
                        // Only when genderId is not "1" is the elapsed time shown; for "1" the
                        // time view shows the remaining time from refreshCoinBalance instead.
                        if (!"1".equals(genderId)) {
                            showElapsedTime(elapsedSeconds);
                        }
                    });
                }
            }, 0, 1000);
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 挂断电话
     */
    private void endCall() {

        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
            rtcEngine.setupRemoteVideo(null);
            rtcEngine.setupLocalVideo(null);
        }

        if (callTimer != null) {
            callTimer.cancel();
        }
        hasLeft = true;
        ApiClient.syncVoiceStatus(0);
        AgoraManager.getInstance().setState(0);
        sendHangupMessage(elapsedSeconds);
        finish();
    }

    private void endCallIfNotEnded() {
        if (!hasLeft) {
            endCall();
        }
    }

    /**
     * 检查通话
     */
    private void checkChannelState() {
        ApiClient.queryAgoraChannel(channelId, new ChannelCallback() {
            @Override
            public void onChannelInfo(String data) {
                if (isFinishing()) {
                    return;
                }
                ChannelInfo info = JsonUtils.fromJson(data, ChannelInfo.class);
                String msg = "";
                if (info.getData().isChannel_exist()) {
                    if (info.getData().getTotal() >= 2) {
                        return;
                    }
                } else {
                    msg = "";
                }
                ToastUtils.show(msg);
                endCall();
            }

            @Override
            public void onChannelError(String msg) {

            }
        });
    }


    /**
     * Reloads the account and parses its ycoin as an int. When genderId is "1", the remaining time
     * is coins times 60 divided by price: 500 coins at 200 per minute give 30000 / 200 = 150
     * seconds. The 60L keeps the product in long arithmetic.
     */
    private void refreshCoinBalance() {
        UserManager.getInstance().refreshAccount(new AccountCallback() {
            @Override
            public void onSuccess(Acount acount) {
                if (VideoChatViewActivity.this.isFinishing()) {
                    return;
                }
                userCoin = Integer.parseInt(acount.getYcoin());
                if ("1".equals(genderId)) {
                    showRemainingTime(userCoin * 60L / pricePerMinute);
                }
            }

            @Override
            public void onError(String code, String msg) {

            }
        });
    }

    /**
     * Asks for the peer's details and treats is_follow == 1 as followed. That flag drives the
     * selected state and text color of the follow button and what its next tap does.
     */
    private void loadFollowState() {
        long uid = UserManager.getInstance().getUid();

        HashMap<String, String> map = new HashMap<>();
        map.put("uid", String.valueOf(uid));
        map.put("otheruid", String.valueOf(otherUid));
        ApiClient.getUserDetail(map, new ResponseListener<OtherDetail>() {

            @Override
            public void onResponse(OtherDetail data) {
                if (VideoChatViewActivity.this.isFinishing()) {
                    return;
                }

                followed = data.getIs_follow() == 1;
                if (followed) {
                    tvConcern.setSelected(true);
                    tvConcern.setText("");
                    tvConcern.setTextColor(getResources().getColor(R.color.d8));
                } else {
                    tvConcern.setSelected(false);
                    tvConcern.setText("");
                    tvConcern.setTextColor(getResources().getColor(R.color.f7));
                }
            }

            @Override
            public void onAsyncResponse(OtherDetail data) {

            }

            @Override
            public void onFailure(String code, String msg) {

            }
        });
    }

    /**
     * The dialog starts with the last known balance. Status 122 from sending a gift opens the
     * recharge screen, and other failures show the server's message. A success plays the animation
     * as a sent gift, with direction 1, and reloads the balance.
     */
    private void showGiftDialog() {
        GiftPickerDialog dialog = new GiftPickerDialog(VideoChatViewActivity.this);
        dialog.setCount(userCoin);
        dialog.setListener(new GiftPickerDialog.GiftSelectListener() {
            @Override
            public void onGiftSelected(final int giftId) {
                ChatManager.getInstance().sendGift(Long.parseLong(otherUid), giftId, new ChatManager.SendListener() {
                    @Override
                    public void onFailure(ChatMessage cm, int status, String msg) {
                        if (VideoChatViewActivity.this.isFinishing()) {
                            return;
                        }
                        if (status == 122) {
                            GiftUi.showRecharge(hostActivity);
                        } else {
                            ToastUtils.show(TextUtils.isEmpty(msg) ? "" : msg);

                        }
                    }

                    @Override
                    public void onSuccess(ChatMessageResponse response) {
                        if (VideoChatViewActivity.this.isFinishing()) {
                            return;
                        }
                        showGiftAnimation(response.getChatMessage(), 1);
                        refreshCoinBalance();
                    }
                });
            }

            @Override
            public void onConfirm() {
                GiftUi.showRecharge(hostActivity);
            }
        });

        dialog.show();
    }

    private void loadPeerName() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", myUid);
        map.put("otheruid", otherUid);
        ApiClient.getUserDetail(map, new ResponseListener<OtherDetail>() {

            @Override
            public void onResponse(OtherDetail data) {
                if (isFinishing() || data == null) {
                    return;
                }
                VideoChatViewActivity.this.tvName.setText(data.getNickname());
            }

            @Override
            public void onAsyncResponse(OtherDetail data) {

            }

            @Override
            public void onFailure(String code, String msg) {

            }
        });
    }


    /**
     * Picasso's get() loads the image synchronously and must not run on the main thread, so it
     * runs on a new thread and the view work is posted back. The image is placed so its 84x65 dp
     * box is centred on the screen, and that same centre point is given to AnimUtils as the
     * destination. Direction 1 marks a sent gift and 2 a received one.
     */
    public void showGiftAnimation(ChatMessage cm, final int direction) {
        new Thread(() -> {
            try {
                GiftMessage gm = GiftMessage.parse(cm.getContent());
                final Drawable drawable = new BitmapDrawable(Picasso.with(VideoChatViewActivity.this).load(gm.getGift().getImg()).get());
                MainThread.post(() -> {
                    try {
                        // 提示
                        String dir = direction == 1 ? "" : "";
                        ToastUtils.show(dir + gm.getGift().getName());
                        ImageView imageView = new ImageView(VideoChatViewActivity.this);
                        imageView.setImageDrawable(drawable);
                        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                                DensityUtil.dpToPx(VideoChatViewActivity.this, 84),
                                DensityUtil.dpToPx(VideoChatViewActivity.this, 65));
                        imageView.setX(App.screenWidth / 2 - DensityUtil.dpToPx(VideoChatViewActivity.this, 84) / 2);
                        imageView.setY(App.screenHeight / 2 - DensityUtil.dpToPx(VideoChatViewActivity.this, 65) / 2);
                        addContentView(imageView, layoutParams);

                        PointF destP = new PointF(App.screenWidth / 2 - DensityUtil.dpToPx(VideoChatViewActivity.this, 84) / 2,
                                App.screenHeight / 2 - DensityUtil.dpToPx(VideoChatViewActivity.this, 65) / 2);

                        AnimUtils.startGiftAnimation(imageView, destP);
                    } catch (Exception ex) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(ex);
                    }
                });
            } catch (Exception e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }).start();
    }

    /**
     * Can be called from any thread, since the toast is posted to the UI thread.
     */
    public final void showToast(final String message) {
        runOnUiThread(() -> ToastUtils.show(message));
    }

    /**
     * Returns true only when the permission is already granted. Otherwise it starts the system
     * request and returns false, and the answer comes back to onRequestPermissionsResult under
     * requestCode.
     */
    public boolean checkPermission(String permission, int requestCode) {
        Log.i("111", "checkSelfPermission " + permission + " " + requestCode);

        if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
                permission) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        Log.i("111", "onRequestPermissionsResult " + (grantResults.length > 0 ? grantResults[0] : "") + " " + requestCode);

        switch (requestCode) {
            case 22: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkPermission(Manifest.permission.CAMERA, 23);
                } else {
                    showToast("");
                    finish();
                }
                return;
            }

            case 23: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (!joined) {
                        initCallViews();
                    }
                } else {
                    showToast("");
                    finish();
                }
                return;
            }
        }
    }

    @Override
    protected int setContentViewLayoutId() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        return R.layout.ab;
    }

    @Override
    public void onBackPressed() {
        //关闭返回键
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.getInstance().setState(3);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ChatManager.getInstance().removeMessageListener(this);
        callTimer.cancel();

        if (yuvEnhancer != null) {
            yuvEnhancer.StopPreProcess();
        }

        AgoraManager.getInstance().inviteInProgress = false;
        RtcEngine.destroy();
        rtcEngine = null;
    }

    /**
     * Closes the screen directly, without endCall, so no hang-up message is sent from here.
     */
    public void onEncCallClicked(View view) {
        finish();
    }

    /**
     * Each tap flips the button's selected state and tint, and the selected state decides whether
     * the microphone stream is muted.
     */
    public void onLocalAudioMuteClicked(View view) {
        ImageView iv = (ImageView) view;
        if (iv.isSelected()) {
            iv.setSelected(false);
            iv.clearColorFilter();
        } else {
            iv.setSelected(true);
            iv.setColorFilter(getResources().getColor(R.color.m), android.graphics.PorterDuff.Mode.MULTIPLY);
        }

        rtcEngine.muteLocalAudioStream(iv.isSelected());
    }

    /**
     * Works like the audio toggle for the camera stream, and also hides the local surface while it
     * is muted. The visibility change is skipped when mLocalView has no child.
     */
    public void onLocalVideoMuteClicked(View view) {
        ImageView iv = (ImageView) view;
        if (iv.isSelected()) {
            iv.setSelected(false);
            iv.clearColorFilter();
        } else {
            iv.setSelected(true);
            iv.setColorFilter(getResources().getColor(R.color.m), android.graphics.PorterDuff.Mode.MULTIPLY);
        }

        rtcEngine.muteLocalVideoStream(iv.isSelected());

        SurfaceView surfaceV = (SurfaceView) mLocalView.getChildAt(0);

        if (null != surfaceV) {
            surfaceV.setZOrderMediaOverlay(true);
            localSurface.setVisibility(iv.isSelected() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Switches between the device's front and back cameras.
     */
    public void onSwitchCameraClicked(View view) {
        rtcEngine.switchCamera();
    }

    @Override
    public void onReceive(ChatMessage msg) {
        if (msg.getMsgType() == ChatMessage.MSG_TYPE_ON_RECV_GIFT) {
            showGiftAnimation(msg, 2);
        }
    }

    @OnClick({R.id.iv, R.id.l1, R.id.ps, R.id.u_, R.id.yt,
            R.id.yx, R.id.zu, R.id.zv, R.id.a2o})
    void viewClick(View view) {
        switch (view.getId()) {
            case R.id.zu:
                onSwitchCameraClicked(view);
                break;
            case R.id.zv:
                // end call
                if (callTimer != null) {
                    callTimer.cancel();
                }

                endCall();
                break;
            case R.id.yt:
                GiftUi.showRecharge(this);
                break;
            case R.id.a2o:
                onLocalAudioMuteClicked(view);
                break;
            case R.id.ps:

                // Both containers are emptied first, because a view that still has a parent cannot
                // be added to another. If an add fails, for example before the remote surface
                // exists, the exception is printed and both containers are left empty.
                try {
                    mRemoteView.removeAllViews();
                    mLocalView.removeAllViews();

                    // The surface moved into the small mLocalView becomes the media overlay, so it
                    // stays drawn above the full-size one.
                    if (localOnTop) {
                        mLocalView.addView(remoteSurface, 0);
                        mRemoteView.addView(localSurface, 0);

                        remoteSurface.setZOrderMediaOverlay(true);
                        localSurface.setZOrderMediaOverlay(false);
                        localOnTop = false;
                    } else {
                        mRemoteView.addView(remoteSurface, 0);
                        mLocalView.addView(localSurface, 0);
                        remoteSurface.setZOrderMediaOverlay(false);
                        localSurface.setZOrderMediaOverlay(true);
                        localOnTop = true;
                    }
                } catch (Exception ex) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(ex);
                }

                break;
            case R.id.u_:
                // Tapping the remote video flips remoteHidden, and setControlsVisible is called
                // with the new value.
                remoteHidden = !remoteHidden;
                setControlsVisible(remoteHidden);
                break;
            case R.id.l1:
                onLocalVideoMuteClicked(view);
                break;
            case R.id.yx:
                if (followed) {
                    setFollow(false);
                } else {
                    setFollow(true);
                }
                // Reloads the follow state from the server, so the button follows what the server
                // reports.
                loadFollowState();
                break;
            case R.id.iv:
                showGiftDialog();
                break;
        }
    }

    /**
     * Lets checkChannelState receive the raw channel query result, or an error message, from
     * ApiClient.queryAgoraChannel.
     */
    public interface ChannelCallback {
        void onChannelInfo(String data);

        void onChannelError(String msg);
    }
}
