package com.midalio.android.fate_it.ui;

import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.testing.TestServer;

import java.util.HashMap;
import java.util.Map;

/** An account made by a third-party sign-in (no phone number), then given a gender, as the sign-in screens make it. */
final class NoPhoneAccount {

    private static int next;

    private NoPhoneAccount() {
    }

    static UserBean signedIn(String nickname, String genderId) {
        TestServer.get();
        Map<String, String> reg = new HashMap<>();
        reg.put("nickname", nickname);
        reg.put("openId", "open-" + nickname + "-" + (next++));
        reg.put("loginform", "wx");
        UserBean made = call(reg, true);
        Map<String, String> gender = new HashMap<>();
        gender.put("uid", made.getUid());
        gender.put("genderId", genderId);
        UserBean user = call(gender, false);
        App.getInstance().setUser(user, true);
        return user;
    }

    private static UserBean call(Map<String, String> params, boolean register) {
        final UserBean[] user = new UserBean[1];
        final String[] failure = new String[1];
        ResponseListener<UserBean> listener = new ResponseListener<UserBean>() {
            public void onResponse(UserBean response) { user[0] = response; }
            public void onFailure(String code, String message) { failure[0] = code + " " + message; }
            public void onAsyncResponse(UserBean response) { }
        };
        if (register) {
            ApiClient.thirdRegister(params, listener);
        } else {
            ApiClient.thirdLogin(params, listener);
        }
        TestServer.until("third-party account", () -> user[0] != null || failure[0] != null);
        if (user[0] == null) {
            throw new AssertionError(failure[0]);
        }
        return user[0];
    }
}
