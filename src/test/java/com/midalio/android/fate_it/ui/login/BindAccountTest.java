package com.midalio.android.fate_it.ui.login;

import com.midalio.android.fate_it.testing.Accounts;
import com.midalio.android.fate_it.testing.TestServer;
import com.midalio.android.fate_it.ui.MainActivity;
import com.midalio.android.fate_it.ui.login.session.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.LoginServerState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A WeChat account binds a phone (SMS code and password) on BindAccountActivity, or skips it. */
@RunWith(RobolectricTestRunner.class)
public class BindAccountTest {

    @Test
    public void bindsAPhoneWithCodeAndPasswordThenLogsInWithIt() {
        String uid = LoginScreens.weChatUser("Bo" + Accounts.newPhone().substring(7)).getUid();
        String phone = Accounts.newPhone();
        BindAccountActivity bind = Robolectric.buildActivity(BindAccountActivity.class).setup().get();

        bind.etPhone.setText(phone);
        bind.tvCode.performClick();
        TestServer.until("code sent", () -> TestServer.get().lastSmsCode(phone) != null);
        bind.etCode.setText(TestServer.get().lastSmsCode(phone));
        bind.etPass.setText("secret9");
        bind.etPass1.setText("secret9");
        bind.btnBind.performClick();
        TestServer.until("main screen started", () -> shadowOf(bind).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
        assertEquals(phone, LoginServerState.field(TestServer.get(), uid, "phone"));

        LoginActy login = Robolectric.buildActivity(LoginActy.class).setup().get();
        LogInTest.logIn(login, phone, "secret9");
        TestServer.until("logged in", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(uid, UserManager.getInstance().getUser().getUid());
    }

    @Test
    public void skipOpensMain() {
        LoginScreens.weChatUser("Sky" + Accounts.newPhone().substring(7));
        BindAccountActivity bind = Robolectric.buildActivity(BindAccountActivity.class).setup().get();
        bind.tvSkip.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
        assertTrue(bind.isFinishing());
        assertTrue(UserManager.getInstance().isBind());
    }
}
