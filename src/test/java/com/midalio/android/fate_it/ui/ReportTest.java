package com.midalio.android.fate_it.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.GridView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.dialog.SayHiTest;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.testing.Accounts;
import com.midalio.android.fate_it.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashMap;

import server.SocialServerState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reporting a user (ReportActivity as the chat screen's "举报TA" opens it): reason and picture reach the server. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    @Test
    public void aReportWithReasonAndPictureReachesTheServer() throws Exception {
        String phone = Accounts.newPhone();
        UserBean her = Accounts.register(phone, "Zoe" + phone, "2", "secret1");
        UserBean me = Accounts.signedIn("Ned" + phone, "1");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class);
        intent.putExtra("otherUid", her.getUid());
        final ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();

        report.reportBt.performClick();
        assertEquals("请上传相应图片", ShadowToast.getTextOfLatestToast());

        sendWithPicture(report);
        assertEquals(Collections.singletonList("3/1"), SocialServerState.reports(TestServer.get(), me.getUid(), her.getUid()));
        assertTrue(report.isFinishing());
    }

    /** Picks a picture in the first cell, the third reason, and sends the report; the screen closes when it is taken. */
    static void sendWithPicture(ReportActivity report) throws Exception {
        // the first picture cell opens the picker; it answers with a picture
        GridView grid = report.gridV;
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent picker = shadowOf(report).getNextStartedActivityForResult().intent;
        File jpg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "proof.jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(report).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));

        report.reportTxt3.performClick();
        report.reportBt.performClick();
        TestServer.until("report answered", report::isFinishing);
        assertEquals("官方已经收到您的举报信息，我们会尽快处理", ShadowToast.getTextOfLatestToast());
    }

    /** One report of otherUid by uid, as ReportActivity sends it (one picture). */
    private static void accuse(String uid, String otherUid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("otheruid", otherUid);
        params.put("fileType", "1");
        params.put("type", "1");
        params.put("pics", "aGk=,");
        final boolean[] done = new boolean[1];
        ApiClient.accuse(params, new ResponseListener<String>() {
            public void onResponse(String s) { done[0] = true; }
            public void onAsyncResponse(String s) { }
            public void onFailure(String code, String msg) { done[0] = true; }
        });
        TestServer.until("report answered", () -> done[0]);
    }

    @Test
    public void threeReportersBanTheUserHerProfileIsMarkedAndHerAppShowsTheBan() {
        String phone = Accounts.newPhone();
        final UserBean her = Accounts.register(phone, "Val" + phone, "2", "secret1");
        // her avatar passed the audit: the start checks go on to isDeleted
        SocialServerState.avatar(TestServer.get(), her.getUid(), TestServer.get().url() + "files/val.png");
        accuse(Accounts.register(Accounts.newPhone(), "Abe" + phone, "1", "secret1").getUid(), her.getUid());
        accuse(Accounts.register(Accounts.newPhone(), "Bob" + phone, "1", "secret1").getUid(), her.getUid());
        UserBean me = Accounts.signedIn("Cal" + phone, "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class);
        intent.putExtra("uid", her.getUid());
        final UserInfoActivity before = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        TestServer.until("profile shown", () -> ("Val" + phone).equals(FollowTest.text(before.getWindow().getDecorView(), R.id.a0r)));
        assertFalse(before.reportedLayout.isShown());

        accuse(me.getUid(), her.getUid());
        final UserInfoActivity after = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        TestServer.until("profile shown", () -> ("Val" + phone).equals(FollowTest.text(after.getWindow().getDecorView(), R.id.a0r)));
        assertTrue(after.reportedLayout.isShown());

        // her app, still signed in, learns of the ban from MainActivity's checks
        App.getInstance().setUser(her, true);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // she puts off the update the server offers; the start checks go on
        TestServer.until("update offered", () -> SayHiTest.update(main) != null && SayHiTest.update(main).getDialog() != null);
        SayHiTest.update(main).getDialog().findViewById(R.id.bd).performClick();
        TestServer.until("ban shown", () -> {
            Intent next = shadowOf(main).peekNextStartedActivity();
            if (next != null && !ReportedActivity.class.getName().equals(next.getComponent().getClassName())) {
                shadowOf(main).getNextStartedActivity();
            }
            return next != null && ReportedActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }
}
