package com.midalio.android.fate_it.ui.login.reg;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.testing.Accounts;
import com.midalio.android.fate_it.testing.TestServer;
import com.midalio.android.fate_it.ui.MainActivity;
import com.midalio.android.fate_it.ui.login.LoginActy;
import com.midalio.android.fate_it.ui.login.LoginScreens;
import com.midalio.android.fate_it.ui.login.session.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.LoginServerState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-up through the three steps (profile, phone and password, SMS code, resent once). */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    static <F extends Fragment> F step(NRegActivity reg, Class<F> type) {
        TestServer.until(type.getSimpleName() + " shown", () -> {
            Fragment f = reg.getSupportFragmentManager().findFragmentByTag(type.getName());
            return f != null && f.isVisible();
        });
        return type.cast(reg.getSupportFragmentManager().findFragmentByTag(type.getName()));
    }

    /** Fills the profile and phone steps; answers the code step. */
    static Step4VCodeF toCodeStep(NRegActivity reg, String phone, String nickname) throws Exception {
        Step2SelfInfoF profile = step(reg, Step2SelfInfoF.class);
        profile.nHeadIv.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.h5).performClick();
        LoginScreens.pickAndCrop(reg, "face");
        profile.nickNameEt.setText(nickname);
        profile.nSexRg.check(R.id.rq);
        profile.nAgeTV.performClick();
        LoginScreens.tapInLatestDialog("确定");
        profile.nRegeditBt.performClick();
        LoginScreens.tapInLatestDialog("确定");

        Step3TelF tel = step(reg, Step3TelF.class);
        tel.nTelEt.setText(phone);
        tel.nPswEt.setText("secret1");
        tel.nPswEt1.setText("secret1");
        tel.nRegeditBt.performClick();
        LoginScreens.tapInLatestDialog("确定");

        return step(reg, Step4VCodeF.class);
    }

    static void enterCode(Step4VCodeF code, String sms) {
        LoginScreens.typeDigits(code.pswInput, sms);
        code.nRegeditBt.performClick();
    }

    @Test
    public void threeStepsMakeTheAccountAndOpenMain() throws Exception {
        TestServer.get();
        String phone = Accounts.newPhone();
        NRegActivity reg = Robolectric.buildActivity(NRegActivity.class).setup().get();
        Step4VCodeF code = toCodeStep(reg, phone, "Rita" + phone.substring(7));
        // no code arrives within the 60 s: "收不到" asks for a new one, and the new one registers
        String first = TestServer.get().lastSmsCode(phone);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, code.nNextCode.getVisibility());
        code.nNextCode.performClick();
        TestServer.until("new code sent", () -> !first.equals(TestServer.get().lastSmsCode(phone)));
        enterCode(code, TestServer.get().lastSmsCode(phone));

        TestServer.until("main screen started", () -> shadowOf(reg).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
        String uid = LoginServerState.uidOfPhone(TestServer.get(), phone);
        assertEquals(uid, UserManager.getInstance().getUser().getUid());
        assertEquals("Rita" + phone.substring(7), LoginServerState.field(TestServer.get(), uid, "nickname"));
        assertEquals("2", LoginServerState.field(TestServer.get(), uid, "genderId"));
        assertEquals("secret1", LoginServerState.field(TestServer.get(), uid, "password"));
        assertEquals("18", LoginServerState.field(TestServer.get(), uid, "age"));
        assertFalse(LoginServerState.field(TestServer.get(), uid, "avatar").isEmpty());
    }

    @Test
    public void aSecondSignUpOfThePhoneGoesToLogInWithThePhone() throws Exception {
        TestServer.get();
        String phone = Accounts.newPhone();
        NRegActivity reg = Robolectric.buildActivity(NRegActivity.class).setup().get();
        Step4VCodeF code = toCodeStep(reg, phone, "Eva" + phone.substring(7));
        String sms = TestServer.get().lastSmsCode(phone);
        // The phone is registered elsewhere while this screen waits for its code.
        Accounts.register(phone, "Ola" + phone.substring(7), "1", "secret1");
        // a refused resend gives the button back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        code.nNextCode.performClick();
        TestServer.until("resend offered again", () -> code.nNextCode.getVisibility() == View.VISIBLE);
        enterCode(code, sms);

        TestServer.until("already registered", () -> LoginScreens.dialogShowing("当前手机号，" + phone + "已注册过，请去登录"));
        LoginScreens.tapInLatestDialog("确定");
        Intent login = shadowOf(reg).getNextStartedActivity();
        assertEquals(LoginActy.class.getName(), login.getComponent().getClassName());
        LoginActy screen = Robolectric.buildActivity(LoginActy.class, login).setup().get();
        assertEquals(phone, ((TextView) screen.findViewById(R.id.rp)).getText().toString());
    }

    @Test
    public void profileStepNeedsNicknameAgeAFreeNicknameAndTheAgreement() {
        String phone = Accounts.newPhone();
        String taken = "Tia" + phone.substring(7);
        Accounts.register(phone, taken, "2", "secret1");
        NRegActivity reg = Robolectric.buildActivity(NRegActivity.class).setup().get();
        Step2SelfInfoF profile = step(reg, Step2SelfInfoF.class);
        profile.nRegeditBt.performClick();
        assertEquals("请先填写昵称", ShadowToast.getTextOfLatestToast());
        profile.nickNameEt.setText(taken);
        profile.nRegeditBt.performClick();
        assertEquals("请先选择年龄", ShadowToast.getTextOfLatestToast());

        profile.nAgeTV.performClick();
        LoginScreens.tapInLatestDialog("确定");
        profile.nRegeditBt.performClick();
        LoginScreens.tapInLatestDialog("确定");
        TestServer.until("taken nickname refused", () -> "昵称不合法,重新填写".contentEquals(String.valueOf(profile.nickNameEt.getError())));

        profile.nickNameEt.setText("Una" + phone.substring(7));
        profile.checkBox.performClick();
        profile.nRegeditBt.performClick();
        LoginScreens.tapInLatestDialog("确定");
        TestServer.until("agreement asked", () -> "请先勾选用户协议".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(profile.isVisible());
        assertNull(reg.getSupportFragmentManager().findFragmentByTag(Step3TelF.class.getName()));
    }

    @Test
    public void phoneStepRefusesEmptyDifferingOrShortPasswordsAndSendsNoCode() {
        TestServer.get();
        String phone = Accounts.newPhone();
        NRegActivity reg = Robolectric.buildActivity(NRegActivity.class).setup().get();
        reg.navigateTo(Step3TelF.class);
        Step3TelF tel = step(reg, Step3TelF.class);
        tel.nTelEt.setText("1");
        tel.nTelEt.getText().append(" ");
        assertEquals("1", tel.nTelEt.getText().toString());
        tel.nTelEt.setText(phone);
        String[][] refused = {
                {"", "", "密码不能为空"},
                {"secret1", "secret2", "两次输入的密码不匹配,请重新输入"},
                {"abc12", "abc12", "密码长度必须大于6位"}};
        for (String[] c : refused) {
            tel.nPswEt.setText(c[0]);
            tel.nPswEt1.setText(c[1]);
            tel.nRegeditBt.performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        assertNull(TestServer.get().lastSmsCode(phone));

        tel.nPswEt.setText("abc123");
        tel.nPswEt1.setText("abc123");
        tel.nRegeditBt.performClick();
        LoginScreens.tapInLatestDialog("确定");
        step(reg, Step4VCodeF.class);
        assertNotNull(TestServer.get().lastSmsCode(phone));
    }
}
