package com.midalio.android.fate_it.testing;

import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.net.api.ApiClient;

import java.util.HashMap;
import java.util.Map;

/** Accounts on the server stand-in, made through ApiClient as the register screens make them. */
public final class Accounts {

    private static int next = 100;

    private Accounts() {
    }

    /** A fresh phone number for this run. */
    public static synchronized String newPhone() {
        return "1390000" + String.format("%04d", next++);
    }

    /** Registers a new account (SMS code, then register) and returns the server's user. */
    public static UserBean register(String phone, String nickname, String genderId, String password) {
        TestServer.get();
        Map<String, String> sms = new HashMap<>();
        sms.put("mobile", phone);
        sms.put("plat", "android");
        sms.put("type", "1");
        final boolean[] sent = new boolean[1];
        ApiClient.getSmsCode(sms, new ResponseListener<String>() {
            public void onResponse(String response) { sent[0] = true; }
            public void onFailure(String code, String message) { sent[0] = true; }
            public void onAsyncResponse(String response) { }
        });
        TestServer.until("sms code", () -> sent[0]);
        Map<String, String> reg = new HashMap<>();
        reg.put("nickname", nickname);
        reg.put("avatar", "");
        reg.put("age", "25");
        reg.put("genderId", genderId);
        reg.put("phone", phone);
        reg.put("password", password);
        reg.put("code", TestServer.get().lastSmsCode(phone));
        final UserBean[] user = new UserBean[1];
        final String[] failure = new String[1];
        ApiClient.register(reg, new ResponseListener<UserBean>() {
            public void onResponse(UserBean response) { user[0] = response; }
            public void onFailure(String code, String message) { failure[0] = code + " " + message; }
            public void onAsyncResponse(UserBean response) { }
        });
        TestServer.until("register", () -> user[0] != null || failure[0] != null);
        if (user[0] == null) {
            throw new AssertionError("register failed: " + failure[0]);
        }
        return user[0];
    }

    /** Registers a new account and stores it as the app's logged-in user, as the register screen does. */
    public static UserBean signedIn(String nickname, String genderId) {
        UserBean user = register(newPhone(), nickname, genderId, "secret1");
        App.getInstance().setUser(user, true);
        return user;
    }
}
