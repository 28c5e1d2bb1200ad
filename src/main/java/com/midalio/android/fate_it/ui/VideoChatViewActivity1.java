/*
 * Runs a one-to-one voice or video call screen on the Agora RTC engine, from ringing through to
 * hang-up. onViewCreate reads the peer id, call type and channel from the intent, shows the ring
 * layout, starts the ringtone and a 30-second timeout. On the caller side (genderId "1") it also
 * creates a channel and sends an invitation, while the callee waits for the accept tap. An
 * accepted invite leads to acceptCall, which checks permissions and then runs startCall: create
 * the engine, set up video, join the channel and start a one-second timer that reports charges
 * each minute. Engine and invite callbacks hand view work to the UI thread, endCall leaves the
 * channel and finishes, and onDestroy releases the engine, timers and ringtone.
 */
package com.midalio.android.fate_it.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
import com.weltetia.android.push.MessageType;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.jdd.zwb.R;
import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.bean.Acount;
import com.midalio.android.fate_it.bean.ChannelInfo;
import com.midalio.android.fate_it.bean.ChatMessage;
import com.midalio.android.fate_it.bean.ChatMessageResponse;
import com.midalio.android.fate_it.bean.EventCancelInvite;
import com.midalio.android.fate_it.bean.OtherDetail;
import com.midalio.android.fate_it.bean.UserBean;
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
import com.xrzs.media.voip.bean.EventLogoutChannel;
import com.xrzs.media.voip.signal.model.InviteRequest;
import com.xrzs.media.voip.util.CallExtraBuilder;
import com.xrzs.media.voip.util.ChannelIdFactory;
import com.xrzs.utils.LogFileUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.videoprp.AgoraYuvEnhancer;
import io.rong.imkit.CallMessage;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class VideoChatViewActivity1 extends BaseActivity
        implements ChatManager.ReceiveListener, AgoraManager.CallStateListener {

    /**
     * Created only in createRtcEngine after the call is accepted and set to null in onDestroy, so
     * the mute, camera and speaker handlers expect a started call.
     */
    private RtcEngine rtcEngine;
    private SurfaceView localSurface;
    private SurfaceView remoteSurface;
    private AgoraYuvEnhancer yuvEnhancer;
    /**
     * One Timer is shared by the delayed accept and the per-second call timer; endCall and the
     * hang-up button cancel it and set it to null, and a cancelled Timer accepts no new tasks.
     */
    private Timer scheduler = new Timer();
    private TimerTask timerTask;
    /**
     * The 30-second ring timeout, cancelled in acceptCall and onDestroy, so it only fires if the
     * call was never accepted.
     */
    private CountDownTimer timeoutTimer;
    private MediaPlayer ringPlayer;
    private Activity hostActivity;

    private String channelName = "";//通话频道名
    private String otherUid = "";//对方用户ID
    /**
     * Flipped by tapping the small window, which swaps the two surfaces between the containers.
     */
    private boolean localOnTop = true;//本地画面是否在小窗口,点击切换
    private boolean joined = false;//是否已加入频道
    /**
     * Set on the first renderRemoteVideo call, so later calls add no second remote surface.
     */
    private boolean remoteRendered = false;//远端画面是否已设置
    private boolean remoteJoined = false;//远端用户是否已加入
    /**
     * Set by endCall so endCallIfActive does not end the call a second time when the peer goes
     * offline.
     */
    private boolean hungUp = false;//是否已挂断
    private boolean following = false;//本地是否关注对方

    /**
     * Only changed by the call timer's UI-thread lambda and reset to 0 when the timer starts, so
     * it stays 0 for calls that never joined.
     */
    private int elapsedSeconds;//当前已通话时长（秒）
    private String genderId;
    private int ycoinBalance;//余额YB
    /**
     * Replaced in onViewCreate by the intent's "type" extra, which falls back to 4 when it is
     * absent.
     */
    private int callType = 4;//3 语音 4 视频
    private int feePerMinute;
    private boolean controlsVisible;

    private String myUid;//本地用户ID
    private String nickname;//对方用户名

    @Bind(R.id.j5) ImageView imgHangOn;//接听
    @Bind(R.id.j6) ImageView imgHangUp;//挂断
    @Bind(R.id.u_) FrameLayout mRemoteView;//全屏画面
    @Bind(R.id.ps) FrameLayout mLocalView;//浮动画面
    @Bind(R.id.hz) CircleImageView imgHeader;//对方头像
    @Bind(R.id.a31) TextView tvTime;//通话时间/余额时长
    @Bind(R.id.a0r) TextView tvName;//对方用户名

    @Bind(R.id.yx) TextView tvConcern;//关注
    @Bind(R.id.iv) ImageView imgGift;//礼物
    @Bind(R.id.a68) View videoView;//通话界面

    @Bind(R.id.ur) View ringView;//呼叫等待界面
    @Bind(R.id.a2j) TextView tvRingName;//名字
    @Bind(R.id.z7) TextView tvRingDes;//描述

    @Bind(R.id.zu) ImageView tvFree;//切换摄像头
    @Bind(R.id.zv) ImageView tvUp;//挂断
    @Bind(R.id.yt) ImageView tvCharge;//充值
    @Bind(R.id.a2o) ImageView tvSilence;//静音
    @Bind(R.id.l1) ImageView imgVideo;//画面开关/扬声器

    /**
     * The engine calls these methods on its own thread, so every callback that touches views or
     * surfaces posts the work with runOnUiThread.
     */
    private final IRtcEngineEventHandler engineEventHandler = new IRtcEngineEventHandler() {
        //远端首帧解码后设置远端画面
        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            runOnUiThread(() -> renderRemoteVideo(uid));
        }

        //对方离开频道时结束通话
        @Override
        public void onUserOffline(final int uid, int reason) {
            runOnUiThread(() -> endCallIfActive());
        }

        //远端用户加入
        @Override
        public void onUserJoined(final int uid, int elapsed) {
            remoteJoined = true;
            runOnUiThread(() -> {
                // A join from a uid other than otherUid clears the flag; renderRemoteVideo still
                // returns early when the remote container already has a child, so a video call
                // whose peer surface was set up in startCall keeps that surface.
                if (!String.valueOf(uid).equals(otherUid)) {//不是对方的uid时重新设置远端画面
                    remoteRendered = false;
                }
                renderRemoteVideo(uid);
            });
        }

        @Override
        public void onUserEnableVideo(int uid, final boolean enabled) {
        }

        //对方画面关闭/打开
        @Override
        public void onUserMuteVideo(final int uid, final boolean muted) {
            // Hides or shows the remote surface only when the muting uid matches the uid tagged on
            // it.
            runOnUiThread(() -> setRemoteVideoMuted(uid, muted));
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        }

        @Override
        public void onError(int err) {
        }
    };

    //发送通话记录消息
    private void sendCallMessage(int elapSeconds, CallReason reason) {
        // Builds an outgoing call-record message to otherUid, carrying the duration through
        // CallExtraBuilder, the call type 3 or 4 and the reason code, and gives it to ChatManager;
        // every end path (timeout, reject, cancel, hang-up) calls this once with its own reason.
        CallMessage callMessage = new CallMessage();
        CallMessage.MsgContent content = new CallMessage.MsgContent();
        callMessage.setTargetId(otherUid);
        callMessage.setSend(true);
        callMessage.setSendTime(System.currentTimeMillis());
        //通话时长
        content.setExtra(CallExtraBuilder.build(elapSeconds));
        // 语音3/视频4
        content.setMsgType(callType);
        content.setReason(reason.getValue());
        callMessage.setContent(content);
        ChatManager.getInstance().onCallMessage(callMessage);
    }

    private void setRemoteVideoMuted(int uid, boolean muted) {
        if (remoteSurface == null) {
            return;
        }
        Object tag = remoteSurface.getTag();
        // The tag is the Integer uid stored by renderRemoteVideo, unboxed here for the comparison.
        if (tag != null && (Integer) tag == uid) {
            remoteSurface.setVisibility(muted ? View.GONE : View.VISIBLE);
        }
    }

    private void requestFollowState(boolean state) {
        // Sends the follow (true) or unfollow (false) request with no listener; the button is
        // updated separately by refreshFollowState.
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", UserManager.getInstance().getUser().getUid());
        map.put("otheruid", String.valueOf(otherUid));
        map.put("type", state ? "true" : "false");
        ApiClient.follow(map, null);
    }

    /**
     * 远端对方的Video
     * @param uid
     */
    private void renderRemoteVideo(int uid) {
        // The flag is set before the child-count check, so once this has run, a later call returns
        // early even if this run added no surface.
        if (remoteRendered) {
            return;
        }
        remoteRendered = true;
        if (mRemoteView.getChildCount() >= 1) {
            return;
        }
        // The renderer view is bound to uid with the same mode value 3 used for the local canvas,
        // and tagged with uid so setRemoteVideoMuted can match mute events to it.
        remoteSurface = RtcEngine.CreateRendererView(getBaseContext());
        if (mRemoteView == null) {
            mRemoteView = findViewById(R.id.u_);
        }
        mRemoteView.addView(remoteSurface);
        rtcEngine.setupRemoteVideo(new VideoCanvas(remoteSurface, 3, uid));
        remoteSurface.setTag(uid);
    }

    /**
     * 加载对方个人信息
     * @param type 0:等待界面 1:通话界面
     */
    private void loadOtherDetail(final int type) {
        // Fetches the peer's details asynchronously. Type 0 fills the ring-screen name; any other
        // type fills the call-screen name and, for a voice call, shows the avatar. The isFinishing
        // check drops a response that arrives after the screen is closing.
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", myUid);
        map.put("otheruid", otherUid);
        ApiClient.getUserDetail(map, new ResponseListener() {
            public void handleDetail(OtherDetail otherDetail) {
                // A null detail leaves nickname and the text views unchanged.
                if (isFinishing() || otherDetail == null) {
                    return;
                }
                nickname = otherDetail.getNickname();
                if (type == 0) {
                    tvRingName.setText(nickname);//等待界面用户名
                } else {
                    tvName.setText(otherDetail.getNickname());//通话界面用户名
                    if (callType == 3) {
                        imgHeader.setVisibility(View.VISIBLE);
                        Picasso.with(VideoChatViewActivity1.this)//语音通话显示对方头像
                                .load(otherDetail.getAvatar())
                                .into(imgHeader);
                    }
                }
            }

            public void handleAsyncDetail(OtherDetail otherDetail2) {

            }

            @Override
            public void onAsyncResponse(Object o) {
                handleAsyncDetail((OtherDetail) o);
            }

            @Override
            public void onFailure(String code, String message) {

            }

            @Override
            public void onResponse(Object o) {
                handleDetail((OtherDetail) o);
            }
        });
    }

    @Override
    protected int setContentViewLayoutId() {
        // Fullscreen, keep-on, dismiss-keyguard, show-when-locked and turn-screen-on let an
        // incoming call appear over a locked or sleeping screen; requestWindowFeature only takes
        // effect before the window's content is set.
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//hide top status bar
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON//wake screen in chatting
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        return R.layout.ab;
    }

    /**
     * Empty body: the back key does nothing, so the screen is left through the call controls or
     * call events.
     */
    @Override
    public void onBackPressed() {

    }


    /**
     * The chat and call-state listeners are registered before inviteUser runs, so invite results
     * for this call reach the activity.
     */
    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        hostActivity = this;
        ChatManager.getInstance().addMessageListener(this);
        AgoraManager.getInstance().setCallStateListener(this);

        genderId = UserManager.getInstance().getUser().getGenderId();
        myUid = UserManager.getInstance().getUser().getUid();
        otherUid = getIntent().getStringExtra("uid");
        callType = getIntent().getIntExtra("type", 4);
        nickname = getIntent().getStringExtra("name");
        // With no name passed in, the name is fetched for the ring screen.
        if (TextUtils.isEmpty(nickname)) {
            loadOtherDetail(0);
        } else {
            tvRingName.setText(nickname);
        }
        videoView.setVisibility(View.GONE);
        ringView.setVisibility(View.VISIBLE);

        //更新通话状态并播放铃声
        AgoraManager.getInstance().setState(1);
        playRingtone();

        //update ringLayout display
        if ("1".equals(genderId)) {//发起呼叫
            tvRingDes.setText("正在等待对方接受邀请...");
            imgHangOn.setVisibility(View.GONE);
            //生成频道名
            channelName = ChannelIdFactory.create();
            //构建邀请请求
            InviteRequest request = new InviteRequest();
            request.setCallType(callType);
            request.setMode(1);
            AgoraManager.getInstance().inviteUser(channelName, otherUid, request);
        } else {
            imgHangOn.setVisibility(View.VISIBLE);
            tvRingDes.setText("" + (callType == 3 ? "" : "") + "");
            channelName = getIntent().getStringExtra("channel");
        }

        //语音通话的接听图标
        if (callType == 3) {
            imgHangOn.setBackgroundResource(R.drawable.ex);
        }
        // When App.callBusy is set, a no-response record is sent and the screen finishes; finish
        // does not return from this method, so the timeout below is still created and later
        // cancelled in onDestroy.
        if (App.callBusy) {
            sendCallMessage(0, CallReason.NO_RESPONSE);
            AgoraManager.getInstance().setState(0);
            finish();
        }
        // Counts 30 000 ms with 100 ms ticks that do nothing; onFinish ends the invite, records
        // NO_RESPONSE, resets the state to 0 and closes the screen.
        timeoutTimer = new CountDownTimer(30 * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            //呼叫超时
            @Override
            public void onFinish() {
                stopRingtone();
                AgoraManager.getInstance().endInvite(channelName, otherUid);
                sendCallMessage(0, CallReason.NO_RESPONSE);
                AgoraManager.getInstance().setState(0);
                finish();
            }
        }.start();
    }

    /**
     * @param state 是否显示
     */
    private void setControlsVisible(boolean state) {
        // Shows or hides all in-call control buttons together; the remote-view tap toggles them
        // through controlsVisible.
        int s = state ? View.VISIBLE : View.GONE;
        tvCharge.setVisibility(s);//充值
        tvFree.setVisibility(s);//切换摄像头
        tvSilence.setVisibility(s);//静音
        tvUp.setVisibility(s);//挂断
        imgVideo.setVisibility(s);//画面开关/扬声器
        imgGift.setVisibility(s);//礼物
        imgGift.setVisibility(s);//礼物
    }

    public final void showToast(String msg) {
        // Can be called from any thread, because the toast is posted to the UI thread.
        runOnUiThread(() -> ToastUtils.show(msg));
    }

    public void onEncCallClicked(View view) {
        finish();
    }

    /**
     * The view's selected state is the mute flag: tapping flips it, tints the icon while muted,
     * and the engine gets the new value.
     */
    public void onLocalAudioMuteClicked(View view) {
        ImageView iv = (ImageView) view;
        if (iv.isSelected()) {
            iv.setSelected(false);
            iv.clearColorFilter();
        } else {
            iv.setSelected(true);
            iv.setColorFilter(getResources().getColor(R.color.m), PorterDuff.Mode.MULTIPLY);
        }
        rtcEngine.muteLocalAudioStream(iv.isSelected());
    }

    public void onSwitchCameraClicked(View view) {
        rtcEngine.switchCamera();
    }

    /**
     * Uses the same selected toggle for local video. The null check is on mLocalView's first
     * child, which is the remote surface after a swap, while the visibility change always goes to
     * localSurface.
     */
    public void onLocalVideoMuteClicked(View view) {
        ImageView iv = (ImageView) view;
        if (iv.isSelected()) {
            iv.setSelected(false);
            iv.clearColorFilter();
        } else {
            iv.setSelected(true);
            iv.setColorFilter(getResources().getColor(R.color.m), PorterDuff.Mode.MULTIPLY);
        }
        rtcEngine.muteLocalVideoStream(iv.isSelected());

        SurfaceView surfaceView = (SurfaceView) mLocalView.getChildAt(0);
        if (surfaceView != null) {
            surfaceView.setZOrderMediaOverlay(true);
            localSurface.setVisibility(iv.isSelected() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.getInstance().setState(3);
    }

    /**
     * Runs however the call ended: it unregisters listeners, stops the timers, the enhancer and
     * the ringtone, resets the call state and destroys the engine with the static
     * RtcEngine.destroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ChatManager.getInstance().removeMessageListener(this);
        if (scheduler != null) {
            scheduler.cancel();
        }
        if (yuvEnhancer != null) {
            yuvEnhancer.StopPreProcess();
        }
        AgoraManager.getInstance().setState(0);
        AgoraManager.getInstance().setCallStateListener(null);
        RtcEngine.destroy();
        rtcEngine = null;
        stopRingtone();
        if (timeoutTimer != null) {
            //cancel timer
            timeoutTimer.cancel();
        }
        timeoutTimer = null;
    }





    /**
     * +++++++++++++++++++++++++ Message Listener +++++++++++++++++++++++++
     */
    @Override
    public void onReceive(ChatMessage message) {
        // Only message type 7 is handled, shown as a received gift (source 2); every other type is
        // ignored, as are messages that arrive while the screen is finishing.
        if (isFinishing()) {
            return;
        }
        switch (message.getMsgType()) {
            case 7:
                showGiftAnimation(message, 2);
                break;
        }
    }


    /**
     * Code 700 shows the offline toast and closes the screen; any other code only shows the code,
     * and the ring screen stays until the timeout.
     */
    @Override
    public void onInviteFailed(int code) {
        runOnUiThread(() -> {
            if (code == 700) {
                //对方不在线
                ToastUtils.show("对方不在线，请稍后再试！");
                finish();
            } else {
                ToastUtils.show("" + code);
            }
        });
    }

    /**
     * Only an accept for this channel from this peer starts the call, so accepts for other
     * channels are ignored.
     */
    @Override
    public void onInviteAccepted(String channel, String fromAccount, String msg) {
        if (isFinishing()) {
            return;
        }
        if (channel.equals(channelName)
                && fromAccount.equals(otherUid)) {
            runOnUiThread(() -> acceptCall());//进入通话
        }
    }

    /**
     * A matching rejection records REJECT with zero duration and closes the screen.
     */
    @Override
    public void onInviteRejected(String channel, String fromAccount, String msg) {
        if (isFinishing()) {
            return;
        }
        if (channel.equals(channelName)
                && fromAccount.equals(otherUid)) {
            sendCallMessage(0, CallReason.REJECT);
            finish();
        }
    }

    /**
     * A matching end from the peer shows a toast on the callee side, records REMOTE_CANCEL and
     * closes the screen on the UI thread.
     */
    @Override
    public void onInviteEnded(String channel, String host) {
        if (channel.equals(channelName)
                && host.equals(otherUid)) {
            runOnUiThread(() -> {
                ToastUtils.show("1".equals(genderId) ? "" : "对方已取消呼叫");
                sendCallMessage(0, CallReason.REMOTE_CANCEL);
                finish();
            });
        }
    }


    /**
     * One handler for every bound clickable view, dispatched by view id.
     */
    @OnClick({R.id.iv, R.id.j5, R.id.j6, R.id.l1,
            R.id.zu, R.id.zv, R.id.yt, R.id.a2o,
            R.id.ps, R.id.u_, R.id.yx})
    void viewClick(View v) {
        switch (v.getId()) {
            case R.id.yx: //关注
                // The request sends the opposite of the current flag, then refreshFollowState
                // reads the state back from the server instead of flipping following locally; both
                // requests are asynchronous.
                if (following) {
                    requestFollowState(false);
                } else {
                    requestFollowState(true);
                }
                refreshFollowState();
                break;
            case R.id.ps: //小屏幕
                // Both containers are emptied first because a view can have only one parent; the
                // surface that ends up in the small window gets the media-overlay z-order so it
                // draws above the full-screen one. Failures here, such as the null surfaces of a
                // voice call, are only printed.
                try {
                    mRemoteView.removeAllViews();
                    mLocalView.removeAllViews();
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
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                break;
            case R.id.u_: //显示/隐藏控制按钮
                controlsVisible = !controlsVisible;
                setControlsVisible(controlsVisible);
                break;
            case R.id.l1://画面开关/扬声器
                // In a video call this toggles local video through onLocalVideoMuteClicked, which
                // flips imgVideo's selected state; in a voice call it flips the state directly.
                // Either way the speakerphone follows the selected state, so turning local video
                // off also turns the speaker on.
                if (callType == 4) {
                    onLocalVideoMuteClicked(v);
                } else {
                    imgVideo.setSelected(!imgVideo.isSelected());
                }
                rtcEngine.setEnableSpeakerphone(imgVideo.isSelected());
                break;
            case R.id.zu://切换摄像头
                onSwitchCameraClicked(v);
                break;
            case R.id.zv://挂断
                // The timer and its task are cancelled before endCall, which then skips its own
                // cancel because scheduler is already null.
                if (scheduler != null) {
                    scheduler.cancel();
                }
                scheduler = null;
                if (timerTask != null) {
                    timerTask.cancel();
                }
                timerTask = null;

                endCall();
                break;
            case R.id.yt://充值
                GiftUi.showRecharge(this);
                break;
            case R.id.a2o://静音
                onLocalAudioMuteClicked(v);
                break;
            case R.id.iv://礼物
                showGiftDialog();
                break;
            case R.id.j5://接听
                // Posts EventLogoutChannel on the default EventBus before the accept is sent to
                // the caller.
                EventBus.getDefault().post(new EventLogoutChannel());
                //接受邀请
                InviteRequest request = new InviteRequest();
                request.setCallType(callType);
                request.setMode(1);
                AgoraManager.getInstance().acceptInvite(channelName, otherUid, request.build());

                // With CallSession.delayAccept set, acceptCall runs one second later through the
                // shared Timer, posted back to the UI thread; otherwise it runs at once.
                if (CallSession.delayAccept) {
                    scheduler.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(() -> acceptCall());
                        }
                    }, 1000);
                } else {
                    acceptCall();
                }
                break;
            case R.id.j6://挂断/拒绝
                // Ends the invite either way; the caller records CANCEL with zero duration, and
                // the callee records REJECT with elapsedSeconds, which is still 0 before the call
                // timer has run.
                AgoraManager.getInstance().endInvite(channelName, otherUid);

                if ("1".equals(genderId)) {//主叫方取消
                    sendCallMessage(0, CallReason.CANCEL);
                } else {
                    sendCallMessage(elapsedSeconds, CallReason.REJECT);
                }

                AgoraManager.getInstance().setState(0);
                finish();
                break;
        }
    }

    /**
     * Stops the ring timeout and ringtone and switches to the call layout. The call starts only
     * when both permissions are granted and it has not already joined; otherwise
     * onRequestPermissionsResult carries on. The && chain means the camera is not checked while
     * audio is missing.
     */
    private void acceptCall() {
        timeoutTimer.cancel();//停止呼叫超时计时

        stopRingtone();//停止铃声

        //显示通话界面
        videoView.setVisibility(View.VISIBLE);
        ringView.setVisibility(View.GONE);
        // Voice calls always reload details, because the avatar is only set through
        // loadOtherDetail.
        if (TextUtils.isEmpty(nickname) || callType == 3) {
            loadOtherDetail(1);
        } else {
            tvName.setText(nickname);
        }

        setControlsVisible(true);
        // A voice call hides both video containers and the camera-switch button, and swaps the
        // speaker icon.
        if (callType == 3) {
            mRemoteView.setVisibility(View.GONE);
            mLocalView.setVisibility(View.GONE);
            tvFree.setVisibility(View.GONE);
            imgVideo.setBackgroundResource(R.drawable.f4);
        }

        if (checkPermission(android.Manifest.permission.RECORD_AUDIO, 22)
                && checkPermission(android.Manifest.permission.CAMERA, 23)
                && !joined) {
            startCall();
        }
        refreshFollowState();
    }

    //检查权限，未授予时发起请求
    public boolean checkPermission(String permission, int requestCode) {
        // Returns whether the permission is already held; when it is not, it also starts the
        // system request, whose answer comes back in onRequestPermissionsResult under requestCode.
        boolean granted = true;
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            granted = false;
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
        return granted;
    }

    /**
     * Reads is_follow from the user details; 1 marks following, and the button's selected state
     * and text colour follow that flag.
     */
    private void refreshFollowState() {
        long userId = UserManager.getInstance().getUid();
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", String.valueOf(userId));
        map.put("otheruid", String.valueOf(otherUid));
        ApiClient.getUserDetail(map, new ResponseListener() {
            public void handleDetail(OtherDetail data) {
                if (isFinishing()) {
                    return;
                }
                following = data.getIs_follow() == 1;
                if (following) {
                    tvConcern.setSelected(true);
                    tvConcern.setText("");
                    tvConcern.setTextColor(getResources().getColor(R.color.d8));
                } else {
                    tvConcern.setSelected(false);
                    tvConcern.setText("");
                    tvConcern.setTextColor(getResources().getColor(R.color.f7));
                }
            }

            public void handleAsyncDetail(OtherDetail otherDetail2) {

            }

            @Override
            public void onAsyncResponse(Object o) {
                handleAsyncDetail((OtherDetail) o);
            }

            @Override
            public void onFailure(String code, String message) {

            }

            @Override
            public void onResponse(Object o) {
                handleDetail((OtherDetail) o);
            }
        });
    }

    /**
     * Order matters: the engine must exist before video setup and the canvases are bound to it. A
     * video call prepares the local surface and the remote surface for otherUid before joining,
     * and joinChannel starts the call timer. parseInt throws if otherUid is not numeric.
     */
    private void startCall() {
        createRtcEngine();
        setupVideo();
        if (callType == 4) {
            setupLocalVideo();
            renderRemoteVideo(Integer.parseInt(otherUid));
        }
        joinChannel();
        refreshAccount();
    }

    /**
     * If the engine cannot be created, the invite is ended, the voice status and call state are
     * reset to 0, the screen finishes, and the failure is rethrown as a RuntimeException.
     */
    private void createRtcEngine() {
        try {
            rtcEngine = RtcEngine.create(getBaseContext(), "", engineEventHandler);//创建engine
            rtcEngine.setParameters("{\"rtc.log_filter\": 1024}");//日志过滤级别
            rtcEngine.setLogFile(LogFileUtils.getLogFile());
        } catch (Exception e) {
            AgoraManager.getInstance().endInvite(channelName, otherUid);
            ApiClient.syncVoiceStatus(0);
            AgoraManager.getInstance().setState(0);
            finish();
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    /**
     * A voice call disables video. A video call enables it, starts the YUV pre-processing that
     * onDestroy stops, and sets the video profile and quality options.
     */
    private void setupVideo() {
        if (callType == 3) {
            rtcEngine.disableVideo();
        } else {
            rtcEngine.enableVideo();
            yuvEnhancer = new AgoraYuvEnhancer(this);
            yuvEnhancer.StartPreProcess();
            rtcEngine.setVideoProfile(30, false);
            rtcEngine.setVideoQualityParameters(true);
        }
    }

    /**
     * The local canvas is bound to this user's numeric id and placed in the small window with the
     * media-overlay z-order.
     */
    private void setupLocalVideo() {
        localSurface = RtcEngine.CreateRendererView(getBaseContext());
        localSurface.setZOrderMediaOverlay(true);
        if (mLocalView == null) {
            mLocalView = findViewById(R.id.ps);
        }
        mLocalView.addView(localSurface);
        rtcEngine.setupLocalVideo(new VideoCanvas(localSurface, 3, Integer.parseInt(myUid)));
    }

    /**
     * joined is set first so a later acceptCall or permission result cannot start the call again.
     */
    private void joinChannel() {
        joined = true;
        rtcEngine.joinChannel(null, channelName, "0", Integer.parseInt(UserManager.getInstance().getUser().getUid()));//加入频道
        //通话会话ID
        CallSession.callId = ("1".equals(genderId) ? myUid : otherUid) + "_"
                + ("1".equals(genderId) ? otherUid : myUid) + "_"
                + channelName;
        ApiClient.syncVoiceStatus(1);//同步通话状态
        AgoraManager.getInstance().setState(2);
        startCallTimer();
    }


    /**
     * 每秒计时，每满一分钟上报一次通话时长
     */
    private void startCallTimer() {
        // Each tick first reports when elapsedSeconds is a multiple of 60 and then increments it,
        // so reports go out at 0, 60, 120 and so on, at the start of each minute. The caller
        // returns before the text update because its tvTime shows the remaining balance time from
        // refreshAccount.
        elapsedSeconds = 0;
        try {
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(() -> {
                        if (elapsedSeconds % 60 == 0) {
                            reportCallTime(elapsedSeconds, "1".equals(genderId));
                        }
                        elapsedSeconds++;
                        if ("1".equals(genderId)) {
                            return;
                        }
                        updateElapsedText(elapsedSeconds);//show timer
                    });
                }
            };
            // Kept in timerTask so the hang-up button can cancel it; it starts at once and repeats
            // every 1000 ms.
            scheduler.schedule(timerTask = task, 0, 1000);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 每分钟收费
     */
    private void reportCallTime(final long elapsedSeconds, final boolean isCollect) {
        // The parameter shadows the field with the same name. calltime is the time paid through,
        // elapsed plus 60: the report at 0 sends 60 and the report at 60 sends 120. callType is
        // "0" on the collecting side and "1" otherwise, and sessionid puts the collecting side's
        // uid first.
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", myUid);
        map.put("otheruid", otherUid);
        map.put("type", String.valueOf(callType != 3 ? 4 : 3));
        map.put("callType", isCollect ? "0" : "1");
        map.put("sessionid", (isCollect ? myUid : otherUid) + "_" + (isCollect ? otherUid : myUid) + "_" + channelName);
        map.put("calltime", String.valueOf(elapsedSeconds + 60));
        ApiClient.payAuthByMap(map, new ResponseListener() {
            public void handleResponse(String s) {
                refreshAccount();
                // The channel headcount is checked from the second report on, so the first minute
                // is never cut short by that check.
                if (elapsedSeconds >= 60) {
                    checkChannelState();
                }

                UserBean u = UserManager.getInstance().getUser();
                // The freeVideo flag is cleared and saved after the first charge attempt, whether
                // it succeeds or fails.
                if (u != null && u.getFreeVideo() == 1) {
                    u.setFreeVideo(0);
                    App.getInstance().setUser(u, true);
                }
            }

            public void handleAsync(String s) {

            }

            @Override
            public void onAsyncResponse(Object o) {
                handleAsync((String) o);
            }

            @Override
            public void onFailure(String code, String message) {
                // A failed charge shows the server message and ends the call.
                ToastUtils.show(message);
                endCall();

                UserBean u = UserManager.getInstance().getUser();
                if (u != null && u.getFreeVideo() == 1) {
                    u.setFreeVideo(0);
                    App.getInstance().setUser(u, true);
                }
            }

            @Override
            public void onResponse(Object o) {
                handleResponse((String) o);
            }
        });
    }

    /**
     * Splits seconds into hours, minutes and seconds for the format: 3725 gives 1, 2 and 5; below
     * an hour only minutes and seconds are passed, so 125 gives 2 and 5.
     */
    @SuppressLint("DefaultLocale")
    private void updateElapsedText(long elapsedTime) {
        if (isFinishing()) {
            return;
        }
        String text;
        if (elapsedTime >= 3600) {
            text = String.format("", elapsedTime / 3600, elapsedTime % 3600 / 60, elapsedTime % 60);
        } else {
            text = String.format("", elapsedTime % 3600 / 60, elapsedTime % 60);
        }
        tvTime.setText(text);
    }

    /**
     * 结束通话
     */
    private void endCall() {
        // Leaves the channel and detaches both canvases if the engine exists, stops the timer,
        // marks the call hung up, resets the server and local status, records HANGUP with
        // elapsedSeconds and closes the screen.
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
            rtcEngine.setupRemoteVideo(null);
            rtcEngine.setupLocalVideo(null);
        }
        if (scheduler != null) {
            scheduler.cancel();
        }
        scheduler = null;
        hungUp = true;
        ApiClient.syncVoiceStatus(0);
        AgoraManager.getInstance().setState(0);
        sendCallMessage(elapsedSeconds, CallReason.HANGUP);
        finish();
    }

    /**
     * Used from onUserOffline so a call already ended by this side is not ended again.
     */
    private void endCallIfActive() {
        if (!hungUp) {
            endCall();
        }
    }

    //检查频道内人数，对方不在时结束通话
    private void checkChannelState() {
        // Ends the call unless the queried channel exists and has at least two users; errors from
        // the query are ignored.
        ApiClient.queryAgoraChannel(channelName, new VideoChatViewActivity.ChannelCallback() {
            @Override
            public void onChannelInfo(String resp) {
                if (isFinishing()) {
                    return;
                }
                ChannelInfo channelInfo = JsonUtils.fromJson(resp, ChannelInfo.class);
                String msg;
                if (channelInfo.getData().isChannel_exist()) {
                    if (channelInfo.getData().getTotal() >= 2) {
                        return;
                    }
                    msg = "";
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

    //刷新账户
    private void refreshAccount() {
        // On the caller side the remaining call time in seconds is ycoinBalance * 60 /
        // feePerMinute, so a balance of 100 at 20 per minute gives 300. A fee of 0 would make this
        // long division throw ArithmeticException.
        UserManager.getInstance().refreshAccount(new AccountCallback() {
            @Override
            public void onSuccess(Acount acount) {
                if (isFinishing()) {
                    return;
                }
                ycoinBalance = Integer.parseInt(acount.getYcoin());
                feePerMinute = acount.getFeeRulers().subYNumber(MessageType.VIDEO_CALL);
                if ("1".equals(genderId)) {
                    showRemainingTime(ycoinBalance * 60L / feePerMinute);
                }
            }

            @Override
            public void onError(String code, String msg) {
            }
        });
    }

    /**
     * The argument is the seconds value from refreshAccount: 300 gives 5 and 0, 45 gives 0 and 45.
     */
    @SuppressLint("DefaultLocale")
    private void showRemainingTime(long leftMinutes) {
        if (isFinishing()) {
            return;
        }
        long min = leftMinutes / 60;
        long sec = leftMinutes % 60;
        String time = null;
        if (min == 0) {
            time = String.format("", sec);
        } else if (min > 0) {
            time = String.format("", min, sec);
        }
        tvTime.setText(time);
    }

    /**
     * The dialog is given the current balance. Confirm opens recharge, and a chosen gift is sent
     * to otherUid. Failure code 122 opens recharge instead of a toast, and success plays the gift
     * as sent (source 1) and refreshes the balance.
     */
    private void showGiftDialog() {
        GiftPickerDialog dialog = new GiftPickerDialog(this);
        dialog.setCount(ycoinBalance);
        dialog.setListener(new GiftPickerDialog.GiftSelectListener() {
            @Override
            public void onConfirm() {
                GiftUi.showRecharge(hostActivity);
            }

            @Override
            public void onGiftSelected(final int pos) {
                ChatManager.getInstance().sendGift(Long.parseLong(otherUid), pos, new ChatManager.SendListener() {
                    @Override
                    public void onFailure(ChatMessage chatMessage, int code, String msg) {
                        if (isFinishing()) {
                            return;
                        }
                        if (code != 122) {
                            ToastUtils.show(TextUtils.isEmpty(msg) ? "" : msg);
                        } else {
                            GiftUi.showRecharge(hostActivity);
                        }
                    }

                    @Override
                    public void onSuccess(ChatMessageResponse message) {
                        if (isFinishing()) {
                            return;
                        }
                        showGiftAnimation(message.getChatMessage(), 1);
                        refreshAccount();
                    }
                });
            }

        });
        dialog.show();
    }

    /**
     * The caller plays a resource URI of this package and the callee the default ringtone. An
     * existing player is stopped and reset for reuse; a new one loops and starts from its prepared
     * listener. Load errors are only printed, so the call goes on without sound.
     */
    protected void playRingtone() {
        Uri uri;
        if ("1".equals(genderId)) {
            uri = Uri.parse("android.resource://" + getPackageName() + "");//set raw ring
        } else {
            uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        }
        if (ringPlayer == null) {
            ringPlayer = new MediaPlayer();
            ringPlayer.setLooping(true);
            ringPlayer.setOnPreparedListener((mp) -> ringPlayer.start());
        } else {
            ringPlayer.stop();
            ringPlayer.reset();
        }
        try {
            ringPlayer.setDataSource(this, uri);
            ringPlayer.prepare();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    //show gift动画
    public void showGiftAnimation(final ChatMessage ChatMessage, final int source) {
        // The bitmap is loaded with Picasso's blocking get on a new thread, because that load is
        // not allowed on the main thread. The image view is then added and animated on the UI
        // thread, and any failure is only printed.
        new Thread(() -> {
            try {
                GiftMessage giftMessage = GiftMessage.parse(ChatMessage.getContent());
                Drawable drawable = new BitmapDrawable(Picasso.with(this).load(giftMessage.getGift().getImg()).get());
                runOnUiThread(() -> {
                    try {
                        ToastUtils.show((source == 1 ? "" : "") + giftMessage.getGift().getName());
                        ImageView giftImage = new ImageView(this);
                        giftImage.setImageDrawable(drawable);
                        ConstraintLayout.LayoutParams rlp = new ConstraintLayout.LayoutParams(DensityUtil.dpToPx(this, 84),
                                DensityUtil.dpToPx(this, 65));
                        // Centres an 84 x 65 dp image: on a 1080 px wide screen at 3x density the
                        // width is 252 px, so x is 540 - 126 = 414.
                        giftImage.setX(App.screenWidth / 2 - DensityUtil.dpToPx(this, 84) / 2);
                        giftImage.setY(App.screenHeight / 2 - DensityUtil.dpToPx(this, 65) / 2);
                        addContentView(giftImage, rlp);

                        AnimUtils.startGiftAnimation(giftImage, new PointF(App.screenWidth / 2 - DensityUtil.dpToPx(this, 84) / 2,
                                App.screenHeight / 2 - DensityUtil.dpToPx(this, 65) / 2));

                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                });
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }).start();
    }

    /**
     * Can be called repeatedly: the null check and reset make later calls do nothing.
     */
    protected void stopRingtone() {
        if (ringPlayer != null) {
            ringPlayer.stop();
            ringPlayer.release();
            ringPlayer = null;
        }
    }


    /**
     * Subscribes to EventCancelInvite on the main thread with an empty body.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(EventCancelInvite event) {
    }

    /**
     * Code 22 is the audio permission: on grant it moves on to the camera permission under code
     * 23, and on denial the screen closes. Code 23 starts the call if it has not joined yet, and
     * denial closes the screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 22: {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkPermission(android.Manifest.permission.CAMERA, 23);
                } else {
                    showToast("");
                    finish();
                }
                break;
            }
            case 23: {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (!joined) {
                        startCall();
                    }
                } else {
                    showToast("");
                    finish();
                }
            }
        }
    }
}
