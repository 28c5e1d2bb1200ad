package com.midalio.android.fate_it.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.bean.UserInfo;
import com.midalio.android.fate_it.h.request.ListCallback;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.testing.Accounts;
import com.midalio.android.fate_it.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import server.SocialServerState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab: the "热门" list (UserListFragment) shows the server's users in its order, a row greets or opens the
 * profile, and its banner opens its page; the voice page shows who is free.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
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
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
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
            // each cell has room for the whole nickname
            TextView name = rows.get(i).findViewById(R.id.a14);
            assertTrue(name.isShown() && name.getWidth() >= name.getPaint().measureText(nickname(rows.get(i))));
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

    /** A page of the home tab, once it shows its view. */
    static Fragment homePage(MainActivity main, Class<? extends Fragment> type) {
        final Fragment[] found = new Fragment[1];
        TestServer.until(type.getSimpleName() + " shown", () -> {
            Fragment home = main.getSupportFragmentManager().findFragmentByTag(HomeTabFragment.class.getName());
            for (Fragment page : home == null ? new ArrayList<Fragment>() : home.getChildFragmentManager().getFragments()) {
                if (type.isInstance(page) && page.getView() != null) {
                    found[0] = page;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The voice page (a man's first home page) shows a woman who is online but in no call as free. */
    @Test
    public void voicePageShowsAnIdleOnlineWomanAsFree() {
        String phone = Accounts.newPhone();
        UserBean her = Accounts.register(phone, "Viv" + phone, "2", "secret1");
        SocialServerState.online(TestServer.get(), her.getUid());
        SocialServerState.avatar(TestServer.get(), her.getUid(), TestServer.get().url() + "files/viv.png");
        HashMap<String, String> skill = new HashMap<>();
        skill.put("uid", her.getUid());
        skill.put("mp3", TestServer.get().url() + "files/voice.mp3");
        skill.put("intro", "hello");
        final boolean[] saved = new boolean[1];
        ApiClient.saveSkills(skill, new ResponseListener<String>() {
            public void onResponse(String response) { saved[0] = true; }
            public void onFailure(String code, String message) { throw new AssertionError(message); }
            public void onAsyncResponse(String response) { }
        });
        TestServer.until("skill saved", () -> saved[0]);
        Accounts.signedIn("Vic" + phone, "1");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View list = homePage(main, VoiceCallFragment.class).getView().findViewById(R.id.gw);
        final TextView[] status = new TextView[1];
        TestServer.until("her row", () -> {
            for (View name : allViews(list)) {
                if (name.getId() == R.id.a0r && ("Viv" + phone).equals(((TextView) name).getText().toString())) {
                    status[0] = ((View) name.getParent()).findViewById(R.id.a2u);
                }
            }
            return status[0] != null;
        });
        assertEquals("空闲中", status[0].getText().toString());
    }

    private static List<View> allViews(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.addAll(allViews(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    /** A tap on the home banner opens its page in WebActivity, and the server serves that page. */
    @Test
    public void theBannerOpensItsPage() throws Exception {
        Accounts.signedIn("Ben" + Accounts.newPhone(), "2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View list = homePage(main, UserListFragment.class).getView().findViewById(R.id.gu);
        final View[] banner = new View[1];
        TestServer.until("banner shown", () -> {
            for (View v : allViews(list)) {
                if (v.getId() == R.id.hd) {
                    banner[0] = v;
                }
            }
            return banner[0] != null;
        });
        shadowOf(main).clearNextStartedActivities();
        banner[0].performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), open.getComponent().getClassName());
        String url = open.getStringExtra("url");
        WebActivity page = Robolectric.buildActivity(WebActivity.class, open).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.a6y)).getLastLoadedUrl());
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, http.getResponseCode());
        assertTrue(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("<html"));
    }
}
