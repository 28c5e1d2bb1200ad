package com.midalio.android.fate_it.ui;

import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import server.SocialServerState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A non-VIP's chat button on a profile offers a greeting instead of the chat; she gets it once. */
@RunWith(RobolectricTestRunner.class)
public class ProfileGreetingTest {

    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aNonVipGreetsFromTheProfileOnce() {
        String phone = Accounts.newPhone();
        final UserBean her = Accounts.register(phone, "Kim" + phone, "2", "secret1");
        final UserBean me = Accounts.signedIn("Jon" + phone, "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class);
        intent.putExtra("uid", her.getUid());
        final UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        TestServer.until("profile shown", () -> ("Kim" + phone).equals(FollowTest.text(profile.getWindow().getDecorView(), R.id.a0r)));

        profile.tvTxtChat.performClick();
        assertNull(shadowOf(profile).getNextStartedActivity());
        Dialog offer = ShadowDialog.getLatestDialog();
        withText(offer.getWindow().getDecorView(), "打个招呼").performClick();
        TestServer.until("greeting sent", () -> ShadowToast.showedToast("打招呼成功"));
        assertEquals(Collections.singletonList(8), SocialServerState.inbox(TestServer.get(), her.getUid(), me.getUid()));

        profile.tvTxtChat.performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "打个招呼").performClick();
        assertEquals("已打过招呼了", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList(8), SocialServerState.inbox(TestServer.get(), her.getUid(), me.getUid()));
    }
}
