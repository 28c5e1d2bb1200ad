// Stand-in for the voip library's signalling InviteRequest: the invitation sent to start a direct
// call (and its accept). It is a type 1 message whose code is the call type (3 voice, 4 video), as
// the callee's AgoraManager reads it (code 3 → invite state 3, else 4), and it names the mode.
package com.xrzs.media.voip.signal.model;

import com.xrzs.media.voip.call.message.CallMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteRequest extends CallMessage {

    private int callType;
    private int mode;

    public InviteRequest() {
        super(TYPE_RESULT);
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * The request as the extra text of a signalling invite or accept.
     */
    public String build() {
        return getExtra();
    }

    @Override
    protected void writeFields(JSONObject o) throws JSONException {
        o.put("code", callType);
        o.put("mode", mode);
    }
}
