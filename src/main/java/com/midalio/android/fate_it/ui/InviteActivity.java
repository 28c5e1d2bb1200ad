/*
 * Shows an incoming voice or video call invitation full screen over the lock screen, plays a
 * ringtone, and offers hang-up and answer buttons. The EventInvite comes from the "msg" intent
 * extra, and the app state is set to 6 while the screen is shown and back to 0 on destroy.
 * Answering runs a chain: startCall sends a permission check, checkAndCall refreshes the account
 * and compares its coin balance with the call fee, and the code then either shows a recharge
 * dialog or starts VideoChatViewActivity1 and finishes. The progress dialog from startCall is
 * dismissed on each failure path, on coin shortage and in onPause.
 */
package com.midalio.android.fate_it.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.weltetia.android.push.MessageType;
import com.jdd.zwb.R;
import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.bean.Acount;
import com.midalio.android.fate_it.bean.EventInvite;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.ui.custom.BlurTransformation;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.ui.login.session.AccountCallback;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.utils.DialogManager;

import java.util.HashMap;

public class InviteActivity extends Activity {


    /**
     * Butter Knife assigns these fields through InviteActivity$$ViewBinder, so they cannot be
     * private.
     */
    @Bind(R.id.i5) ImageView imgBg;
    @Bind(R.id.j7) ImageView imgHead;
    @Bind(R.id.a0r) TextView tvName;
    @Bind(R.id.a38) TextView tvType;
    @Bind(R.id.a3g) TextView tvWait;

    @Bind(R.id.j4) ImageView imgHangUp;
    @Bind(R.id.i3) ImageView imgAns;
    /**
     * Stays null when the intent has no "msg" extra; the views then keep their layout defaults and
     * the answer button does nothing.
     */
    private EventInvite invite;

    /**
     * Counts replays of the ringtone; the completion listener only replays while this is 0.
     */
    private int playCount;
    private MediaPlayer player;
    /**
     * Both values are filled by the account refresh in checkAndCall; feeRules is null until then,
     * so the fee helpers can only run inside that callback.
     */
    private int coinBalance = 0;
    private Acount.Rules feeRules;

    /**
     * Dismisses the progress dialog first so it does not remain behind the recharge dialog. The
     * pay callbacks are empty and the caller returns without finish(), so after a recharge the
     * user stays here and can tap answer again.
     */
    private void showCoinShortage() {
        DialogManager.getInstance().dismissProgress();
        RechargeDialog rechargeDialog = new RechargeDialog(this, this,"Y币不足(聊天，送礼物等都需要Y币奥)");
        rechargeDialog.setResultListener(new RechargeDialog.OnPayResultListener() {
            @Override
            public void onPaySuccess() {
            }

            @Override
            public void onPayFailed(int code, String msg) {
            }
        });

        rechargeDialog.showIfActive();
    }

    /**
     * Shows progress and sends uid, otheruid and msgType to checkPower. Only the main onResponse
     * continues, to checkAndCall, and its body is not inspected. The async response is ignored,
     * and a failure hides progress and shows the server message.
     */
    private void startCall(final int callType, int msgType, final String otheruid) {
        DialogManager.getInstance().showProgress(this, "正在启动通话······");
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", UserManager.getInstance().getUser().getUid());
        map.put("otheruid", otheruid);
        map.put("type", msgType+"");
        ApiClient.checkPower(map, new ResponseListener() {
            public void handleResponse(String response) {
                checkAndCall(callType, otheruid);
            }

            public void handleAsyncResponse(String response) {
            }

            @Override
            public void onAsyncResponse(Object response) {
                handleAsyncResponse((String) response);
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                DialogManager.getInstance().dismissProgress();
                ToastUtils.show(errorMessage);

            }
        });
    }







