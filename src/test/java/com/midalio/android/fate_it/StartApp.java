package com.midalio.android.fate_it;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midalio.android.fate_it.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app, not a test (left out of the default test run by its name): the server stand-in, then the
 * manifest's launcher activity under the real App, run until its first screen is up. Writes a PNG of that
 * screen to the build directory (target/splash.png) and prints the screen's visible texts.
 * mvn -B -ntp test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("server stand-in: " + TestServer.get().url());
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("launcher: " + launch.getComponent().getClassName() + " in " + app.getClass().getName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        final Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        // The splash fades in (0.5 s), then fades in the sign-up buttons (1 s) or starts the next screen.
        final long end = SystemClock.uptimeMillis() + 1500;
        TestServer.until("first screen", () -> SystemClock.uptimeMillis() > end
                && (shadowOf(activity).peekNextStartedActivity() != null || firstScreenShown(activity)));
        Activity screen = activity;
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            TestServer.until("next screen", () -> true);
        }

        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(buildDir(), "splash.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + screen.getClass().getName());
        System.out.println("screenshot: " + png.getAbsolutePath());
        System.out.println("visible texts:");
        printTexts(root);
    }

    /** The splash's sign-up buttons are up (after their 1 s fade-in). */
    private static boolean firstScreenShown(Activity activity) {
        return activity instanceof SplashActivity && ((SplashActivity) activity).regLoginLayout.isShown();
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    /** The build directory these test classes were compiled into (target/ by default). */
    private static File buildDir() throws Exception {
        String classes = StartApp.class.getResource("StartApp.class").getPath();
        File dir = new File(classes.substring(0, classes.indexOf("/test-classes/")));
        return dir.isDirectory() ? dir : new File("target");
    }
}
