// Stand-in for the voip library's outgoing call invitation model: an invite (message type 2)
// whose info is the inviter's user name and which names the kind of call (3 voice, 4 video).
package com.xrzs.media.voip.call.model;

import org.json.JSONException;
import org.json.JSONObject;

public class CallInvite extends com.xrzs.media.voip.call.message.CallInvite {

    private int callType;

    /**
     * Sets the kind of call (3 voice, 4 video); the message itself stays an invite.
     */
    public void setType(int callType) {
        this.callType = callType;
    }

    public void setUsername(String username) {
        setInviteInfo(username);
    }

    @Override
    protected void writeFields(JSONObject o) throws JSONException {
        super.writeFields(o);
        o.put("callType", callType);
    }
}
