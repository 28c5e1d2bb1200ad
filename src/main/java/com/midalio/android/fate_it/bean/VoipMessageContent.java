package com.midalio.android.fate_it.bean;

import android.text.TextUtils;

import com.xrzs.media.voip.CallReason;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Text of a call record message (types 100/101). extra is the call's extra data as made by
 * CallExtraBuilder.build(seconds): a JSON object whose int "duration" is the call length in
 * seconds.
 */
public class VoipMessageContent {

    public static CharSequence formatReason(CallReason reason, String extra) {
        if (reason == CallReason.HANGUP || reason == CallReason.REMOTE_HANGUP) {
            int seconds = parseDuration(extra);
            return String.format(Locale.getDefault(), "通话时长 %02d:%02d", seconds / 60, seconds % 60);
        } else if (reason == CallReason.CANCEL) {
            return "已取消";
        } else if (reason == CallReason.REMOTE_CANCEL) {
            return "对方已取消";
        } else if (reason == CallReason.REJECT) {
            return "已拒绝";
        } else if (reason == CallReason.NO_RESPONSE) {
            return "对方无应答";
        }
        return "通话已结束";
    }

    private static int parseDuration(String extra) {
        if (TextUtils.isEmpty(extra)) {
            return 0;
        }
        try {
            return new JSONObject(extra).optInt("duration");
        } catch (JSONException e) {
            return 0;
        }
    }
}
