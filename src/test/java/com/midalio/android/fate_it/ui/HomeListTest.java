package com.midalio.android.fate_it.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.bean.UserInfo;
import com.midalio.android.fate_it.h.request.ListCallback;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.testing.Accounts;
import com.midalio.android.fate_it.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import server.SocialServerState;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The home tab's "热门" list (UserListFragment) shows the server's users in its order; a row greets or opens the profile. */
@RunWith(RobolectricTestRunner.class)
public class HomeListTest {

    /** The rows the list shows: each row view with its nickname. */
    static List<View> rows(View list) {
        List<View> out = new ArrayList<>();
        ViewGroup group = (ViewGroup) list;
        for (int i = 0; i < group.getChildCount(); i++) {
            View name = group.getChildAt(i).findViewById(R.id.a14);
            if (name != null) {
                out.add(group.getChildAt(i));
            }
        }
        return out;
    }

    static String nickname(View row) {
        return ((TextView) row.findViewById(R.id.a14)).getText().toString();
    }

    @Test
    public void hotListShowsTheServersUsersAndATapOpensTheProfile() {
        String phone = Accounts.newPhone();
        UserBean ada = Accounts.register(phone, "Ada" + phone, "2", "secret1");
        UserBean bea = Accounts.register(Accounts.newPhone(), "Bea" + phone, "2", "secret1");
        UserBean me = Accounts.signedIn("Max" + phone, "1");
        // both have their app open; the server lists online users first, newest first
        SocialServerState.online(TestServer.get(), ada.getUid());
        SocialServerState.online(TestServer.get(), bea.getUid());

        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.until("hot list shown", () -> {
            Fragment home = main.getSupportFragmentManager().findFragmentByTag(HomeTabFragment.class.getName());
            if (home == null || home.getView() == null) {
                return false;
            }
            for (Fragment page : home.getChildFragmentManager().getFragments()) {
                if (page instanceof UserListFragment && page.getView() != null) {
                    // the user swipes past the banner to the first row
                    ((RecyclerView) page.getView().findViewById(R.id.gu)).scrollToPosition(2);
                    return rows(page.getView().findViewById(R.id.gu)).size() >= 2;
                }
            }
            return false;
        });
        View list = null;
        Fragment home = main.getSupportFragmentManager().findFragmentByTag(HomeTabFragment.class.getName());
        for (Fragment page : home.getChildFragmentManager().getFragments()) {
            if (page instanceof UserListFragment) {
                list = page.getView().findViewById(R.id.gu);
            }
        }

        // the server's first page, asked for as the list asks for it
        final List<UserInfo> served = new ArrayList<>();
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", me.getUid());
        map.put("page", "1");
        ApiClient.getUserIndex(map, new ListCallback<UserInfo>() {
            public void onSuccess(List<UserInfo> users) { served.addAll(users); }
            public void onFailure(String code, String message) { }
            public void onCacheLoaded(List<UserInfo> users) { }
        });
        TestServer.until("server list", () -> !served.isEmpty());
        List<View> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            assertEquals(served.get(i).getNickname(), nickname(rows.get(i)));
        }
        assertEquals("Bea" + phone, nickname(rows.get(0)));
        assertEquals("Ada" + phone, nickname(rows.get(1)));

        // a row's greeting button greets that user
        rows.get(1).findViewById(R.id.op).performClick();
        TestServer.until("greeting delivered", () -> SocialServerState.inbox(TestServer.get(), ada.getUid(), me.getUid()).contains(8));

        rows.get(0).performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(bea.getUid(), profile.getStringExtra("uid"));
    }
}
