package com.midalio.android.fate_it.ui;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The "附近人" tab lists users in 北京 with their distance; a non-VIP's tap offers VIP instead of the profile. */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {

    /** Where the user's app reports itself, as it does at start. */
    private static void place(String uid, String latitude) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("city", "北京市");
        params.put("address", "北京市东城区");
        params.put("Latitude", latitude);
        params.put("Longitude", "116.40");
        final boolean[] done = new boolean[1];
        ApiClient.reportAppActive(params, new ResponseListener() {
            public void onResponse(Object o) { done[0] = true; }
            public void onAsyncResponse(Object o) { }
            public void onFailure(String code, String msg) { throw new AssertionError(code + " " + msg); }
        });
        TestServer.until("place reported", () -> done[0]);
    }

    @Test
    public void usersInTheCityAreListedWithDistanceAndANonVipIsOfferedVip() {
        String phone = Accounts.newPhone();
        UserBean her = Accounts.register(phone, "Liz" + phone, "2", "secret1");
        place(her.getUid(), "39.90");
        UserBean me = Accounts.signedIn("Ian" + phone, "1");
        place(me.getUid(), "39.92");
        final String name = "Liz" + phone;

        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.until("home tab", () -> home(main) != null && home(main).getView() != null);
        ((ViewPager) home(main).getView().findViewById(R.id.a6i)).setCurrentItem(2);
        TestServer.until("she is listed", () -> nearby(main) != null
                && FollowTest.row(nearby(main).findViewById(R.id.py), R.id.a14, name) != null);
        View row = FollowTest.row(nearby(main).findViewById(R.id.py), R.id.a14, name);
        assertEquals("2.22km", ((TextView) row.findViewById(R.id.a12)).getText().toString());

        shadowOf(main).clearNextStartedActivities();
        row.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("华丽升级", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.c6)).getText().toString());
    }

    private static Fragment home(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag(HomeTabFragment.class.getName());
    }

    private static View nearby(MainActivity main) {
        for (Fragment f : home(main).getChildFragmentManager().getFragments()) {
            if (f instanceof NearbyFragment) {
                return f.getView();
            }
        }
        return null;
    }
}
