// Stand-in for the voip library's call signalling message: the "extra" text sent with a
// signalling invite, a JSON object whose "type" says what it is (1 = result, 2 = invite).
package com.xrzs.media.voip.call.message;

import org.json.JSONException;
import org.json.JSONObject;

public class CallMessage {

    protected static final int TYPE_RESULT = 1;
    static final int TYPE_INVITE = 2;

    private final int type;

    protected CallMessage(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * The message as the JSON text that parse reads back.
     */
    public String getExtra() {
        JSONObject o = new JSONObject();
        try {
            o.put("type", type);
            writeFields(o);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o.toString();
    }

    /** Subclasses add their own fields. */
    protected void writeFields(JSONObject o) throws JSONException {
    }

    /**
     * The message an extra holds: a CallResult for type 1, a CallInvite for type 2; null for any
     * other type or for text that is not such a JSON object.
     */
    public static CallMessage parse(String extra) {
        if (extra == null) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(extra);
            switch (o.optInt("type")) {
                case TYPE_RESULT:
                    return new CallResult(o.optInt("code"));
                case TYPE_INVITE:
                    return new CallInvite(o.optString("info", ""));
                default:
                    return null;
            }
        } catch (JSONException e) {
            return null;
        }
    }
}
