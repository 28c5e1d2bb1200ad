// Stand-in for the voip library's signalling InviteRequest: the invite (message type 2) sent to
// start a direct call, naming the call type (3 voice, 4 video) and the mode.
package com.xrzs.media.voip.signal.model;

import com.xrzs.media.voip.call.message.CallInvite;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteRequest extends CallInvite {

    private int callType;
    private int mode;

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
        super.writeFields(o);
        o.put("callType", callType);
        o.put("mode", mode);
    }
}
