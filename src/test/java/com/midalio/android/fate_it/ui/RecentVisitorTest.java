package com.midalio.android.fate_it.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.testing.Accounts;
import com.midalio.android.fate_it.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recent visitors: a user who opened my profile is listed; a non-VIP is offered VIP; a tap opens her profile. */
@RunWith(RobolectricTestRunner.class)
public class RecentVisitorTest {

    @Test
    public void aProfileVisitIsListedAndOpensTheVisitor() {
        String phone = Accounts.newPhone();
        UserBean me = Accounts.register(phone, "Rex" + phone, "1", "secret1");
        final UserBean her = Accounts.signedIn("Sue" + phone, "2");

        // she opens my profile in her app
        Intent mine = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class);
        mine.putExtra("uid", me.getUid());
        final UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, mine).setup().get();
        TestServer.until("my profile shown", () -> ("Rex" + phone).equals(FollowTest.text(profile.getWindow().getDecorView(), R.id.a0r)));

        // I sign in and open "最近来访" as the Me tab does
        App.getInstance().setUser(me, true);
        final RecentVisitorActivity1 visitors = Robolectric.buildActivity(RecentVisitorActivity1.class,
                new Intent().putExtra("from", 2)).setup().get();
        final View header = visitors.getWindow().getDecorView();
        TestServer.until("visitor counted", () -> "最近7天有1用户来看你".equals(FollowTest.text(header, R.id.a1_)));
        assertEquals("Hi, Rex" + phone, FollowTest.text(header, R.id.a19));
        assertTrue(visitors.btnNearVisitorOpenvip.isShown());

        TestServer.until("her tile shown", () -> tile(visitors.recyclerView) != null);
        tile(visitors.recyclerView).performClick();
        Intent opened = shadowOf(visitors).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(her.getUid(), opened.getStringExtra("uid"));
    }

    private static View tile(ViewGroup grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i).findViewById(R.id.m3);
            if (tile != null) {
                return tile;
            }
        }
        return null;
    }
}
