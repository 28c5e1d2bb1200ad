/*
 * Receives the result of an account fetch: the account itself, or a code and message.
 */
package com.midalio.android.fate_it.ui.login.session;

import com.midalio.android.fate_it.bean.Acount;

public interface AccountCallback {
	void onSuccess(Acount acount);

	void onError(String code, String message);
}
