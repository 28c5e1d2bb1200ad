// Stand-in for Umeng share's UMShareAPI (third-party sign-in). No platform app is involved: the
// account a platform signs in with is named by the Java system property "umeng.account.<PLATFORM>"
// (e.g. umeng.account.WEIXIN), written as "openid=...&access_token=...&name=...&iconurl=..."
// (a value without '=' is the openid alone). With no such setting the sign-in answers with an error.
// Answers come on the main thread, as the real SDK's do.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_DELETE = 1;

    private static UMShareAPI instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<SHARE_MEDIA, Map<String, String>> authorized = new HashMap<>();

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * Signs in with platform and hands the account's data (openid, access_token, name, iconurl,
     * ... as set) to listener.onComplete, or an error to listener.onError.
     */
    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final String setting = "umeng.account." + platform.name();
        final String value = System.getProperty(setting);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (value == null || value.trim().isEmpty()) {
                    listener.onError(platform, ACTION_AUTHORIZE,
                            new Throwable("no " + Platforms.label(platform) + " account to sign in with (" + setting + " not set)"));
                    return;
                }
                Map<String, String> data = parseAccount(value.trim());
                authorized.put(platform, data);
                listener.onComplete(platform, ACTION_AUTHORIZE, new HashMap<>(data));
            }
        });
    }

    /**
     * Forgets the sign-in with platform; answers onComplete with no data.
     */
    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                authorized.remove(platform);
                listener.onComplete(platform, ACTION_DELETE, new HashMap<String, String>());
            }
        });
    }

    /**
     * The sign-in runs without another screen, so there is no result to take here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static Map<String, String> parseAccount(String value) {
        Map<String, String> data = new HashMap<>();
        if (value.indexOf('=') < 0) {
            data.put("openid", value);
            data.put("uid", value);
            return data;
        }
        for (String pair : value.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                data.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        if (data.containsKey("openid") && !data.containsKey("uid")) {
            data.put("uid", data.get("openid"));
        }
        return data;
    }
}
