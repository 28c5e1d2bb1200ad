package com.midalio.android.fate_it;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.testing.Accounts;
import com.midalio.android.fate_it.testing.TestServer;
import com.midalio.android.fate_it.ui.ConcernFragment;
import com.midalio.android.fate_it.ui.HomeTabFragment;
import com.midalio.android.fate_it.ui.MainActivity;
import com.midalio.android.fate_it.ui.MessageListFragment;
import com.midalio.android.fate_it.ui.MineFragment;
import com.midalio.android.fate_it.ui.VideoChatBoyFragment1;
import com.midalio.android.fate_it.ui.login.BindAccountActivity;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.utils.HashUtils;
import com.midalio.android.fate_it.utils.InstallationIdUtils;
import com.midalio.android.fate_it.utils.PrefsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import server.StartState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher screen: a new install gets the sign-up buttons, a stored user goes on as checkBind says. */
@RunWith(RobolectricTestRunner.class)
public class SplashStartTest {

    @Before
    public void newInstall() {
        // PrefsManager's stores outlive the test's App in Robolectric's shared sandbox.
        PrefsManager.getInstance().clearAppPrefs();
        PrefsManager.getInstance().clearUserPrefs();
        System.setProperty("amap.location", "31.23,121.47,Shanghai,1 Main Road");
    }

    @After
    public void noLocation() {
        System.clearProperty("amap.location");
    }

    @Test
    public void newInstallShowsSignUpButtonsReportsTheInstallAndLocates() {
        TestServer.get();
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        TestServer.until("login buttons shown", () -> splash.regLoginLayout.getVisibility() == View.VISIBLE);
        assertTrue(splash.regBt.isShown());
        assertTrue(splash.loginBt.isShown());
        assertTrue(splash.imgWechat.isShown());
        assertTrue(splash.imgQQ.isShown());
        TestServer.until("install reported", () -> PrefsManager.getInstance().getBoolean("appInstore"));
        assertTrue(StartState.installed(TestServer.get(),
                HashUtils.md5(InstallationIdUtils.getInstallationId(splash))));
        // The catalogue's statsRequest is 0: the fixed channel is kept for the next starts.
        TestServer.until("umeng answered", () -> PrefsManager.getInstance().getInt("umeng_install", 0) == 2);
        assertEquals("Shanghai", App.city);
        assertEquals("1 Main Road", App.address);
        assertEquals("31.23", App.latitude);
        assertEquals("121.47", App.longitude);
    }

    @Test
    public void storedUserGoesThroughCheckBindToMainWithItsFiveTabs() {
        UserBean user = Accounts.signedIn("Mia", "1");
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        TestServer.until("main screen started", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(View.GONE, splash.regLoginLayout.getVisibility());
        assertTrue(UserManager.getInstance().isBind());

        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        for (int tab : new int[]{R.id.gs, R.id.qb, R.id.a67, R.id.rw, R.id.l_}) {
            View view = main.findViewById(tab);
            assertTrue(view.isShown());
            view.performClick();
            assertTrue(view.isSelected());
        }
        final Class<?>[] tabs = {HomeTabFragment.class, MessageListFragment.class, VideoChatBoyFragment1.class,
                ConcernFragment.class, MineFragment.class};
        TestServer.until("five tab fragments attached", () -> {
            for (Class<?> tab : tabs) {
                Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tab.getName());
                if (fragment == null || !fragment.isAdded() || fragment.getView() == null) {
                    return false;
                }
            }
            return true;
        });
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(MineFragment.class.getName()).isVisible());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag(HomeTabFragment.class.getName()).isVisible());
        TestServer.until("location reported", () -> "Shanghai".equals(StartState.profile(TestServer.get(), user.getUid(), "city")));
    }

    @Test
    public void storedUserWithoutImConfigIsRefreshedAndAnUnboundOneGoesToBindAccount() {
        TestServer.get();
        Map<String, String> params = new HashMap<>();
        params.put("openId", "wx-" + Accounts.newPhone());
        params.put("nickname", "Wen");
        params.put("loginform", "0");
        final UserBean[] made = new UserBean[1];
        ApiClient.thirdRegister(params, new ResponseListener<UserBean>() {
            public void onResponse(UserBean response) { made[0] = response; }
            public void onFailure(String code, String message) { throw new AssertionError(message); }
            public void onAsyncResponse(UserBean response) { }
        });
        TestServer.until("third-party account", () -> made[0] != null);
        made[0].setImconfig(null);
        App.getInstance().setUser(made[0], true);

        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        TestServer.until("next screen started", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(BindAccountActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(UserManager.getInstance().getUser().getImconfig().getImtoken());
        assertFalse(UserManager.getInstance().isBind());
    }

    @Test
    public void storedUserWhoseRefreshFailsGetsTheLoginButtons() {
        UserBean user = Accounts.signedIn("Sly", "1");
        user.setUid("987654321");
        user.setImconfig(null);
        App.getInstance().setUser(user, true);

        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        TestServer.until("login buttons shown", () -> splash.regLoginLayout.getVisibility() == View.VISIBLE);
        assertTrue(splash.loginBt.isShown());
    }
}
