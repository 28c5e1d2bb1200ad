package com.midalio.android.fate_it.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.testing.Accounts;
import com.midalio.android.fate_it.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A non-VIP sees another user's first photo open and the next two locked; a locked one offers VIP in the viewer. */
@RunWith(RobolectricTestRunner.class)
public class PhotoLockTest {

    /** One album photo uploaded by her app. */
    private static void upload(String uid) {
        java.util.HashMap<String, String> params = new java.util.HashMap<>();
        params.put("uid", uid);
        params.put("type", "2");
        params.put("fileType", "jpg");
        params.put("content", "aGVsbG8=");
        final boolean[] done = new boolean[1];
        ApiClient.uploadAvatar(params, new ResponseListener() {
            public void onResponse(Object o) { done[0] = true; }
            public void onAsyncResponse(Object o) { }
            public void onFailure(String code, String msg) { throw new AssertionError(code + " " + msg); }
        });
        TestServer.until("photo uploaded", () -> done[0]);
    }

    @Test
    public void secondAndThirdPhotosAreLockedForANonVip() {
        String phone = Accounts.newPhone();
        UserBean her = Accounts.register(phone, "Pia" + phone, "2", "secret1");
        for (int i = 0; i < 3; i++) {
            upload(her.getUid());
        }
        Accounts.signedIn("Hal" + phone, "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class);
        intent.putExtra("uid", her.getUid());
        final UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        final ViewGroup grid = (ViewGroup) profile.findViewById(R.id.ss);
        TestServer.until("photos shown", () -> grid.getChildCount() == 3);
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.mg).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.mg).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.mg).getVisibility());

        grid.getChildAt(1).performClick();
        Intent viewer = shadowOf(profile).getNextStartedActivity();
        assertEquals(PhotoViewListAct.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("position", -1));
        PhotoViewListAct photos = Robolectric.buildActivity(PhotoViewListAct.class, viewer).setup().get();
        // the pages of the locked photos carry the unlock button
        View unlock = null;
        for (int i = 0; i < photos.mViewPager.getChildCount(); i++) {
            View button = photos.mViewPager.getChildAt(i).findViewById(R.id.vn);
            if (button.isShown()) {
                unlock = button;
            }
        }
        assertNotNull(unlock);
        unlock.performClick();
        // a non-VIP is offered VIP, not the paid unlock
        assertEquals("华丽升级", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.c6)).getText().toString());
    }
}
