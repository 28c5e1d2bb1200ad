package com.midalio.android.fate_it.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.bean.MineFragmentItem;
import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.testing.Accounts;
import com.midalio.android.fate_it.testing.TestServer;
import com.midalio.android.fate_it.ui.mine.MyConcernAct;
import com.midalio.android.fate_it.ui.mine.MyYCoinActivity;
import com.midalio.android.fate_it.ui.mine.UserDetailAct;
import com.midalio.android.fate_it.ui.mine.UserPhotoAct;

import java.util.HashMap;
import java.util.Map;

import com.midalio.android.fate_it.ui.mine.ProfileEditTest;
import com.steelkiwi.cropiwa.ICropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import server.CallOrderState;
import server.MineServerState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab shows the profile the server holds, its menu rows open their screens, gifts show on their pages, and a new avatar is uploaded. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    /** The list position of the menu row with this name (the header is position 0). */
    static int row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof MineFragmentItem && name.equals(((MineFragmentItem) item).getName())) {
                return i;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void meTabShowsTheServersProfileAndOpensItsScreens() {
        UserBean me = Accounts.signedIn("Mia", "2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.l_).performClick();
        TestServer.until("nickname shown", () -> {
            TextView nick = (TextView) main.findViewById(R.id.a51);
            return nick != null && "Mia".equals(nick.getText().toString());
        });
        assertEquals("ID: " + me.getUid(), ((TextView) main.findViewById(R.id.a4w)).getText().toString());

        ListView list = (ListView) main.findViewById(R.id.o2);
        Map<String, Class<?>> screens = new HashMap<>();
        screens.put("个人资料", UserDetailAct.class);
        screens.put("我的相册", UserPhotoAct.class);
        screens.put("谁关注我", MyConcernAct.class);
        screens.put("最近来访", RecentVisitorActivity1.class);
        screens.put("我的礼物", MyGiftActivity.class);
        screens.put("个性标签", TagActivity.class);
        screens.put("黑名单", MyBlackListActivity.class);
        screens.put("设置中心", SettingActivity.class);
        screens.put("我的Y币", MyYCoinActivity.class);
        shadowOf(main).clearNextStartedActivities();
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            String name = ((MineFragmentItem) list.getAdapter().getItem(i)).getName();
            list.performItemClick(null, i, i);
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(name, screens.get(name).getName(), opened.getComponent().getClassName());
        }
    }

    /** A gift that he sends her shows on her 收到的礼物 page (the first) and on his 送出的礼物 page (the second). */
    @Test
    public void aGiftShowsAsReceivedForHerAndAsSentForHim() {
        UserBean her = Accounts.register(Accounts.newPhone(), "Gia", "2", "secret1");
        UserBean him = Accounts.signedIn("Gus", "1");
        CallOrderState.setCoins(TestServer.get(), him.getUid(), 100);
        final boolean[] bought = new boolean[1];
        ApiClient.buyGift(Long.parseLong(her.getUid()), 1, new ResponseListener<String>() {
            public void onResponse(String response) { bought[0] = true; }
            public void onFailure(String code, String message) { throw new AssertionError(message); }
            public void onAsyncResponse(String response) { }
        });
        TestServer.until("gift bought", () -> bought[0]);
        assertGiftPages(new String[] {"", "玫瑰 x 1"});
        App.getInstance().setUser(her, true);
        assertGiftPages(new String[] {"玫瑰 x 1", ""});
    }

    /** The rows that MyGiftActivity's two pages show, once both have loaded. */
    private static void assertGiftPages(String[] expected) {
        MyGiftActivity gifts = Robolectric.buildActivity(MyGiftActivity.class).setup().get();
        ViewGroup pager = gifts.findViewById(R.id.sh);
        String[] shown = new String[2];
        TestServer.until("gift pages loaded", () -> {
            for (int page = 0; page < 2; page++) {
                ListView list = (ListView) pager.getChildAt(page);
                StringBuilder rows = new StringBuilder();
                for (int i = 0; i < list.getChildCount(); i++) {
                    TextView name = list.getChildAt(i).findViewById(R.id.zm);
                    if (name != null) {
                        rows.append(name.getText()).append(' ').append(((TextView) list.getChildAt(i).findViewById(R.id.zl)).getText());
                    }
                }
                shown[page] = rows.toString();
            }
            return java.util.Arrays.equals(expected, shown);
        });
    }

    @Test
    public void avatarFromTheGalleryIsCroppedAndUploaded() throws Exception {
        String uid = Accounts.signedIn("Ned", "1").getUid();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.l_).performClick();
        TestServer.until("profile shown", () -> main.findViewById(R.id.a51) != null && "Ned".equals(((TextView) main.findViewById(R.id.a51)).getText().toString()));
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.kw).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.h5).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(main).getNextStartedActivity();
        controller.pause().stop(); // the crop screen covers the main screen
        ICropActivity cropper = Robolectric.buildActivity(ICropActivity.class, crop).setup().get();
        ProfileEditTest.find(cropper.getWindow().getDecorView(), TextView.class, "Done").performClick();
        TestServer.until("uploaded", () -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(MineServerState.avatar(TestServer.get(), uid).startsWith("http"));
    }
}
