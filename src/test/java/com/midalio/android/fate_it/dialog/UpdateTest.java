package com.midalio.android.fate_it.dialog;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.service.DownService;
import com.midalio.android.fate_it.testing.Accounts;
import com.midalio.android.fate_it.testing.TestServer;
import com.midalio.android.fate_it.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A newer version on the server: the update dialog at start downloads its package and hands it to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() {
        Accounts.signedIn("Uma", "2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.until("update offered", () -> main.getSupportFragmentManager().findFragmentByTag("UpdateDialogFragment") != null);
        UpdateDialogFragment dialog = (UpdateDialogFragment) main.getSupportFragmentManager().findFragmentByTag("UpdateDialogFragment");
        TextView download = (TextView) dialog.getDialog().findViewById(R.id.ck);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();
        shadowOf(app).clearNextStartedActivities();
        download.performClick();

        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DownService.class.getName(), start.getComponent().getClassName());
        String url = start.getStringExtra("url");
        Robolectric.buildService(DownService.class, start).create().startCommand(0, 1);
        TestServer.until("installer started", () -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction());
        });
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals(url.substring(url.lastIndexOf('/') + 1), apk.getName());
        assertTrue(apk.length() > 0);
        assertEquals("正在下载:100%", download.getText().toString());
    }
}
