package com.midalio.android.fate_it.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.testing.Accounts;
import com.midalio.android.fate_it.testing.TestServer;
import com.steelkiwi.cropiwa.ICropActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** What the sign-up and log-in tests do as a user: tap a dialog's button, type keys, pick and crop a photo. */
public final class LoginScreens {

    private LoginScreens() {
    }

    /** A new account made by a WeChat sign-in (no phone, no password), stored as the app's user. */
    public static UserBean weChatUser(String nickname) {
        TestServer.get();
        Map<String, String> params = new HashMap<>();
        params.put("openId", "wx-" + Accounts.newPhone());
        params.put("nickname", nickname);
        params.put("loginform", "0");
        final UserBean[] made = new UserBean[1];
        ApiClient.thirdRegister(params, new ResponseListener<UserBean>() {
            public void onResponse(UserBean response) { made[0] = response; }
            public void onFailure(String code, String message) { throw new AssertionError(message); }
            public void onAsyncResponse(UserBean response) { }
        });
        TestServer.until("third-party account", () -> made[0] != null);
        App.getInstance().setUser(made[0], true);
        return made[0];
    }

    /** Taps the button with this text in the dialog shown last. */
    public static void tapInLatestDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = find(dialog.getWindow().getDecorView(), text);
        if (button == null) {
            throw new AssertionError("no " + text + " in the dialog");
        }
        button.performClick();
    }

    /** Whether the dialog shown last is up and shows this text. */
    public static boolean dialogShowing(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null;
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Types digits on the keyboard into a view that takes key events. */
    public static void typeDigits(View view, String digits) {
        for (char c : digits.toCharArray()) {
            int key = KeyEvent.KEYCODE_0 + (c - '0');
            view.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
    }

    /** A JPEG photo in the app's cache folder, as a gallery would answer it. */
    public static Uri photo(String name) throws Exception {
        File jpg = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(jpg);
    }

    /** Answers the gallery request the activity started with a photo, then opens the crop screen it starts and taps Done. */
    public static void pickAndCrop(Activity activity, String name) throws Exception {
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo(name)));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        if (crop == null || !ICropActivity.class.getName().equals(crop.getComponent().getClassName())) {
            throw new AssertionError("no crop screen started: " + crop);
        }
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the gallery chooser, started before the crop screen
        }
        ICropActivity cropper = Robolectric.buildActivity(ICropActivity.class, crop).setup().get();
        find(cropper.getWindow().getDecorView(), "Done").performClick();
    }
}
