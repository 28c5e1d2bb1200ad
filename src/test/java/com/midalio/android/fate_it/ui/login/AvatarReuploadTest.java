package com.midalio.android.fate_it.ui.login;

import android.content.Intent;
import android.os.Looper;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.dialog.SayHiTest;
import com.midalio.android.fate_it.testing.Accounts;
import com.midalio.android.fate_it.testing.TestServer;
import com.midalio.android.fate_it.ui.MainActivity;
import com.midalio.android.fate_it.utils.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import server.LoginServerState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The forced avatar re-upload the main screen asks for: a gallery photo, cropped, becomes the account's avatar. */
@RunWith(RobolectricTestRunner.class)
public class AvatarReuploadTest {

    @Test
    public void croppedGalleryPhotoIsUploaded() throws Exception {
        String uid = Accounts.signedIn("Ava" + Accounts.newPhone().substring(7), "2").getUid();
        assertEquals("", LoginServerState.field(TestServer.get(), uid, "avatar"));
        // the main screen asks for an avatar 10 s after the server reports none (audit state 3),
        // once the update offer is put off
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.until("update offered", () -> SayHiTest.update(main) != null && SayHiTest.update(main).getDialog() != null);
        SayHiTest.update(main).getDialog().findViewById(R.id.bd).performClick();
        Intent[] asked = new Intent[1];
        TestServer.until("re-upload asked", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
                if (UnUploadHeadAct.class.getName().equals(next.getComponent().getClassName())) {
                    asked[0] = next;
                }
            }
            return asked[0] != null;
        });
        UnUploadHeadAct head = Robolectric.buildActivity(UnUploadHeadAct.class, asked[0]).setup().get();

        head.btnPickPhotoNohead.performClick();
        LoginScreens.pickAndCrop(head, "new-face");
        TestServer.until("uploaded", head::isFinishing);
        String avatar = LoginServerState.field(TestServer.get(), uid, "avatar");
        assertTrue(avatar, avatar.endsWith(".jpg"));
        assertEquals(avatar, PrefsManager.getInstance().getString("avatar"));
    }
}
