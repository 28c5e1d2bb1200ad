/*
 * Wraps the raw ping response text in a result whose status and timestamp are both fixed at 1.
 */
package com.weltetia.android.push.model;

import android.text.TextUtils;

import com.weltetia.android.push.util.RequestSigner;

public class PollResult {
    private static long lastSeen;
    private int status;
    private long timestamp;
    private String payload;

    public static PollResult parse(String timeLineString) {
        // null, "" and "{}" all become "" here.
        String t = RequestSigner.defaultIfEmpty(timeLineString, "");

        if (TextUtils.isEmpty(t)) {
            PollResult pollPushModel = new PollResult();
            pollPushModel.setStatus(1);
            pollPushModel.setTimestamp(1);
            pollPushModel.setPayload("");
            return pollPushModel;
        }

        // Both branches set the same status and timestamp and differ only in payload, so parse
        // never returns null and an empty reply gives payload "".
        PollResult toInboxList = new PollResult();
        toInboxList.setStatus(1);
        toInboxList.setTimestamp(1);
        toInboxList.setPayload(t);
        return toInboxList;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

}
