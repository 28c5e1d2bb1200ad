/*
 * Produces semicolon-separated signed request strings. Both signing methods hash uid, protocol
 * version, sign version, unix time, sequence, token and content with md5, then output the same
 * fields with the hash where the token was; sign reads them from PushConfig.Settings, signWithUser
 * from the logged-in user's IM config.
 */
package com.weltetia.android.push.util;

import android.text.TextUtils;

import com.weltetia.android.push.PushConfig;
import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.utils.HashUtils;

public class RequestSigner {

	/*
	 * 请求签名
	 */
    public static String sign(String content, long seq) {
        String uid = PushConfig.Settings.uid;
        String proto = PushConfig.Settings.protoVer;
        String signVersion = PushConfig.Settings.signVer;
        String token = PushConfig.Settings.token;
        
        long time = System.currentTimeMillis() / 1000;
        if (TextUtils.isEmpty(content)) {
            content = "[]";
        }
        // Example: uid 7, proto 1, signVersion 2, time 1000, seq 1, token T and empty content hash
        // "71210001T[]" and give "7;1;2;<md5>;1000;1;[]", so the token appears only inside the
        // hash.
        final String sign = uid + proto + signVersion + time + seq +token + content;
        String signResult = HashUtils.md5(sign);
        String ret = uid + ";" + proto + ";" + signVersion + ";" +
                signResult + ";" + time + ";" + seq + ";" + content;
        return ret;
    }

    /**
     * Returns defaultValue for null, "" or exactly "{}"; any other string, including "[]" or blank
     * text, comes back unchanged.
     */
    public static String defaultIfEmpty(String string, String defaultValue) {
        if (!TextUtils.isEmpty(string)) {
            String emptyJson = "{}";
            if (string.equals(emptyJson)) {
                return defaultValue;
            }
            return string;
        }
        return defaultValue;
    }

    public static String signWithUser(String content, long seq) {
        // The IM config must be non-null here, because its getters are called directly.
        UserBean.Config imConfig = UserManager.getInstance().getImConfig();

        String uid = String.valueOf(UserManager.getInstance().getUid());
        String proto = String.valueOf(imConfig.getProtoVer());
        String signVersion = String.valueOf(imConfig.getSignVer());
        String token = imConfig.getImtoken();
        long time = System.currentTimeMillis() / 1000l;
        if (TextUtils.isEmpty(content)) {
            content = "[]";
        }

        String sign = uid + proto + signVersion + time + seq + token + content;
        String signResult = HashUtils.md5(sign);
        String ret = uid + ";" + proto + ";" + signVersion + ";" +
                signResult + ";" + time + ";" + seq + ";" + content;
        return ret;
    }
}
