/*
 * App-wide holder of the logged-in user's cached data. User JSON, auth, bind flag and config are
 * kept in per-user prefs, and VIP data in general prefs. The current user is read from App first
 * and rebuilt from the cached JSON when App has none. The VIP and account refreshes take their uid
 * from getUser, so a user must be available before they are called.
 */
package com.midalio.android.fate_it.ui.login.session;

import android.text.TextUtils;

import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.bean.Acount;
import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.bean.Vip;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.pay.VipUpdateCallback;
import com.midalio.android.fate_it.ui.custom.ToastUtils;
import com.midalio.android.fate_it.utils.JsonUtils;
import com.midalio.android.fate_it.utils.PrefsManager;
import com.xrzs.media.voip.util.MainThread;

import java.util.HashMap;

public class UserManager {
	private static UserManager instance = null;

	/**
	 * Creation is guarded by the class lock, so concurrent first calls share one instance.
	 */
	public static UserManager getInstance() {
		synchronized (UserManager.class) {
			if (instance == null) {
				instance = new UserManager();
			}
		}
		return instance;
	}

	public void refreshVip(VipUpdateCallback callback) {
		HashMap<String, String> param = new HashMap<>();
		// Needs getUser to return a user; the uid is read from it without a null check.
		param.put("uid", getUser().getUid());

		ApiClient.checkVip(param, new ResponseListener<Vip>() {
			@Override
			public void onAsyncResponse(Vip vip) {

			}

			@Override
			public void onResponse(Vip vip) {
				// The whole Vip is stored as JSON under "userVip", which getVipLevel later parses.
				String userVip = JsonUtils.toJson(vip);
				PrefsManager.getInstance().putString("userVip", userVip);
				callback.onSucess();
			}

			@Override
			public void onFailure(String code, String message) {
				ToastUtils.show("用户的会员信息丢失，请重新登陆获取");
				callback.onError();
			}
		});
	}

	/**
	 * 获取账户信息
	 */
	public void refreshAccount(AccountCallback resultCallback) {
		HashMap<String, String> param = new HashMap<>();
		param.put("uid", getUser().getUid());

		ApiClient.getMyCoin(param, new ResponseListener<Acount>() {
			@Override
			public void onAsyncResponse(Acount acount) {

			}

			@Override
			public void onResponse(Acount acount) {
				resultCallback.onSuccess(acount);
			}

			@Override
			public void onFailure(String code, String message) {
				resultCallback.onError(code, message);
			}
		});
	}

	/**
	 * Null or empty strings are ignored, so a blank update keeps the previously cached user;
	 * setUserAuth and setConfig follow the same rule.
	 */
	public synchronized void setUserJson(String userStr) {
		if (!TextUtils.isEmpty(userStr))
			PrefsManager.getInstance().putUserString("userJson", userStr);
	}

	public synchronized void setBindState(boolean isBind) {
		// Stored as "true" or "false", matching the string compare in isBind.
		String state = "" + isBind;
		PrefsManager.getInstance().putUserString("isBind", state);

	}

	public String getConfig() {
		String config = PrefsManager.getInstance().getUserString("config");
		if (TextUtils.isEmpty(config)) {
			config = "";
		}
		return config;
	}

	public synchronized void setUserAuth(String userAuth) {
		if (!TextUtils.isEmpty(userAuth))
			PrefsManager.getInstance().putUserString("userAuth", userAuth);
	}


	/**
	 * 缓存config
	 */
	public synchronized void setConfig(String config) {
		if (!TextUtils.isEmpty(config))
			PrefsManager.getInstance().putUserString("config", config);
	}

	/**
	 * 是否已绑定
	 */
	public boolean isBind() {
		String isBindStr = PrefsManager.getInstance().getUserString("isBind");
		// A missing value or any value other than "true" reads as not bound.
		return "true".equals(isBindStr);
	}


	/**
	 * 读取缓存的userAuth，没有时返回空串
	 */
	public String getUserAuth() {
		String userAuth = PrefsManager.getInstance().getUserString("userAuth");
		if (TextUtils.isEmpty(userAuth))
			userAuth = "";
		return userAuth;
	}

	/**
	 * Returns -1 when there is neither an App user nor a cached one, posting the toast to the main
	 * thread instead of showing it directly. Otherwise it returns the user's uid string parsed as
	 * a long.
	 */
	public long getUid() {
		long uid = 0;
		final UserBean user = getUser();
		if (user != null) {
			uid = Long.parseLong(user.getUid());
		} else {
			MainThread.post(new Runnable() {
				@Override
				public void run() {
					ToastUtils.show("当前用户不存在");
				}
			});
			return -1;
		}

		return uid;
	}

	/**
	 * Same lookup as getUser, but with no user at all it shows a toast and returns an empty token
	 * instead of null.
	 */
	public String getToken() {
		String ktoken = "";
		UserBean user = App.getInstance().getCurrentUser();
		if (user == null) {
			String cachedUser = PrefsManager.getInstance().getUserString("userJson");
			if (!TextUtils.isEmpty(cachedUser)) {
				user = JsonUtils.fromJson(cachedUser, UserBean.class);
				// 如果本地缓存用户存在，那么将本地缓存用户更新到全局
				App.getInstance().setUser(user, false);
				return user.getkToken();
			} else {
				ToastUtils.show("用户信息为空,请重新登陆");
				return ktoken;
			}
		}

		return user.getkToken();
	}

	/**
	 * Returns null when App has no user and no JSON is cached; a user rebuilt from the cache is
	 * also installed into App.
	 */
	public UserBean getUser() {
		UserBean user = App.getInstance().getCurrentUser();
		if (user == null) {
			String cachedUser = PrefsManager.getInstance().getUserString("userJson");
			if (!TextUtils.isEmpty(cachedUser)) {
				user = JsonUtils.fromJson(cachedUser, UserBean.class);
				// 如果本地缓存用户存在，那么将本地缓存用户更新到全局
				App.getInstance().setUser(user, false);
			}
		}
		return user;
	}

	/**
	 * Unlike getUser, a user parsed from the cache is not stored back into App, so each call made
	 * while App is empty parses the JSON again.
	 */
	public UserBean.Config getImConfig() {
		UserBean user = App.getInstance().getCurrentUser();
		if (user == null) {
			String cachedUser = PrefsManager.getInstance().getUserString("userJson");
			if (!TextUtils.isEmpty(cachedUser)) {
				user = JsonUtils.fromJson(cachedUser, UserBean.class);
				return user.getImconfig();
			}
		}
		return user == null ? null : user.getImconfig();
	}


	/**
	 * Collapses the stored VIP to 1 when its level is above 0, and to 0 otherwise, including when
	 * nothing is cached or parsing yields null; for example, a stored level of 3 returns 1.
	 */
	public int getVipLevel() {
		String vip = PrefsManager.getInstance().getString("userVip");
		boolean hasVip = false;
		if (!TextUtils.isEmpty(vip)) {
			Vip userVip = JsonUtils.fromJson(vip, Vip.class);
			if (userVip != null) {
				if (userVip.getLevel() > 0)
					hasVip = true;
			}
		}

		return hasVip ? 1 : 0;
	}

}
