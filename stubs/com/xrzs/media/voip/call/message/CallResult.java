// Stand-in for the voip library's CallResult message (type 1): the answer to an invitation,
// with a result code.
package com.xrzs.media.voip.call.message;

import org.json.JSONException;
import org.json.JSONObject;

public class CallResult extends CallMessage {

    private final int code;

    CallResult(int code) {
        super(TYPE_RESULT);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    protected void writeFields(JSONObject o) throws JSONException {
        o.put("code", code);
    }
}
