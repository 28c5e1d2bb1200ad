package com.midalio.android.fate_it.ui.login.reg;

import android.content.Intent;
import android.widget.EditText;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.testing.Accounts;
import com.midalio.android.fate_it.testing.TestServer;
import com.midalio.android.fate_it.ui.MainActivity;
import com.midalio.android.fate_it.ui.login.LoginActy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.LoginServerState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** A forgotten password is reset with the SMS code; log-in then works with the new one. */
@RunWith(RobolectricTestRunner.class)
public class ForgottenPasswordTest {

    @Test
    public void newPasswordFromTheSmsCodeLogsIn() {
        String phone = Accounts.newPhone();
        Accounts.register(phone, "Fay" + phone.substring(7), "2", "secret1");
        LoginActy login = Robolectric.buildActivity(LoginActy.class).setup().get();
        login.findViewById(R.id.rf).performClick();
        Intent forgot = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgetPwdActivity.class.getName(), forgot.getComponent().getClassName());
        ForgetPwdActivity reset = Robolectric.buildActivity(ForgetPwdActivity.class, forgot).setup().get();

        reset.nForgetTelEt.setText(phone);
        reset.nForgetCodeBt.performClick();
        TestServer.until("code sent", () -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        reset.nForgetCodeEt.setText(TestServer.get().lastSmsCode(phone));
        reset.nForgetPwd.setText("newpass7");
        reset.nForgetPwd2.setText("newpass7");
        reset.nForgetBt.performClick();
        TestServer.until("reset", reset::isFinishing);
        assertEquals("密码修改成功，请去登录", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.rp)).setText(phone);
        ((EditText) login.findViewById(R.id.rk)).setText("newpass7");
        login.findViewById(R.id.rg).performClick();
        TestServer.until("main screen started", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resetRefusesABadPhoneShortOrDifferingPasswordsAndAWrongCode() {
        String phone = Accounts.newPhone();
        Accounts.register(phone, "Gil" + phone.substring(7), "1", "secret1");
        ForgetPwdActivity reset = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        String[][] refused = {
                {phone.substring(1), "12345", "newpass7", "newpass7", "手机号码格式错误"},
                {phone, "", "newpass7", "newpass7", "验证码不能为空"},
                {phone, "12345", "new12", "new12", "密码长度至少6位"},
                {phone, "12345", "newpass7", "newpass8", "俩次密码不一致"}};
        for (String[] c : refused) {
            reset.nForgetTelEt.setText(c[0]);
            reset.nForgetCodeEt.setText(c[1]);
            reset.nForgetPwd.setText(c[2]);
            reset.nForgetPwd2.setText(c[3]);
            reset.nForgetBt.performClick();
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }

        reset.nForgetCodeBt.performClick();
        TestServer.until("code sent", () -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        String code = TestServer.get().lastSmsCode(phone);
        reset.nForgetCodeEt.setText(code.equals("000000") ? "111111" : "000000");
        reset.nForgetPwd2.setText("newpass7");
        reset.nForgetBt.performClick();
        TestServer.until("wrong code refused", () -> "wrong or expired verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reset.isFinishing());
        assertEquals("secret1", LoginServerState.field(TestServer.get(), LoginServerState.uidOfPhone(TestServer.get(), phone), "password"));
    }
}
