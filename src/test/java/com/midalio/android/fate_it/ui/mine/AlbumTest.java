package com.midalio.android.fate_it.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.testing.Accounts;
import com.midalio.android.fate_it.testing.TestServer;
import com.midalio.android.fate_it.ui.PhotoViewListAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Album: a picture picked from the gallery is uploaded, listed by getAlbum, and deleted from the viewer. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    static UserPhotoAct open(int tiles) {
        UserPhotoAct act = Robolectric.buildActivity(UserPhotoAct.class).setup().get();
        TestServer.until(tiles + " tiles", () -> act.gridPhoto.getAdapter().getCount() == tiles);
        return act;
    }

    @Test
    public void pickedPictureIsUploadedListedAndDeleted() throws Exception {
        Accounts.signedIn("Ada", "2");
        UserPhotoAct album = open(1);
        album.gridPhoto.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.h5).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, 4});
        }
        shadowOf(album).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        TestServer.until("uploaded tile", () -> album.gridPhoto.getAdapter().getCount() == 2);

        UserPhotoAct again = open(2);
        again.gridPhoto.performItemClick(null, 1, 1);
        Intent viewer = shadowOf(again).getNextStartedActivity();
        PhotoViewListAct view = Robolectric.buildActivity(PhotoViewListAct.class, viewer).setup().get();
        ProfileEditTest.find(view.getWindow().getDecorView(), TextView.class, "删除").performClick();
        ProfileEditTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "确定").performClick();
        TestServer.until("viewer closed", view::isFinishing);
        open(1);
    }
}
