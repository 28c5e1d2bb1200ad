package com.midalio.android.fate_it.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.download.DownloadManager;
import com.midalio.android.fate_it.testing.Accounts;
import com.midalio.android.fate_it.testing.TestServer;
import com.midalio.android.fate_it.ui.mine.ProfileEditTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My videos: only an .mp4 up to 6 MB is uploaded; it is listed, plays from the cache after its download, and can be deleted. */
@RunWith(RobolectricTestRunner.class)
public class MyVideosTest {

    static MyVideoListActivity open(int tiles) {
        MyVideoListActivity act = Robolectric.buildActivity(MyVideoListActivity.class).setup().get();
        TestServer.until(tiles + " tiles", () -> act.recyclerView.getAdapter().getItemCount() == tiles);
        act.recyclerView.measure(1000, 1000);
        act.recyclerView.layout(0, 0, 1000, 1000);
        return act;
    }

    static View tile(MyVideoListActivity act, int position, int id) {
        RecyclerView.ViewHolder holder = act.recyclerView.findViewHolderForAdapterPosition(position);
        return holder.itemView.findViewById(id);
    }

    static File file(String name, long length) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (RandomAccessFile out = new RandomAccessFile(f, "rw")) {
            out.setLength(length);
        }
        return f;
    }

    /** Picks the file in the system picker the add tile opens. */
    static void pick(MyVideoListActivity act, File f) {
        tile(act, 0, R.id.o).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(act).getNextStartedActivityForResult();
        assertEquals("video/*", picker.intent.getType());
        shadowOf(act).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    @Test
    public void onlyASmallMp4IsUploadedThenItPlaysAndIsDeleted() throws Exception {
        Accounts.signedIn("Vic", "2");
        MyVideoListActivity list = open(1);
        pick(list, file("big.mp4", 6L * 1024 * 1024 + 1));
        assertEquals("您选择的视频过大,请选择小于6兆的视频", ShadowToast.getTextOfLatestToast());
        pick(list, file("clip.avi", 2048));
        assertEquals("请选择MP4格式的视频", ShadowToast.getTextOfLatestToast());

        File clip = file("clip.mp4", 4096);
        DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(clip));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "12000");
        ShadowMediaMetadataRetriever.addFrame(source, 1, Bitmap.createBitmap(8, 8, Bitmap.Config.RGB_565));
        pick(list, clip);
        TestServer.until("uploaded", () -> "上传成功,请等待审核".equals(ShadowToast.getTextOfLatestToast()));

        MyVideoListActivity again = open(2);
        tile(again, 1, R.id.o).performClick();
        Intent play = shadowOf(again).getNextStartedActivity();
        String url = play.getStringExtra("VIDEO_URL");
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
        TestServer.until("downloaded", () -> player.findViewById(R.id.t6).getVisibility() == View.GONE);
        File cached = new File(DownloadManager.getInstance().getFilePath(url));
        assertEquals(4096, cached.length());
        assertEquals(cached.getPath(), shadowOf((VideoView) player.findViewById(R.id.a64)).getVideoURIString());

        tile(again, 1, R.id.ij).performClick();
        ProfileEditTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "删除").performClick();
        TestServer.until("deleted", () -> again.recyclerView.getAdapter().getItemCount() == 1);
        open(1);
    }
}
