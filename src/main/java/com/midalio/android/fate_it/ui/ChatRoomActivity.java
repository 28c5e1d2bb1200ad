package com.midalio.android.fate_it.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midalio.android.fate_it.bean.RoomInfo;
import com.midalio.android.fate_it.call.AgoraManager;
import com.midalio.android.fate_it.dialog.UserActionPicker;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.service.FloatChatWindowService;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.xrzs.media.voip.CallSession;
import com.xrzs.media.voip.bean.EventLogoutChannel;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The chat room matched by ChatRoomThemeActivity (extra "roomInfo"): joins the room's message
 * channel (tkchat) and, once RECORD_AUDIO is granted, its voice channel (room); lists who sits on
 * which seat as users join and leave, a tap on another member's seat opening UserActionPicker;
 * leaving the screen leaves the room on the server. Leaving it for another app (Home) keeps the
 * room and shows FloatChatWindowService's entry, which brings this screen back or, closed, leaves
 * the room (EventLogoutChannel).
 */
public class ChatRoomActivity extends FragmentActivity {

    private RoomInfo roomInfo;
    private String userId;
    private RtcEngine rtcEngine;
    private boolean left;
    private LinearLayout seatsLayout;
    // seat → the user on it
    private final Map<Integer, RoomInfo> seats = new TreeMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        roomInfo = (RoomInfo) getIntent().getSerializableExtra("roomInfo");
        userId = UserManager.getInstance().getUser().getUid();
        CallSession.inCall = true;
        EventBus.getDefault().register(this);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        TextView titleText = new TextView(this);
        if (roomInfo.getRole() != null) {
            titleText.setText(roomInfo.getRole().getTitle());
        }
        seatsLayout = new LinearLayout(this);
        seatsLayout.setOrientation(LinearLayout.VERTICAL);
        Button leaveButton = new Button(this);
        leaveButton.setText("退出房间");
        leaveButton.setOnClickListener(v -> onBackPressed());
        root.addView(titleText);
        root.addView(seatsLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(leaveButton);
        setContentView(root);

        putSeat(roomInfo);
        AgoraManager.getInstance().joinChannel(roomInfo.getTkchat());
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            startVoice();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 22);
        }
    }

    private void putSeat(RoomInfo info) {
        seats.put(info.getPos(), info);
        showSeats();
    }

    private void removeSeat(String uid) {
        for (Map.Entry<Integer, RoomInfo> e : seats.entrySet()) {
            if (uid.equals(e.getValue().getUid())) {
                seats.remove(e.getKey());
                break;
            }
        }
        showSeats();
    }

    /** A row per seat; a tap on another member's seat opens the actions about that member. */
    private void showSeats() {
        seatsLayout.removeAllViews();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (RoomInfo info : seats.values()) {
            TextView seat = new TextView(this);
            seat.setPadding(0, padding, 0, padding);
            StringBuilder builder = new StringBuilder();
            builder.append("座位").append(info.getPos()).append("  ");
            builder.append(info.getRole() != null ? info.getRole().getTitle() : info.getUid());
            if (userId.equals(info.getUid())) {
                builder.append("（我）");
            } else {
                seat.setOnClickListener(v -> new UserActionPicker(this, roomInfo, info, () -> {
                    // one elope request at a time: the picker refuses a second one
                    roomInfo.setEloped(true);
                    roomInfo.seteUid(info.getUid());
                    ToastUtils.show("私奔请求已发送");
                }).showDialog());
            }
            seat.setText(builder.toString());
            seatsLayout.addView(seat);
        }
    }

    private void startVoice() {
        try {
            rtcEngine = RtcEngine.create(getBaseContext(), "YOUR_AGORA_APP_ID", rtcHandler);
        } catch (Exception e) {
            ToastUtils.show("语音初始化失败");
            return;
        }
        rtcEngine.joinChannel(null, roomInfo.getRoom(), "Extra Optional Data", Integer.parseInt(userId));
    }

    private void requestRoomInfo(String uid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("themeId", roomInfo.getThemeId());
        params.put("room", roomInfo.getRoom());
        ApiClient.chatroomUser(params, new ResponseListener<RoomInfo>() {
            @Override
            public void onResponse(RoomInfo info) {
                if (!isFinishing() && info != null) {
                    putSeat(info);
                }
            }

            @Override
            public void onAsyncResponse(RoomInfo info) {
            }

            @Override
            public void onFailure(String code, String msg) {
            }
        });
    }

    private final IRtcEngineEventHandler rtcHandler = new IRtcEngineEventHandler() {
        @Override
        public void onUserJoined(int uid, int elapsed) {
            runOnUiThread(() -> requestRoomInfo(uid + ""));
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            runOnUiThread(() -> removeSeat(uid + ""));
        }

        @Override
        public void onConnectionInterrupted() {
            runOnUiThread(() -> {
                ToastUtils.show("网络连接中断，退出房间！");
                leaveRoom();
                finish();
            });
        }
    };

    /**
     * Leaves the message channel, the voice channel and the room on the server, once.
     */
    private void leaveRoom() {
        if (left) {
            return;
        }
        left = true;
        AgoraManager.getInstance().leaveChannel(roomInfo.getTkchat());
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
            rtcEngine = null;
            RtcEngine.destroy();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", userId);
        params.put("themeId", roomInfo.getThemeId());
        params.put("room", roomInfo.getRoom());
        ApiClient.leaveChatroom(params, null);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(EventLogoutChannel event) {
        leaveRoom();
        finish();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        startService(new Intent(this, FloatChatWindowService.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        stopService(new Intent(this, FloatChatWindowService.class));
    }

    @Override
    public void onBackPressed() {
        leaveRoom();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        leaveRoom();
        CallSession.inCall = false;
        EventBus.getDefault().unregister(this);
        stopService(new Intent(this, FloatChatWindowService.class));
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 22) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startVoice();
            } else {
                ToastUtils.show("需要录音权限才能语音聊天");
            }
        }
    }
}
