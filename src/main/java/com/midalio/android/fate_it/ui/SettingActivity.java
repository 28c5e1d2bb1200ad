/*
 * Runs the settings screen, with onClick dispatching each row tap to one of several actions: flip
 * a local notification switch, open another screen, flip a server-side close flag, open a hidden
 * chat-by-ID dialog, or log out. initData calls initViews. initViews reads the user's gender,
 * restores the toggles from TipSettings, wires the listeners and starts loadCloseState, whose
 * response sets closeToggle and isClosed. toggleCloseState sends a switch request and then reloads
 * that state. Logout clears user, chat, preference and social-login state, then opens
 * SplashActivity and finishes this screen.
 */
package com.midalio.android.fate_it.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.weltetia.android.push.provider.ChatMessageDao;
import com.jdd.zwb.R;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.SplashActivity;
import com.midalio.android.fate_it.call.AgoraManager;
import com.midalio.android.fate_it.bean.EventCloseActivity;
import com.midalio.android.fate_it.bean.OtherDetail;
import com.midalio.android.fate_it.dialog.PickerDialog;
import com.midalio.android.fate_it.manager.ChatManager;
import com.midalio.android.fate_it.manager.TipSettings;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.ui.base.BaseFragmentActivity;
import com.midalio.android.fate_it.ui.custom.MaterialEditText;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.ui.mine.UserModifyPwdAct;
import com.midalio.android.fate_it.utils.PrefsManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings screen: notification toggles stored through PrefsManager, a server-side close switch shown
 * only when gender is "2", and a chat-by-ID dialog opened by five quick taps on vr.
 */
