package com.midalio.android.fate_it.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.SplashActivity;
import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.manager.TipSettings;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.testing.Accounts;
import com.midalio.android.fate_it.testing.TestServer;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.ui.mine.ProfileEditTest;
import com.midalio.android.fate_it.ui.mine.UserModifyPwdAct;
import com.midalio.android.fate_it.utils.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import server.MineServerState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings: tip switches, the close switch on the server, chat by ID, the password change (sign-in with the new one), log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** The login answer for phone and password: the uid, or the error code. */
    static String login(String phone, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        final String[] answer = new String[1];
        ApiClient.login(params, new ResponseListener<UserBean>() {
            public void onResponse(UserBean user) { answer[0] = user.getUid(); }
            public void onAsyncResponse(UserBean user) { }
            public void onFailure(String code, String message) { answer[0] = "error " + code; }
        });
        TestServer.until("login answered", () -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void changedPasswordSignsIn() {
        String phone = Accounts.newPhone();
        UserBean me = Accounts.register(phone, "Pam" + phone, "1", "secret1");
        App.getInstance().setUser(me, true);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.vz).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        UserModifyPwdAct change = Robolectric.buildActivity(UserModifyPwdAct.class, next).setup().get();
        assertEquals(me.getUid(), ((TextView) change.findViewById(R.id.a4c)).getText().toString());

        ((TextView) change.findViewById(R.id.f2)).setText("newpass9");
        ((TextView) change.findViewById(R.id.f4)).setText("newpass9");
        change.findViewById(R.id.bk).performClick();
        assertEquals("选填项不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) change.findViewById(R.id.f3)).setText("wrong12");
        change.findViewById(R.id.bk).performClick();
        TestServer.until("wrong old password refused", () -> ShadowToast.getTextOfLatestToast().startsWith("102:"));
        ((TextView) change.findViewById(R.id.f3)).setText("secret1");
        ((TextView) change.findViewById(R.id.f4)).setText("newpass8");
        change.findViewById(R.id.bk).performClick();
        assertEquals("新密码不一致", ShadowToast.getTextOfLatestToast());
        ((TextView) change.findViewById(R.id.f4)).setText("newpass9");
        change.findViewById(R.id.bk).performClick();
        TestServer.until("changed", change::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        assertEquals(me.getUid(), login(phone, "newpass9"));
        assertEquals("error 102", login(phone, "secret1"));
    }

    @Test
    public void closeSwitchFollowsTheServerAndLogOutClearsTheSession() {
        String uid = Accounts.signedIn("Kim", "2").getUid();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ToggleButton close = (ToggleButton) settings.findViewById(R.id.vu);
        TestServer.until("close state loaded", close::isChecked);
        settings.findViewById(R.id.vt).performClick();
        TestServer.until("switched", () -> !close.isChecked());
        assertEquals(1, MineServerState.closeState(TestServer.get(), uid));

        settings.findViewById(R.id.vw).performClick();
        ProfileEditTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "确定").performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertNull(UserManager.getInstance().getUser());
        assertEquals("", PrefsManager.getInstance().getUserString("userJson"));
    }

    @Test
    public void chatByIdOpensOnlyAUserOfTheOtherGender() {
        UserBean man = Accounts.register(Accounts.newPhone(), "Rob", "1", "secret1");
        UserBean woman = Accounts.register(Accounts.newPhone(), "Rae", "2", "secret1");
        Accounts.signedIn("Ian", "1");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        for (int i = 0; i < 5; i++) {
            settings.findViewById(R.id.vr).performClick();
        }
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        EditText id = ProfileEditTest.find(dialog, EditText.class, null);
        id.setText(man.getUid());
        ProfileEditTest.find(dialog, TextView.class, "确定").performClick();
        TestServer.until("same gender refused", () -> "您输入的ID用户为男性，请输入女用户的id".equals(ShadowToast.getTextOfLatestToast()));

        settings.findViewById(R.id.vr).performClick();
        id.setText(woman.getUid());
        ProfileEditTest.find(dialog, TextView.class, "确定").performClick();
        TestServer.until("chat opened", () -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent chat = shadowOf(settings).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(Long.parseLong(woman.getUid()), chat.getLongExtra("uid", 0));
    }

    @Test
    public void pushSwitchIsKeptAndHidesTheSoundAndVibrateRows() {
        Accounts.signedIn("Tia", "2");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(TipSettings.getNotifyTip());
        // every tip is on at first, and each switch reads so
        for (int toggle : new int[]{R.id.vy, R.id.w5, R.id.w7, R.id.w1}) {
            assertEquals("开", ((ToggleButton) settings.findViewById(toggle)).getText().toString());
        }
        settings.findViewById(R.id.vx).performClick();
        assertFalse(TipSettings.getNotifyTip());
        assertEquals("关", ((ToggleButton) settings.findViewById(R.id.vy)).getText().toString());
        assertFalse(TipSettings.getSoundTip());
        assertEquals(View.GONE, settings.findViewById(R.id.w4).getVisibility());

        SettingActivity reopened = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("关", ((ToggleButton) reopened.findViewById(R.id.vy)).getText().toString());
        assertEquals(View.GONE, reopened.findViewById(R.id.w6).getVisibility());
        reopened.findViewById(R.id.vx).performClick();
        assertTrue(TipSettings.getSoundTip());
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.w4).getVisibility());
    }
}
