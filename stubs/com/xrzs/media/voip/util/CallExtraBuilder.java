// Stand-in for the voip library's CallExtraBuilder: builds the "extra" text of a call record,
// a JSON object {"duration": seconds}.
package com.xrzs.media.voip.util;

import org.json.JSONException;
import org.json.JSONObject;

public class CallExtraBuilder {

    public static String build(int durationSeconds) {
        JSONObject o = new JSONObject();
        try {
            o.put("duration", durationSeconds);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o.toString();
    }
}
