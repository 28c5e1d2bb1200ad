package com.midalio.android.fate_it.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.pay.PostWebActivity;
import com.midalio.android.fate_it.pay.TYPE;
import com.midalio.android.fate_it.pay.WXWebViewAc;
import com.midalio.android.fate_it.pay.ZFBWebViewAc;
import com.midalio.android.fate_it.testing.Accounts;
import com.midalio.android.fate_it.testing.TestServer;
import com.midalio.android.fate_it.ui.MainActivity;
import com.midalio.android.fate_it.ui.PaymentActivity1;
import com.midalio.android.fate_it.ui.login.session.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.PayServerState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buying coins, VIP or diamonds: a tile, plan or package and a pay channel open the server's billing page, the order is polled and ends unpaid as the code reports it; the balances and VIP stay as they were. */
@RunWith(RobolectricTestRunner.class)
public class BuyCoinsTest {

    @Test
    public void tileAndChannelEndUnpaid() {
        UserBean me = signedInWithConfig("Cas");
        int coins = PayServerState.coins(TestServer.get(), me.getUid());
        ActivityController<MyYCoinActivity> controller = Robolectric.buildActivity(MyYCoinActivity.class).setup();
        MyYCoinActivity shop = controller.get();
        // the layout shows the built-in amounts (3000Y币 for ￥30) until the server's list arrives
        TextView tile2 = (TextView) shop.findViewById(R.id.a3l);
        TestServer.until("server prices on the tiles", () -> "300Y币".equals(tile2.getText().toString()));
        shop.findViewById(R.id.a7p).performClick();
        // coming back to the screen reloads the prices; the chosen tile stays the one charged
        tile2.setText("");
        controller.pause().resume();
        TestServer.until("prices reloaded", () -> "300Y币".equals(tile2.getText().toString()));
        shop.findViewById(R.id.a76).performClick();
        Intent next = shadowOf(shop).getNextStartedActivity();
        assertEquals(PaymentActivity1.class.getName(), next.getComponent().getClassName());
        assertEquals("订单信息：购买300Y币30元", next.getStringExtra("title"));

        PaymentActivity1 pay = Robolectric.buildActivity(PaymentActivity1.class, next).setup().get();
        RecyclerView channels = (RecyclerView) pay.findViewById(R.id.vj);
        TestServer.until("server channels listed", () -> channels.getAdapter().getItemCount() == 3
                && channels.findViewHolderForAdapterPosition(1) != null);
        channels.findViewHolderForAdapterPosition(1).itemView.performClick();
        payPage(pay, ZFBWebViewAc.class, me.getUid()).pause().stop().destroy();
        TestServer.until("unpaid answer", () -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("4/zfb/false", PayServerState.lastOrder(TestServer.get(), me.getUid()));
        assertEquals(coins, PayServerState.coins(TestServer.get(), me.getUid()));
        assertEquals(0, PayServerState.vipLevel(TestServer.get(), me.getUid()));
    }

    @Test
    public void aTileTappedWithoutServerPricesChargesItsBuiltInAmount() {
        signedInWithConfig("Cat");
        JsonElement prices = PayServerState.prices(TestServer.get(), new JsonArray());
        try {
            MyYCoinActivity shop = Robolectric.buildActivity(MyYCoinActivity.class).setup().get();
            shop.findViewById(R.id.a7l).performClick();
            shop.findViewById(R.id.a76).performClick();
            Intent next = shadowOf(shop).getNextStartedActivity();
            assertEquals("订单信息：购买800Y币10元", next.getStringExtra("title"));
            assertEquals(1000, ((TYPE) next.getSerializableExtra("type")).getMoney());
        } finally {
            PayServerState.prices(TestServer.get(), prices);
        }
    }

    @Test
    public void monthlyVipEndsUnpaid() {
        UserBean me = signedInWithConfig("Vic");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MyYCoinActivity.class).putExtra("from", true);
        MyYCoinActivity shop = Robolectric.buildActivity(MyYCoinActivity.class, open).setup().get();
        ViewPager pages = (ViewPager) shop.findViewById(R.id.a6d);
        View vip = pages.getChildAt(1).findViewById(R.id.a7u) != null ? pages.getChildAt(1) : pages.getChildAt(0);
        TestServer.until("server VIP prices", () -> "￥30".equals(((TextView) vip.findViewById(R.id.a1u)).getText().toString()));
        vip.findViewById(R.id.a7u).performClick();
        vip.findViewById(R.id.a75).performClick();
        Intent next = shadowOf(shop).getNextStartedActivity();
        assertEquals("订单信息：钻石VIP月付30元", next.getStringExtra("title"));

        PaymentActivity1 pay = Robolectric.buildActivity(PaymentActivity1.class, next).setup().get();
        RecyclerView channels = (RecyclerView) pay.findViewById(R.id.vj);
        TestServer.until("server channels listed", () -> channels.findViewHolderForAdapterPosition(0) != null);
        channels.findViewHolderForAdapterPosition(0).itemView.performClick();
        payPage(pay, WXWebViewAc.class, me.getUid()).pause().stop().destroy();
        TestServer.until("unpaid answer", () -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1/wx/false", PayServerState.lastOrder(TestServer.get(), me.getUid()));
        assertEquals(0, PayServerState.vipLevel(TestServer.get(), me.getUid()));
        assertEquals(0, UserManager.getInstance().getVipLevel());
    }

    @Test
    public void diamondPackageEndsUnpaid() {
        UserBean me = signedInWithConfig("Dia");
        MyDiamondsActivity diamonds = Robolectric.buildActivity(MyDiamondsActivity.class).setup().get();
        TestServer.until("server count shown", () -> "0".equals(((TextView) diamonds.findViewById(R.id.eh)).getText().toString()));
        diamonds.findViewById(R.id.as).performClick();
        assertEquals(com.midalio.android.fate_it.ui.DiamondsDesAct.class.getName(), shadowOf(diamonds).getNextStartedActivity().getComponent().getClassName());
        ListView packages = (ListView) diamonds.findViewById(R.id.r2);
        packages.getChildAt(2).findViewById(R.id.a1t).performClick();
        Intent next = shadowOf(diamonds).getNextStartedActivity();
        assertEquals("订单信息：3000钻石￥300元", next.getStringExtra("title"));
        assertEquals(30000, ((TYPE) next.getSerializableExtra("type")).getMoney());

        PaymentActivity1 pay = Robolectric.buildActivity(PaymentActivity1.class, next).setup().get();
        RecyclerView channels = (RecyclerView) pay.findViewById(R.id.vj);
        TestServer.until("server channels listed", () -> channels.findViewHolderForAdapterPosition(2) != null);
        channels.findViewHolderForAdapterPosition(2).itemView.performClick();
        payPage(pay, PostWebActivity.class, me.getUid()).pause().stop().destroy();
        TestServer.until("unpaid answer", () -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("7/yl/false", PayServerState.lastOrder(TestServer.get(), me.getUid()));
        assertEquals(0, PayServerState.diamonds(TestServer.get(), me.getUid()));
    }

    /**
     * The pay page screen started for the order: pageClass showing the server's billing page, opened
     * while the app polls the order; the caller leaves it as the user would.
     */
    public static ActivityController<? extends Activity> payPage(Activity screen, Class<? extends Activity> pageClass, String uid) {
        Intent[] page = new Intent[1];
        TestServer.until("pay page started", () -> {
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && pageClass.getName().equals(next.getComponent().getClassName())) {
                page[0] = next;
            }
            return page[0] != null;
        });
        String url = page[0].getStringExtra("url");
        assertTrue(url, url.startsWith(ApiClient.getServerUrl() + "pay/page?orderno="));
        ActivityController<? extends Activity> c = Robolectric.buildActivity(pageClass, page[0]).setup();
        View content = ((ViewGroup) c.get().findViewById(android.R.id.content)).getChildAt(0);
        WebView web = (WebView) (content instanceof WebView ? content : c.get().findViewById(R.id.a6x));
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        TestServer.until("order polled", () -> PayServerState.queries(TestServer.get(), uid) > 0);
        return c;
    }

    /** Signs in and lets MainActivity keep the server's config, as the app does before the shop opens. */
    private static UserBean signedInWithConfig(String nickname) {
        UserBean me = Accounts.signedIn(nickname, "1");
        Robolectric.buildActivity(MainActivity.class).setup();
        TestServer.until("server config kept", () -> !UserManager.getInstance().getConfig().isEmpty());
        return me;
    }
}
