/*
 * Runs a timed betting room screen. On creation it reads the RoomInfo passed in the intent,
 * requests microphone permission and starts a 15-second round with the 100 coin preselected. Only
 * a granted permission creates the Agora RtcEngine and joins the room's channel; the engine's
 * callbacks then hop to the UI thread to add users to roomInfos when they join and remove them
 * when they go offline. Tapping a coin makes it the one selected coin, and tapping one of three
 * target images flies copies of the selected coin from their captured start positions toward that
 * target. leaveRoom stops the timer, leaves the channel, notifies the server and destroys the
 * engine.
 */
package com.midalio.android.fate_it.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.RoomInfo;
import com.midalio.android.fate_it.dialog.LuckPanDialog;
import com.midalio.android.fate_it.call.AgoraManager;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.ui.base.BaseActivity;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.utils.AnimUtils;
import com.midalio.android.fate_it.utils.DensityUtil;
import com.xrzs.media.voip.CallSession;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.util.HashMap;
import java.util.Map;

public class HappyRoomActivity extends BaseActivity {

    @Bind(R.id.ie)
        //20
            ImageView imgCoin20;
    @Bind(com.yfb.android.tcma.R.id.img_coin50)
            //50
            ImageView imgCoin50;
    @Bind(R.id.ic)
            //100
            ImageView imgCoin100;
    @Bind(R.id.ig)
            //500
            ImageView imgCoin500;
    @Bind(R.id.id)
            //1000
            ImageView imgCoin1000;
    /**
     * The three tap targets; clickEvent sends any click that is not a coin to flyCoins with one of
     * these.
     */
    @Bind(R.id.i6)
    ImageView imgBig;
    @Bind(R.id.iu)
    ImageView imgFa;
    @Bind(R.id.ki)
    ImageView imgSmall;
    @Bind(R.id.a31)
    TextView tvTime;
    @Bind(R.id.b0)
    ConstraintLayout bodyLayout;


    /**
     * Coins flown to each target so far; each is bumped before computing the x offset, so later
     * coins land further right, and none is ever reset.
     */
    private int bigCount, faCount, smallCount;

    /**
     * Stays null until RECORD_AUDIO is granted and is set back to null by leaveRoom.
     */
    private io.agora.rtc.RtcEngine rtcEngine;

    @Override
    protected int setContentViewLayoutId() {
        return R.layout.p;
    }

    private String userId;
    private String themeId;

    private CountDownTimer countDownTimer;

    /**
     * removeUser looks entries up with uid + "", so the keys putRoomInfo stores must be in that
     * same decimal form to be found.
     */
    private Map<String,RoomInfo> roomInfos = new HashMap<>();

    private RoomInfo roomInfo;

    /**
     * Filled in ascending value order, matching getCoinView(i + 1) and coinPositions[i], so index
     * i names the same coin in all three.
     */
    private ImageView[] coinViews;

    private LuckPanDialog roomDialog;


    private Context context;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        context = this;
        CallSession.inCall = true;
        // The intent must carry a RoomInfo under "roomInfo"; without it the next line throws.
        roomInfo = (RoomInfo) getIntent().getSerializableExtra("roomInfo");
        themeId = roomInfo.getThemeId();
        // userId is later passed through Integer.parseInt for the channel join, so it must be a
        // decimal int.
        userId = UserManager.getInstance().getUser().getUid();
        // Request code 22 is matched in onRequestPermissionsResult, which is what starts voice;
        // the round below starts whatever the answer.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 22);
        roomDialog = new LuckPanDialog(this, null);

