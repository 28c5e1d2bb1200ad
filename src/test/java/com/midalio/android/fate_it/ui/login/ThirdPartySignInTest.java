package com.midalio.android.fate_it.ui.login;

import android.content.Intent;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.SplashActivity;
import com.midalio.android.fate_it.testing.Accounts;
import com.midalio.android.fate_it.testing.TestServer;
import com.midalio.android.fate_it.ui.MainActivity;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.utils.PrefsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.LoginServerState;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** WeChat sign-in of a new account: the gender is asked on SexSelectActivity, then the main screen opens. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartySignInTest {

    @After
    public void noAccount() {
        System.clearProperty("umeng.account.WEIXIN");
    }

    @Test
    public void newWeChatAccountPicksItsGenderAndOpensMain() {
        // a new install: PrefsManager's stores outlive the test's App in Robolectric's shared sandbox
        PrefsManager.getInstance().clearAppPrefs();
        PrefsManager.getInstance().clearUserPrefs();
        TestServer.get();
        String openId = "wx-" + Accounts.newPhone();
        System.setProperty("umeng.account.WEIXIN", "openid=" + openId + "&access_token=tok1&name=Wen" + openId.substring(10));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        splash.findViewById(R.id.l5).performClick();
        TestServer.until("gender asked", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SexSelectActivity.class.getName(), next.getComponent().getClassName());
        String uid = next.getStringExtra("id");
        assertEquals("0", LoginServerState.field(TestServer.get(), uid, "loginform"));
        assertEquals(openId, LoginServerState.field(TestServer.get(), uid, "openId"));

        SexSelectActivity sex = Robolectric.buildActivity(SexSelectActivity.class, next).setup().get();
        sex.imgWoman.performClick();
        TestServer.until("main screen started", () -> shadowOf(sex).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(sex).getNextStartedActivity().getComponent().getClassName());
        assertEquals("2", LoginServerState.field(TestServer.get(), uid, "genderId"));
        assertEquals(uid, UserManager.getInstance().getUser().getUid());
        assertEquals("2", UserManager.getInstance().getUser().getGenderId());
    }
}
