package com.midalio.android.fate_it.ui.login;

import com.midalio.android.fate_it.testing.Accounts;
import com.midalio.android.fate_it.testing.TestServer;
import com.midalio.android.fate_it.ui.MainActivity;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.utils.DialogManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Log-in with phone and password: a wrong password gets the server's message, the right one opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LogInTest {

    /** Types phone and password into the log-in screen and taps log in. */
    static void logIn(LoginActy login, String phone, String password) {
        login.nTelEt.setText(phone);
        login.nPswEt.setText(password);
        login.nLoginBt.performClick();
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndTheRightOneOpensMain() {
        String phone = Accounts.newPhone();
        String uid = Accounts.register(phone, "Lou" + phone.substring(7), "1", "secret1").getUid();
        LoginActy login = Robolectric.buildActivity(LoginActy.class).setup().get();

        logIn(login, phone, "secret2");
        TestServer.until("refused", () -> "102: wrong phone number or password".equals(ShadowToast.getTextOfLatestToast()));

        logIn(login, phone, "secret1");
        TestServer.until("main screen started", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(uid, UserManager.getInstance().getUser().getUid());
    }

    @Test
    public void anEmptyFieldIsRefusedWithoutLeavingTheWaitDialog() {
        TestServer.get();
        LoginActy login = Robolectric.buildActivity(LoginActy.class).setup().get();
        logIn(login, Accounts.newPhone(), "");
        assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(DialogManager.getInstance().isProgressShowing());
        assertNull(shadowOf(login).peekNextStartedActivity());
    }
}