public class SettingActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    /**
     * The checked state is restored as the inverse of TipSettings.getNotifyTip() and is flipped by
     * toggleSetting.
     */
    private ToggleButton notifyToggle;

    private ToggleButton soundToggle;

    private ToggleButton vibrateToggle;

    private ToggleButton exitToggle;

    private ToggleButton closeToggle;

    /**
     * The current user's gender id, read in initViews. It decides whether specialLayout is shown
     * ("2") and is compared with the looked-up user's gender in the ID dialog.
     */
    private String gender;

    /**
     * Built lazily on the first showChatIdDialog call and reused after that.
     */
    private MaterialDialog idDialog;

    /**
     * Row that calls toggleCloseState when tapped. It is visible only when gender equals "2".
     */
    private LinearLayout specialLayout;

    /**
     * Written only by loadCloseState: true when the server's isClose field is 0.
     */
    private boolean isClosed;
    /**
     * Uptime timestamps of the last five taps on vr, oldest first. All slots start at 0, so at
     * least five taps are needed before the oldest slot can fall inside the two-second window.
     */
    long[] mHits = new long[5];

    /**
     * 切换按钮的状态
     */
    private void toggleSetting(ToggleButton button) {
        // The tag must be a numeric string, because Integer.parseInt throws on null or non-numeric
        // text. Tags other than 1 to 4 change only the button's look and checked state.
        String tag = (String)button.getTag();
        if (!button.isChecked()) {

            // on
            button.setBackgroundResource(R.drawable.rl);
            // An unchecked button becomes checked, and the tag's preference key is stored as true.
            button.setChecked(true);

            switch (Integer.parseInt(tag)) {
                case 1:
                    PrefsManager.getInstance().putBoolean(
                            "msgTip", true);
                    // Turning tag 1 on hides the w4 and w6 rows, which are the sound and vibrate
                    // rows that onClick routes.
                    findViewById(R.id.w4).setVisibility(View.GONE);
                    findViewById(R.id.w6).setVisibility(View.GONE);
                    break;
                case 2:
                    PrefsManager.getInstance().putBoolean(
                            "snikTip", true);
                    break;
                case 3:
                    PrefsManager.getInstance().putBoolean(
                            "voiceTip", true);
                    break;
                case 4:
                    PrefsManager.getInstance().putBoolean(
                            "exitTip", true);
                    break;

            }

        } else {
            // off
            button.setBackgroundDrawable(null);
            // A checked button becomes unchecked, and the tag's preference key is stored as false.
            button.setChecked(false);

            switch (Integer.parseInt(tag)) {
                case 1:
                    PrefsManager.getInstance().putBoolean(
                            "msgTip", false);
                    // Turning tag 1 off shows the sound and vibrate rows again and re-syncs their
                    // toggles from TipSettings, using the same inverted mapping as
                    // restoreToggleStates.
                    findViewById(R.id.w4).setVisibility(View.VISIBLE);
                    findViewById(R.id.w6).setVisibility(View.VISIBLE);
                    soundToggle.setChecked(!TipSettings.getSoundTip());
                    vibrateToggle.setChecked(!TipSettings.getVibrateTip());
                    break;
                case 2:
                    PrefsManager.getInstance().putBoolean(
                            "snikTip", false);
                    break;
                case 3:
                    PrefsManager.getInstance().putBoolean(
                            "voiceTip", false);
                    break;
                case 4:
                    PrefsManager.getInstance().putBoolean(
                            "exitTip", false);
                    break;

            }
        }
    }

    private void openActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    private void initViews() {
        // gender is read before anything else here because specialLayout visibility below depends
        // on it, and so does the later ID-dialog check.
        gender = UserManager.getInstance().getUser().getGenderId();

        notifyToggle = (ToggleButton)findViewById(R.id.vy);
        soundToggle = (ToggleButton)findViewById(R.id.w5);
        vibrateToggle = (ToggleButton)findViewById(R.id.w7);
        exitToggle = (ToggleButton)findViewById(R.id.w1);
        closeToggle = (ToggleButton)findViewById(R.id.vu);

        // Toggle states are restored before any click listener is attached, so no tap can act on a
        // toggle that still shows its layout default.
        restoreToggleStates();

        findViewById(R.id.vx).setOnClickListener(this);
        findViewById(R.id.w4).setOnClickListener(this);
        findViewById(R.id.w6).setOnClickListener(this);
        findViewById(R.id.w0).setOnClickListener(this);

        specialLayout = (LinearLayout)findViewById(R.id.vt);
        specialLayout.setOnClickListener(this);

        // Any gender value other than "2", including null, hides the close-switch row.
        specialLayout.setVisibility("2".equals(gender) ? View.VISIBLE : View.GONE);

        findViewById(R.id.vz).setOnClickListener(this);
        findViewById(R.id.vv).setOnClickListener(this);
        findViewById(R.id.w3).setOnClickListener(this);
        findViewById(R.id.w2).setOnClickListener(this);
        findViewById(R.id.vp).setOnClickListener(this);

        findViewById(R.id.vr).setOnClickListener(this);
        findViewById(R.id.vw).setOnClickListener(this);

        // The request started here is asynchronous. Until it answers, closeToggle keeps whatever
        // state the layout gave it.
        loadCloseState();

    }

    private void restoreToggleStates() {
        // Each toggle is checked when its TipSettings flag is false. When notifications are off,
        // the sound and vibrate rows are also hidden.
        notifyToggle.setChecked(!TipSettings.getNotifyTip());
        soundToggle.setChecked(!TipSettings.getSoundTip());
        vibrateToggle.setChecked(!TipSettings.getVibrateTip());
        exitToggle.setChecked(!TipSettings.getExitTip());
        if (!TipSettings.getNotifyTip()) {
            findViewById(R.id.w4).setVisibility(View.GONE);
            findViewById(R.id.w6).setVisibility(View.GONE);
        }
    }

    private void showPickerDialog() {
        // The picked value is only logged under the tag "111". Nothing is stored or sent.
        PickerDialog.show(context, getSupportFragmentManager(),
                value -> Log.d("111", "" + value));
    }

    /**
     * 退出
     */
    private    MaterialDialog logoutDialog = null;

    /**
     * The dialog is created on the first call and reused on later calls, so its button handlers
     * are built only once.
     */
    private void showLogoutDialog() {
        if (logoutDialog == null) {
            logoutDialog = new MaterialDialog(this).setTitle("\u9000\u51fa\u767b\u5f55")
                    .setMessage("\u786e\u5b9a\u8981\u9000\u51fa\u767b\u5f55\u4e48?")
                    .setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            logoutDialog.dismiss();
                        }
                    }).setPositiveButton("\u786e\u5b9a", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // After dismissing, logout clears the bind state, releases the chat
                            // manager, wipes app and user prefs, sets the app user to null and
                            // deletes stored chats. Only then does it unbind social accounts and
                            // log out of Agora.
                            logoutDialog.dismiss();
                            UserManager.getInstance().setBindState(false);
                            ChatManager.getInstance().release(App.getContext());
                            PrefsManager.getInstance().clearAppPrefs();
                            PrefsManager.getInstance().clearUserPrefs();
                            App.getInstance().setUser(null, false);

                            ChatMessageDao.clearAllChats(context);
                            // 解绑第三方
                            unbindSocialAccounts();
                            AgoraManager.getInstance().logout();

                            // Asks EventBus subscribers to close MainActivity, then starts
                            // SplashActivity and finishes this screen, so the next screen opens
                            // with the user already cleared.
                            EventBus.getDefault().post(new EventCloseActivity(MainActivity.class));
                            Intent intent = new Intent();
                            intent.setClass(SettingActivity.this, SplashActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
        }
        logoutDialog.show();
    }

    private void unbindSocialAccounts() {
        // Removes the stored UMeng authorization for QQ and then for WeChat. Both requests are
        // issued one after the other, without waiting for the first to report back.
        UMShareAPI umShareAPI = UMShareAPI.get(this);
        umShareAPI.deleteOauth(SettingActivity.this, SHARE_MEDIA.QQ, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                // 授权开始的回调
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                // A QQ unbind error is shown as a toast of the throwable's toString. Completion
                // and cancel are ignored.
                ToastUtils.show(t.toString());
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
            }
        });
        umShareAPI.deleteOauth(SettingActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                // 授权开始的回调
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                // Same handling as for QQ: a WeChat unbind error is toasted, and the other
                // callbacks do nothing.
                ToastUtils.show(t.toString());
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // Supplies the layout resource that BaseFragmentActivity inflates for this screen.
        return R.layout.f4;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initViews();

    }

    /**
     * Fetches the close flag for the current uid and mirrors it onto closeToggle and isClosed.
     * Failures are ignored.
     */
    public void loadCloseState() {

        Map<String, String> params = new HashMap<String, String>();

        params.put("uid", UserManager.getInstance().getUser().getUid());

        ApiClient.getCloseState(params, new ResponseListener() {
            public void handleResponse(String apiResult) {
                try {
                    JSONObject repObj = new JSONObject(apiResult);
                    // An isClose of 0 checks the toggle and sets isClosed to true, while any other
                    // number unchecks it. If isClose is missing or not a number, getInt throws,
                    // the stack trace is printed and the toggle is left unchanged.
                    if (repObj.getInt("isClose") == 0) {
                        closeToggle.setChecked(true);
                        isClosed = true;
                    } else {
                        closeToggle.setChecked(false);
                        isClosed = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void handleAsyncResponse(String apiResult) {
            }

            @Override
            public void onAsyncResponse(Object o) {
                // Async responses are cast to String and handed to an empty handler, so they
                // change nothing.
                handleAsyncResponse((String) o);
            }

            @Override
            public void onFailure(String errorType, String errorMsg) {
            }

            @Override
            public void onResponse(Object o) {
                // Only the main response path updates the toggle, and it assumes the response
                // object is a String.
                handleResponse((String) o);
            }
        });

    }

    /**
     * Sends the switch request for the current uid, then relies on loadCloseState to learn the new
     * value instead of flipping the toggle locally.
     */
    public void toggleCloseState() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UserManager.getInstance().getUser().getUid());

        ApiClient.switchCloseState(params, new ResponseListener() {

            public void handleResponse(String apiResult) {
                // The body is not read; any success reloads the state from the server through
                // loadCloseState, which sets isClosed and closeToggle.
                loadCloseState();
            }

            public void handleAsyncResponse(String apiResult) {
            }

            @Override
            public void onAsyncResponse(Object o) {
                handleAsyncResponse((String) o);
            }

            @Override
            public void onFailure(String errorType, String errorMsg) {
                // On failure, the server's error message is shown, and the toggle and isClosed
                // stay as they were.
                ToastUtils.show(errorMsg);
            }

            @Override
            public void onResponse(Object o) {
                handleResponse((String) o);
            }
        });

    }

    public void showChatIdDialog() {
        View mEntryView = getLayoutInflater().inflate(
                R.layout.b7, null);
        // The h6 view of the entry layout is hidden, and h4 is turned into a numeric-only ID
        // field.
        mEntryView.findViewById(R.id.h6).setVisibility(View.GONE);
        final MaterialEditText userIdEdit = (MaterialEditText)mEntryView
                .findViewById(R.id.h4);
        userIdEdit.setHint("\u8bf7\u8f93\u5165\u5bf9\u65b9\u7684ID\u53f7");
        userIdEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

        if (idDialog == null) {
            idDialog = new MaterialDialog(this).setTitle("ID")
                    .setContentView(mEntryView).setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            idDialog.dismiss();
                        }
                    }).setPositiveButton("\u786e\u5b9a", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The typed ID is read when the confirm button is pressed, not when
                            // the dialog opens.
                            String userId = userIdEdit.getText().toString();

                            // An empty ID only shows a toast. The dismiss after the if/else still
                            // runs, so the dialog closes either way.
                            if (TextUtils.isEmpty(userId)) {
                                ToastUtils.show("ID\u4e0d\u80fd\u4e3a\u7a7a\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");

                            } else {
                                // The lookup sends the current uid with the typed ID as otheruid.
                                // Its result decides whether the chat opens.
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("uid", UserManager.getInstance()
                                        .getUser().getUid());
                                params.put("otheruid",
                                        userId);
                                ApiClient.getOtherDetail(params,
                                        new ResponseListener() {

                                            public void handleResponse(OtherDetail data) {
                                                // The result is dropped if this activity is
                                                // finishing or no detail came back.
                                                if (!isFinishing()) {
                                                    if (data == null) {
                                                        return;
                                                    }
                                                    // A user with the same gender id as the current user
                                                    // is rejected with one of two toasts, chosen by
                                                    // whether the current gender is "1".
                                                    if (gender
                                                            .equals(data.getGender())) {
                                                        ToastUtils
                                                                .show("1".equals(gender) ? "\u60a8\u8f93\u5165\u7684ID\u7528\u6237\u4e3a\u7537\u6027\uff0c\u8bf7\u8f93\u5165\u5973\u7528\u6237\u7684id"
                                                                        : "\u60a8\u8f93\u5165\u7684ID\u7528\u6237\u4e3a\u5973\u6027\uff0c\u8bf7\u8f93\u5165\u7537\u7528\u6237\u7684id");
                                                        return;
                                                    }

                                                    Intent intent = new Intent(
                                                            SettingActivity.this,
                                                            ChatActivity.class);
                                                    // ChatActivity receives the other user's id as a
                                                    // long. The typed digits must fit a long, since
                                                    // Long.parseLong throws for longer values.
                                                    intent.putExtra("uid",
                                                            Long.parseLong(userId));
                                                    startActivity(intent);

                                                }

                                            }

                                            public void handleAsyncResponse(OtherDetail date) {

                                            }

                                            @Override
                                            public void onAsyncResponse(Object o) {
                                                handleAsyncResponse((OtherDetail) o);
                                            }

                                            @Override
                                            public void onFailure(
                                                    String errorType,
                                                    String errorMsg) {
                                                // Any lookup failure shows one fixed toast, whatever
                                                // the error type or message.
                                                ToastUtils.show("\u8bf7\u8f93\u5165\u6b63\u786e\u7684ID\u53f7");

                                            }

                                            @Override
                                            public void onResponse(Object o) {
                                                handleResponse((OtherDetail) o);
                                            }

                                        });
                            }
                            // Runs right after the lookup is started, so the dialog closes before
                            // the response arrives.
                            idDialog.dismiss();
                        }
                    }).setCanceledOnTouchOutside(true);

        }

        idDialog.show();

    }

    @Override
    public void onClick(View v) {
        // Navigation cases only set cls, and the activity is opened once after the switch. Every
        // other case acts directly and leaves cls null.
        Class<?> cls = null;
        switch (v.getId()) {
            case R.id.vx: // 推送消息
                toggleSetting(notifyToggle);
                break;
            case R.id.w0: // 退出对话
                toggleSetting(exitToggle);
                break;
            case R.id.w3:
                showPickerDialog();
                break;
            case R.id.w4: // 消息提示音
                toggleSetting(soundToggle);
                break;
            case R.id.w6: // 消息提示振动
                toggleSetting(vibrateToggle);
                break;
            case R.id.vz: // 修改密码
                cls = UserModifyPwdAct.class;
                break;

            case R.id.vv: // 反馈建议
                cls = FeedbackActivity.class;
                break;
            case R.id.vp: // 关于我们
                cls = AboutActivity.class;
                break;

            // Only reachable when specialLayout is visible, which requires gender "2".
            case R.id.vt:
                toggleCloseState();
                break;
            case R.id.vr:
                // five taps within two seconds open the chat-by-ID dialog
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                // The oldest kept timestamp is dropped and the newest stored last. For example,
                // taps at uptime 1000, 1300, 1600, 1900 and 2200 leave mHits[0] at 1000, which is
                // at least 2200 minus 2000, so the dialog opens.
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                if (mHits[0] >= (SystemClock.uptimeMillis() - 2000) && mHits.length == 5) {
                    showChatIdDialog();
                    // mHits is not cleared here, so another quick tap whose window still holds
                    // five recent taps opens the dialog again.
                    return;
                }
                break;
            case R.id.vw:
                showLogoutDialog();
                break;


            default:
                break;
        }
        // A null cls means the tap was handled in place and no screen is opened.
        if (cls != null)
            openActivity(cls);
    }

}
