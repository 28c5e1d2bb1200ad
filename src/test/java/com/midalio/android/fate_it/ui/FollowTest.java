package com.midalio.android.fate_it.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.testing.Accounts;
import com.midalio.android.fate_it.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.SocialServerState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Following from a user's profile: the server holds the follow and the follows tab lists the user. */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {

    static String text(View root, int id) {
        View v = root.findViewById(id);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    /** The row of the list whose view id holds the text, or null. */
    static View row(View list, int id, String text) {
        ViewGroup group = (ViewGroup) list;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (text.equals(text(group.getChildAt(i), id))) {
                return group.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void followFromTheProfileShowsInTheFollowsTabAndUnfollowUndoesIt() {
        String phone = Accounts.newPhone();
        final UserBean her = Accounts.register(phone, "Ivy" + phone, "2", "secret1");
        final UserBean me = Accounts.signedIn("Leo" + phone, "1");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class);
        intent.putExtra("uid", her.getUid());
        final UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        TestServer.until("profile shown", () -> ("Ivy" + phone).equals(text(profile.getWindow().getDecorView(), R.id.a0r)));
        View header = profile.getWindow().getDecorView();
        assertEquals("ID:" + her.getUid(), text(header, R.id.zz));
        assertEquals("空闲中", text(header, R.id.a2u)); // not in a call
        final View follow = profile.findViewById(R.id.yx);
        assertEquals("关注", ((TextView) follow).getText().toString());

        follow.performClick();
        TestServer.until("followed", () -> "已关注".equals(((TextView) follow).getText().toString()));
        assertTrue(SocialServerState.follows(TestServer.get(), me.getUid(), her.getUid()));

        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rw).performClick();
        TestServer.until("follows tab lists her", () -> {
            View list = main.findViewById(R.id.px);
            return list != null && row(list, R.id.e4, "Ivy" + phone) != null;
        });
        row(main.findViewById(R.id.px), R.id.e4, "Ivy" + phone).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(her.getUid(), opened.getStringExtra("uid"));

        // the profile opened from the row shows the follow; its button takes it back
        final UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class, opened).setup().get();
        final TextView followAgain = (TextView) again.findViewById(R.id.yx);
        TestServer.until("profile shows the follow", () -> "已关注".equals(followAgain.getText().toString()));
        followAgain.performClick();
        TestServer.until("unfollowed", () -> "关注".equals(followAgain.getText().toString()));
        assertFalse(SocialServerState.follows(TestServer.get(), me.getUid(), her.getUid()));
    }
}
