package com.midalio.android.fate_it.dialog;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.service.DownService;
import com.midalio.android.fate_it.testing.Accounts;
import com.midalio.android.fate_it.testing.TestServer;
import com.midalio.android.fate_it.ui.GoodsList;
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

/** Downloads through DownService: the update dialog's newer version, and an app of the goods list, reach the installer. */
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
        download.performClick();

        downloaded(shadowOf(app).getNextStartedService());
        assertEquals("正在下载:100%", download.getText().toString());
    }

    /** GoodsList shows the server's apps; a row's download button stores the package and hands it to the installer. */
    @Test
    public void anAppFromTheGoodsListIsDownloadedAndHandedToTheInstaller() {
        Accounts.signedIn("Gil", "1");
        GoodsList goods = Robolectric.buildActivity(GoodsList.class).setup().get();
        ListView list = goods.findViewById(R.id.gi);
        final View[] button = new View[1];
        TestServer.until("app row shown", () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.g_);
                if (name != null && "示例应用".equals(name.getText().toString())) {
                    button[0] = list.getChildAt(i).findViewById(R.id.g8);
                }
            }
            return button[0] != null;
        });
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();
        button[0].performClick();
        downloaded(shadowOf(app).getNextStartedService());
    }

    /** Runs DownService for its start as the system would; the installer gets the stored package under the URL's name. */
    private static File downloaded(Intent start) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearNextStartedActivities();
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
        return apk;
    }
}
