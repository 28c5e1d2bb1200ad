package com.midalio.android.fate_it.net.api;

import com.midalio.android.fate_it.bean.Gift;
import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.h.request.ListCallback;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.testing.Accounts;
import com.midalio.android.fate_it.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** ApiClient against the server stand-in: an object call, a list call and a failure code. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /** Collects one answer; the listener's own type argument tells ApiRequest what to parse. */
    static class UserResult implements ResponseListener<UserBean> {
        UserBean data;
        String code;
        boolean done;

        public void onResponse(UserBean response) { data = response; done = true; }
        public void onFailure(String c, String m) { code = c; done = true; }
        public void onAsyncResponse(UserBean response) { }
    }

    @Test
    public void registerParsesTheUserAndASecondRegisterFailsWith103() {
        String phone = Accounts.newPhone();
        UserBean user = Accounts.register(phone, "Ann", "2", "secret1");
        assertEquals("2", user.getGenderId());
        assertFalse(user.getUid().isEmpty());

        Map<String, String> reg = new HashMap<>();
        reg.put("nickname", "Bea");
        reg.put("genderId", "2");
        reg.put("phone", phone);
        reg.put("password", "secret2");
        reg.put("code", TestServer.get().lastSmsCode(phone));
        final UserResult again = new UserResult();
        ApiClient.register(reg, again);
        TestServer.until("second register", () -> again.done);
        assertEquals("103", again.code);
    }

    @Test
    public void giftListParsesEachGift() {
        TestServer.get();
        final List<Gift> gifts = new ArrayList<>();
        final boolean[] done = new boolean[1];
        ApiClient.getGiftList(new HashMap<String, String>(), new ListCallback<Gift>() {
            public void onSuccess(List<Gift> list) { gifts.addAll(list); done[0] = true; }
            public void onCacheLoaded(List<Gift> list) { }
            public void onFailure(String code, String message) { done[0] = true; }
        });
        TestServer.until("gift list", () -> done[0]);
        assertFalse(gifts.isEmpty());
        assertNotNull(gifts.get(0).getName());
    }
}