    private int voiceCallFee(){
        return this.feeRules.subYNumber(MessageType.VOICE_CALL);
    }
    private int videoCallFee(){
        return this.feeRules.subYNumber(MessageType.VIDEO_CALL);
    }
    /**
     * Refreshes the account, stores the balance and fee rules, then checks the balance against the
     * fee for callType. Example: balance 5 with a voice fee of 10 shows the shortage dialog and
     * keeps this screen open.
     */
    public void checkAndCall(final int callType, final String otheruid){

        final UserManager userManager = UserManager.getInstance();

        userManager.refreshAccount(new AccountCallback() {
            @Override
            public void onSuccess(Acount account) {
                // Integer.parseInt throws NumberFormatException if getYcoin is not a plain integer
                // string.
                coinBalance = Integer.parseInt(account.getYcoin());
                feeRules = account.getFeeRulers();


                if(callType == 0){
                    if(coinBalance<voiceCallFee()) {
                        showCoinShortage();
                        return;
                    }
                    // go on make voice call
                    Intent intent = new Intent(InviteActivity.this, VideoChatViewActivity1.class);
                    intent.putExtra("uid", otheruid);
                    intent.putExtra("name", invite.getName());
                    // The type extra is 3 on this voice branch and 4 on the video branch; no other
                    // value is sent.
                    intent.putExtra("type", 3);
                    startActivity(intent);
                }
                else if(callType == 1){
                    // The video call also goes ahead on a short balance when getFreeVideo is
                    // nonzero. Example: balance 0, fee 20, freeVideo 1 starts the call.
                    if(coinBalance< videoCallFee() && userManager.getUser().getFreeVideo() == 0) {
                        showCoinShortage();
                        return;
                    }
                    // go on make video call
                    Intent intent = new Intent(InviteActivity.this, VideoChatViewActivity1.class);
                    intent.putExtra("uid", otheruid);
                    intent.putExtra("name", invite.getName());
                    intent.putExtra("type", 4);
                    startActivity(intent);
                }
                // Reached after either branch, and also for a callType other than 0 or 1, which
                // finishes without starting a call.
                finish();

            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // Only hides the progress dialog; the invite screen stays open.
                DialogManager.getInstance().dismissProgress();
            }
        });
    }

    private void loadInvite(Bundle savedInstanceState) {
        // Reset to 0 in onDestroy.
        App.getInstance().setState(6);

        invite = (EventInvite) getIntent().getSerializableExtra("msg");
        if (invite != null) {
            // The photo goes unblurred into imgBg and the avatar into imgHead with
            // BlurTransformation(20). Both requests skip Picasso's memory cache and use RGB_565,
            // which takes two bytes per pixel instead of four.
            Picasso.with(this).load(invite.getPhoto())
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .config(Bitmap.Config.RGB_565)
                    .into(imgBg);
            Picasso.with(this).load(invite.getAvatar())
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .transform(new BlurTransformation(20))
                    .config(Bitmap.Config.RGB_565)
                    .into(imgHead);
            tvName.setText(invite.getName());
            // Message type 13 is shown as a video invite; any other type is shown as voice.
            tvType.setText(invite.getMsgType() == 13 ? "邀请你视频聊天" : "邀请你语音聊天");
        }

        if (player != null) {
            player.reset();
        }
        player = MediaPlayer.create(this, R.raw.a1);
        player.start();

        // replay the ringtone once more after the first completion
        player.setOnCompletionListener(mp -> {
            try {
                // Replays only once, so the ringtone plays twice in total and then stops.
                if (playCount == 0) {
                    player.start();
                    playCount++;
                }
            } catch (Exception e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        });

        imgHangUp.setOnClickListener(view -> {
            // Stops the ringtone only if it is playing; the player itself is released in
            // onDestroy.
            if (player != null && player.isPlaying()) player.reset();

            finish();
        });
        imgAns.setOnClickListener(view -> {
            if (player != null && player.isPlaying()) player.reset();
            if (invite == null) return;
            // msgType 13 maps to callType 1 (video) and anything else to 0 (voice). The permission
            // check is sent with the invite's own type.
            final int type = invite.getMsgType() == 13 ? 1 : 0;
            startCall(type, invite.getMsgType(), invite.getUid());


        });
    }

    /**
     * Swallows back presses, so the invite can only be closed with hang-up or answer.
     */
    @Override
    public void onBackPressed() {
        // do not back
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Fullscreen, plus flags that let the window appear over the lock screen, turn the screen
        // on and keep it on.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);


        setContentView(R.layout.r);
        // Must run after setContentView so the ids exist, and before loadInvite, which uses the
        // bound views.
        ButterKnife.bind(this);
        loadInvite(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Restores the state set in loadInvite, nulls the bound views and releases the media
        // player.
        App.getInstance().setState(0);
        ButterKnife.unbind(this);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    protected void onPause() {
        // Also runs when VideoChatViewActivity1 covers this screen, which clears the "正在启动通话"
        // progress on a successful answer.
        DialogManager.getInstance().dismissProgress();
        super.onPause();
    }
}
