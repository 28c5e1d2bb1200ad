package com.midalio.android.fate_it.ui;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;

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

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The rank tab's period (RankPopup): earnings from ten days ago count for this month, not for today or this week. */
@RunWith(RobolectricTestRunner.class)
public class RankTest {

    @Test
    public void thePeriodPickedBoundsTheRanking() {
        String phone = Accounts.newPhone();
        final UserBean her = Accounts.register(phone, "Amy" + phone, "2", "secret1");
        SocialServerState.earned(TestServer.get(), her.getUid(), 500, 10);
        Accounts.signedIn("Guy" + phone, "1");
        final String name = "Amy" + phone;

        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.until("home tab", () -> home(main) != null && home(main).getView() != null);
        // the "财富" tab: the first rank list (type 1)
        ((ViewPager) home(main).getView().findViewById(R.id.a6i)).setCurrentItem(4);
        TestServer.until("rank list shown", () -> rank(main) != null && rank(main).getView() != null);
        final View page = rank(main).getView();

        pick(page, R.id.za); // 本月排名
        TestServer.until("month lists her", () -> shownRow(page, name) != null);
        pick(page, R.id.zb); // 本周排名
        TestServer.until("week drops her", () -> shownRow(page, name) == null);
        pick(page, R.id.zc); // 今日排名
        TestServer.until("list answered", () -> !page.findViewById(R.id.n9).isShown());
        assertNull(shownRow(page, name));
    }

    /** Her row as the user sees it: a row of the list while the list is shown (an empty answer hides the list). */
    private static View shownRow(View page, String name) {
        View list = page.findViewById(R.id.pz);
        return list.isShown() ? FollowTest.row(list, R.id.a2e, name) : null;
    }

    private static void pick(View page, int period) {
        page.findViewById(R.id.zy).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(period).performClick();
    }

    private static Fragment home(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag(HomeTabFragment.class.getName());
    }

    private static Fragment rank(MainActivity main) {
        for (Fragment f : home(main).getChildFragmentManager().getFragments()) {
            if (f instanceof RankFragment && f.getArguments().getInt("type") == 1) {
                return f;
            }
        }
        return null;
    }
}