        startRound();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Captures each coin's x and y the first time the window gains focus, once layout has
            // placed them; only null slots are filled, so later focus changes keep the first
            // values.
            for(int i = 0; i < coinPositions.length; i++) {
                PointF f = new PointF();
                f.x = getCoinView(i + 1).getX();
                f.y= getCoinView(i + 1).getY();

                coinPositions[i] = (coinPositions[i] == null ? f : coinPositions[i]);
            }
        }
    }

    //记录coins的原始x y
    private PointF[] coinPositions = new PointF[5];

    private void startRound() {
        coinViews = new ImageView[]{imgCoin20, imgCoin50, imgCoin100, imgCoin500, imgCoin1000};

        imgCoin100.setSelected(true);
        AnimUtils.playSelectAnim(imgCoin100);

        // One round: a 15 s timer ticking every second updates tvTime and shows roomDialog at the
        // 10-second mark and again on finish.
        countDownTimer = new CountDownTimer(15 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                // l is milliseconds remaining; integer division gives whole seconds, so 14999
                // shows as 14 and any l from 10000 to 10999 matches the check below.
                tvTime.setText(l / 1000 + "秒");

                if (l / 1000 == 10) {
                    roomDialog.showDialog();
                }
            }

            @Override
            public void onFinish() {
                roomDialog.showDialog();
            }
        }.start();

    }

    /**
     * Returns early for an unknown uid; otherwise, if this user had eloped with a partner still in
     * the map, the partner's elope count drops by one but never below zero (2 becomes 1, 0 stays
     * 0), then the entry is removed.
     */
    private void removeUser(int uid) {
        if(roomInfos.get(uid + "") == null) {
            return;
        }
        updatePos(roomInfos.get(uid + "").getPos());

        if(roomInfos.get(uid + "").isEloped() && roomInfos.get(roomInfos.get(uid + "").geteUid()) != null) {
            int ucount = roomInfos.get(roomInfos.get(uid + "").geteUid()).getElopeNum();
            if(ucount != 0) {
                roomInfos.get(roomInfos.get(uid + "").geteUid()).setElopeNum(ucount - 1);
            }
        }
        roomInfos.remove(uid + "");
    }

    private void flyCoins(ImageView imageView) {
        // Loops over all coins but acts only on selected ones, which clickEvent keeps to one.
        for (int i = 0; i < coinViews.length; i++) {
            if (coinViews[i].isSelected()) {

                //临时的ImageView
                final ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(DensityUtil.dpToPx(this, 40), DensityUtil.dpToPx(this, 40));
                ImageView temp = new ImageView(this);
                temp.setImageDrawable(getCoinView(i + 1).getDrawable());
                // coinPositions[i] must already be filled by onWindowFocusChanged, or this line
                // throws.
                temp.setX(coinPositions[i].x);
                temp.setY(coinPositions[i].y + bodyLayout.getMeasuredHeight());
                addContentView(temp, params);

                //目标的x，y，开始飞金币
                float x, y;
                if (imageView == imgBig) {
                    bigCount++;
                    // x steps by half a coin width per coin already sent, computed in int before
                    // the float add: with an 81 px coin the first lands 81*1/2 = 40 px right of
                    // the target's left edge, the second 81 px.
                    x = imageView.getX() + coinViews[i].getMeasuredWidth() * bigCount / 2;
                    // Big coins sit a full coin height below the target's vertical middle, fa
                    // coins half a coin height below it, small coins at the middle itself.
                    y = imageView.getY() + imageView.getMeasuredHeight() / 2 +
                            coinViews[i].getMeasuredHeight();
                } else if (imageView == imgFa) {
                    faCount++;
                    x = imageView.getX() + coinViews[i].getMeasuredWidth() * faCount / 2;
                    y = imageView.getY() + imageView.getMeasuredHeight() / 2 +
                            coinViews[i].getMeasuredHeight() / 2;
                } else {
                    smallCount++;
                    x = imageView.getX() + coinViews[i].getMeasuredWidth() * smallCount / 2;
                    y = imageView.getY() +
                            imageView.getMeasuredHeight() / 2;
                }
                AnimUtils.playFlyAnim(temp, x, y);
            }
        }
    }

    private void handleRoomInfo(RoomInfo info) {
        // Only positions 1 to 7 are stored; any other pos is ignored.
        switch (info.getPos()) {
            case 7:
            case 6:
            case 5:
            case 4:
            case 3:
            case 2:
            case 1:
                putRoomInfo(info);
                break;
        }
    }

    /**
     * Asks the server for a joined user's details; a non-null result is stored unless the activity
     * is finishing, while failures and async responses are ignored.
     */
    private void requestRoomInfo(String uid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("themeId", themeId);
        params.put("room", roomInfo.getRoom());
        ApiClient.chatroomUser(params, new ResponseListener() {
            @Override
            public void onResponse(Object response) {
                handleInfo((RoomInfo) response);
            }

            @Override
            public void onAsyncResponse(Object response) {
                handleInfoAsync((RoomInfo) response);
            }

            @Override
            public void onFailure(String code, String message) {

            }

            public void handleInfo(RoomInfo info) {
                if (isFinishing()) {
                    return;
                }
                if (info != null) {
                    handleRoomInfo(info);
                }
            }

            public void handleInfoAsync(RoomInfo info) {

            }
        });
    }

    /**
     * A null view skips setSelected but is still passed to the animation call.
     */
    private void setCoinsSelected(boolean b, View... views) {
        if (b) {
            for (View view : views) {
                if (view != null) {
                    view.setSelected(true);
                }
                AnimUtils.playSelectAnim(view);
            }
        } else {
            for (View view : views) {
                if (view != null) {
                    view.setSelected(false);
                }
                AnimUtils.playDeselectAnim(view);
            }
        }

    }

    private void startVoice() {
        createRtcEngine();
        joinRtcChannel();
    }

    private void updatePos(int pos) {
        switch (pos) {
            case 7:
                break;
            case 6:
                break;
            case 5:
                break;
            case 4:
                break;
            case 3:
                break;
            case 2:
                break;
            case 1:
                break;
        }
    }

    private void putRoomInfo(RoomInfo info) {
        roomInfos.put(info.getUid(), info);
    }

    /**
     * Maps 1 to 5 to the coins in ascending value; any other index returns null.
     */
    private ImageView getCoinView(int i) {
        switch (i) {
            case 1:
                return imgCoin20;
            case 2:
                return imgCoin50;
            case 3:
                return imgCoin100;
            case 4:
                return imgCoin500;
            case 5:
                return imgCoin1000;
        }
        return null;
    }

    /**
     * Agora invokes these handlers off the UI thread, so each one that touches views or roomInfos
     * goes through runOnUiThread.
     */
    private IRtcEngineEventHandler rtcHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            HappyRoomActivity.this.runOnUiThread(() -> {
                // Once the local user is in the channel, its own roomInfo passes through the same
                // pos filter as remote users.
                handleRoomInfo(roomInfo);
            });
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            super.onAudioVolumeIndication(speakers, totalVolume);
            runOnUiThread(() -> {

            });

        }

        @Override
        public void onError(int err) {
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            HappyRoomActivity.this.runOnUiThread(() -> {

            });
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            runOnUiThread(() -> {
                requestRoomInfo(uid + "");
            });
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            runOnUiThread(() -> {
                // uid arrives as an int; removeUser turns it into the same string key form used
                // when the user was requested.
                removeUser(uid);
            });
        }

        @Override
        public void onConnectionInterrupted() {
            // A dropped connection ends the room: leave, show a toast, then finish.
            HappyRoomActivity.this.runOnUiThread(() -> {
                leaveRoom();
                ToastUtils.show("网络连接中断，退出房间！");
                finish();
            });
        }
    };

    private void createRtcEngine() {
        String appId = "YOUR_AGORA_APP_ID";
        try {
            // A creation failure becomes a RuntimeException carrying the stack trace, ending the
            // activity rather than continuing without voice.
            rtcEngine = RtcEngine.create(getBaseContext(), appId, rtcHandler);
        } catch (Exception e) {
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    private void joinRtcChannel() {
        // Joins the channel named by the room with no token and userId as the numeric uid;
        // parseInt throws NumberFormatException if userId is not a decimal int.
        rtcEngine.joinChannel(null, roomInfo.getRoom(), "Extra Optional Data",
                Integer.parseInt(userId));
    }

    private void leaveRoom() {

        AgoraManager.getInstance().leaveChannel(roomInfo.getTkchat());

        // The null checks let leaveRoom run even when permission was denied and no engine or timer
        // state exists yet.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
        }
        // rtcEngine is nulled before the static destroy so later code sees no engine rather than a
        // destroyed one.
        rtcEngine = null;

        exitRoom();

        RtcEngine.destroy();
    }

    private void exitRoom() {

        HashMap<String, String> params = new HashMap<>();
        params.put("uid", userId);
        params.put("themeId", themeId);
        params.put("room", roomInfo.getRoom());
        // The server reply is not used; leaving proceeds locally either way.
        ApiClient.leaveChatroom(params, new ResponseListener() {
            @Override
            public void onResponse(Object response) {
                handleResult((String) response);
            }

            @Override
            public void onAsyncResponse(Object response) {
                handleResultAsync((String) response);
            }

            @Override
            public void onFailure(String code, String message) {

            }

            public void handleResult(String resultCode) {


            }

            public void handleResultAsync(String resultCode) {

            }
        });
    }

    @OnClick({R.id.i6, R.id.iu, R.id.ki, R.id.ic, R.id.ig, R.id.id, R.id.ie, com.yfb.android.tcma.R.id.img_coin50})
    void clickEvent(View v) {
        // A coin click makes that coin the only selected one; every other bound id falls to
        // default and flies the selected coin toward the tapped target.
        switch (v.getId()) {
            case R.id.ic:
                setCoinsSelected(true, imgCoin100);
                setCoinsSelected(false, imgCoin20, imgCoin50, imgCoin500, imgCoin1000);
                break;
            case R.id.ig:
                setCoinsSelected(true, imgCoin500);
                setCoinsSelected(false, imgCoin20, imgCoin50, imgCoin100, imgCoin1000);
                break;
            case R.id.id:
                setCoinsSelected(true, imgCoin1000);
                setCoinsSelected(false, imgCoin20, imgCoin50, imgCoin100, imgCoin500);
                break;
            case R.id.ie:
                setCoinsSelected(true, imgCoin20);
                setCoinsSelected(false, imgCoin50, imgCoin100, imgCoin500, imgCoin1000);
                break;
            case com.yfb.android.tcma.R.id.img_coin50:
                setCoinsSelected(true, imgCoin50);
                setCoinsSelected(false, imgCoin20, imgCoin100, imgCoin500, imgCoin1000);
                break;
            default:
                // v is matched by identity; a view that is neither imgBig nor imgFa is treated as
                // imgSmall.
                flyCoins(imgBig == v ?
                        imgBig : (imgFa == v ? imgFa : imgSmall));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // leaveRoom runs before the default back handling finishes the activity, so the channel
        // and server session are released first.
        leaveRoom();
        super.onBackPressed();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // Runs on every destroy, including finish after a denied permission or lost connection, so
        // the timer and engine are released and inCall is cleared even if leaveRoom never ran.
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        RtcEngine.destroy();
        CallSession.inCall = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 22 is handled; a grant starts voice, while a denial or an empty
        // result, as from a cancelled request, shows a toast and finishes.
        switch (requestCode) {
            case 22:
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startVoice();
                } else {
                    ToastUtils.show("No permission for " + Manifest.permission.RECORD_AUDIO);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
