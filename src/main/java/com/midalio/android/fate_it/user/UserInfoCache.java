/*
 * Resolves a uid to a UserInfo2 through three tiers: an in-memory map, then the content provider
 * through UserInfo2's contract, then the user-detail API. Hits from the provider or the server are
 * stored in the map. Cache and provider hits, and server responses or failures, reach the caller's
 * UserCallback posted through MainThread, with null when nothing was found. cacheDetail lets other
 * code fill the map with details it already holds, and setBlacklisted sends a blacklist request
 * whose only visible effect is a toast when blacklisting fails.
 */
package com.midalio.android.fate_it.user;

import android.content.ContentResolver;
import android.text.TextUtils;

import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.bean.OtherDetail;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.xrzs.media.voip.util.MainThread;

import java.util.HashMap;
import java.util.Map;

public class UserInfoCache {
    private ContentResolver resolver;

    /**
     * Keyed by uid, with no eviction, so entries live as long as the singleton.
     */
    private Map<String, UserInfo2> userCache = new HashMap<>();

    private static UserInfoCache instance;

    private UserInfoCache() {
        resolver = App.getAppContext().getContentResolver();
    }

    private UserInfo2 getCached(String uid) {
        // A null or empty uid never looks in the map.
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        return userCache.get(uid);
    }

    public static UserInfoCache getInstance() {
        synchronized (UserInfoCache.class) {
            if (instance == null) {
                instance = new UserInfoCache();
            }
        }
        return instance;
    }

    private void cacheUser(UserInfo2 userInfo2) {
        // Entries without a uid are dropped, so the map never holds an empty key.
        if (userInfo2 == null || TextUtils.isEmpty(userInfo2.getUid())) {
            return;
        }
        userCache.put(userInfo2.getUid(), userInfo2);
    }

    private void postCallback(final UserInfo2 user, final UserCallback callback) {
        // Cache hits are posted too, so every answer arrives the same way; a null callback is
        // skipped.
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onUserLoaded(user);
                }
            }
        });
    }

    private UserInfo2 loadFromProvider(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        return UserInfo2.UserContract.queryByUid(resolver, uid);
    }

    private void fetchFromServer(final String uid, final UserCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // uid is the logged-in user and otheruid the user being looked up.
        params.put("uid", UserManager.getInstance().getUser().getUid());
        params.put("otheruid", String.valueOf(uid));
        ApiClient.getUserDetail(params, new ResponseListener<OtherDetail>() {
            @Override
            public void onResponse(OtherDetail otherDetail) {
                // Only this path builds and caches a user; onAsyncResponse leads to a no-op.
                onDetailLoaded(otherDetail);
            }

            public void onDetailLoaded(OtherDetail detail) {
                UserInfo2 user = null;
                // A null detail still calls back, with null.
                if (detail != null) {
                    user = new UserInfo2();
                    user.setUid(detail.getUid());
                    user.setNickName(detail.getNickname());
                    user.setAvatar(detail.getAvatar());
                    cacheUser(user);
                }
                postCallback(user, callback);
            }

            public void onDetailAsync(OtherDetail detail) {

            }

            @Override
            public void onAsyncResponse(OtherDetail otherDetail) {
                onDetailAsync(otherDetail);
            }

            @Override
            public void onFailure(String errorId, String errorMsg) {
                // A failed request reports null to the caller.
                postCallback(null, callback);
            }
        });
    }

    /**
     * Builds a UserInfo2 from the three fields the cache keeps; a null detail, or one without a
     * uid, leaves the map unchanged.
     */
    public void cacheDetail(OtherDetail detail) {
        if (detail != null) {
            UserInfo2 info2 = new UserInfo2();
            info2.setUid(detail.getUid());
            info2.setNickName(detail.getNickname());
            info2.setAvatar(detail.getAvatar());
            cacheUser(info2);
        }
    }

    /**
     * For example, a uid missing from the map but present in the provider is queried once and
     * cached, so the next call is answered from the map.
     */
    public void getUser(String uid, UserCallback callback) {
        UserInfo2 cached = getCached(uid);
        if (cached == null) {
            cached = loadFromProvider(uid);
            if (cached != null) {
                // Cached under the row's own uid, so later lookups skip the provider query.
                userCache.put(cached.getUid(), cached);
            }
        }
        if (cached != null) {
            postCallback(cached, callback);
        } else {
            // Only a miss in both local tiers goes to the network.
            fetchFromServer(uid, callback);
        }
    }

    public void setBlacklisted(String uid, final boolean blacklisted) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUser().getUid());
        params.put("otheruid", uid);
        // type is sent as "true" or "false", the string form of the flag.
        params.put("type", "" + blacklisted);
        ApiClient.defriend(params, new ResponseListener<String>() {
            @Override
            public void onResponse(String s) {
                onResult(s);
            }

            public void onResult(String result) {

            }

            @Override
            public void onAsyncResponse(String s) {
                onAsyncResult(s);
            }

            public void onAsyncResult(String result) {

            }

            @Override
            public void onFailure(String errorId, String errorMsg) {
                // Only a failed blacklist request is reported; failed removals and all successes
                // are silent.
                if (blacklisted) {
                    ToastUtils.show("拉黑失败:" + errorMsg);
                }
            }
        });
    }

    /**
     * Receives null when the user could not be found or loaded.
     */
    public interface UserCallback {
        void onUserLoaded(UserInfo2 userInfo2);
    }
}
