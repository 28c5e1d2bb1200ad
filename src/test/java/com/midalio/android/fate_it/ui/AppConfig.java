package com.midalio.android.fate_it.ui;

import com.midalio.android.fate_it.bean.CommonConfig;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.testing.TestServer;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.utils.JsonUtils;

import java.util.HashMap;

/** The app's config, fetched and kept as MainActivity.loadConfig does before the other screens open. */
final class AppConfig {

    private AppConfig() {
    }

    static void load(String uid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", uid);
        final boolean[] done = new boolean[1];
        ApiClient.sendKefuText(map, new ResponseListener<CommonConfig>() {
            public void onResponse(CommonConfig config) {
                UserManager.getInstance().setConfig(JsonUtils.toJson(config));
                done[0] = true;
            }
            public void onFailure(String code, String message) { done[0] = true; }
            public void onAsyncResponse(CommonConfig config) { }
        });
        TestServer.until("config", () -> done[0]);
    }
}
