/*
 * Keeps the process's gift catalogue in memory, fills it from the server with loadGifts and looks
 * gifts up by number with findGift. Until a load succeeds the list is empty and every lookup
 * returns null. The singleton locks on this class, the same lock ChatManager.getInstance uses.
 */
package com.midalio.android.fate_it.manager;

import com.midalio.android.fate_it.bean.Gift;
import com.midalio.android.fate_it.h.request.ListCallback;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.ui.login.session.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GiftManager {

    private static final String TAG = "GiftManager";

    private static volatile GiftManager instance;

    /**
     * One list object for the life of the instance; loads refill it in place, so a list taken from
     * getGifts shows later loads.
     */
    private List<Gift> gifts = new ArrayList<>();

    /**
     * Public, so instances besides the shared one can be made, each starting with its own empty
     * list.
     */
    public GiftManager() {
    }

    public static GiftManager getInstance() {
        if (instance == null) {
            synchronized (GiftManager.class) {
                if (instance == null) {
                    instance = new GiftManager();
                }
            }
        }
        return instance;
    }

    /**
     * A gift matches on either getId or getId2, and the first match in list order wins; if gift A
     * has id2 5 and a later gift B has id 5, findGift(5) returns A.
     */
    public Gift findGift(int id) {
        Gift result = null;
        for (Gift gift : gifts) {
            if (id == gift.getId()) {
                result = gift;
                break;
            }
            if (id == gift.getId2()) {
                result = gift;
                break;
            }
        }
        return result;
    }

    public void loadGifts() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUser().getUid());
        ApiClient.getGiftList(params, new ListCallback<Gift>() {
            @Override
            public void onCacheLoaded(List<Gift> gifts) {
            }

            @Override
            public void onFailure(String errorCode, String message) {
            }

            @Override
            public void onSuccess(List<Gift> gifts) {
                // Cleared before adding, so a successful reply with a null or empty list empties
                // the catalogue; failures and cache loads leave it as it was.
                GiftManager.this.gifts.clear();
                if (gifts != null && gifts.size() > 0) {
                    GiftManager.this.gifts.addAll(gifts);
                }
            }
        });
    }

    public List<Gift> getGifts() {
        return gifts;
    }
}
