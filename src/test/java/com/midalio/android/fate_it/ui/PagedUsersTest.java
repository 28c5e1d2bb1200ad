package com.midalio.android.fate_it.ui;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.testing.Accounts;
import com.midalio.android.fate_it.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** The "新人" list pages by 12: scrolling to its end adds the next page, not the first one again. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PagedUsersTest {

    /** The users the list holds (its rows less the two header and two footer rows). */
    private static int users(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount() - 4;
    }

    @Test
    public void scrollingToTheEndLoadsTheSecondPage() {
        String phone = Accounts.newPhone().substring(7);
        for (int i = 0; i < 14; i++) {
            Accounts.register(Accounts.newPhone(), "New" + i + "x" + phone, "2", "secret1");
        }
        Accounts.signedIn("Sam" + phone, "1");

        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.until("home tab", () -> home(main) != null && home(main).getView() != null);
        ((ViewPager) home(main).getView().findViewById(R.id.a6i)).setCurrentItem(3);
        TestServer.until("first page", () -> paged(main) != null && users(paged(main)) == 12);

        final RecyclerView list = paged(main);
        // the user swipes up till the end of the list, where the next page is asked for
        TestServer.until("second page", () -> {
            if (list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                swipeUp(list);
            }
            return users(list) > 12;
        });
        assertEquals(14, users(list));
    }

    private static void swipeUp(RecyclerView list) {
        float x = list.getWidth() / 2f;
        float y = list.getHeight() - 10f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y - i * 20, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y - 200, 0));
    }

    private static Fragment home(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag(HomeTabFragment.class.getName());
    }

    private static RecyclerView paged(MainActivity main) {
        for (Fragment f : home(main).getChildFragmentManager().getFragments()) {
            if (f instanceof PagedUserFragment && f.getView() != null) {
                return (RecyclerView) f.getView().findViewById(R.id.py);
            }
        }
        return null;
    }
}
