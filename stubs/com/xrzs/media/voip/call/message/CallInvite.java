// Stand-in for the voip library's CallInvite message (type 2): an invitation to a call, carrying
// the inviter's info (its user name).
package com.xrzs.media.voip.call.message;

import org.json.JSONException;
import org.json.JSONObject;

public class CallInvite extends CallMessage {

    private String inviteInfo;

    public CallInvite() {
        this("");
    }

    CallInvite(String inviteInfo) {
        super(TYPE_INVITE);
        this.inviteInfo = inviteInfo;
    }

    public String getInviteInfo() {
        return inviteInfo;
    }

    protected void setInviteInfo(String inviteInfo) {
        this.inviteInfo = inviteInfo;
    }

    @Override
    protected void writeFields(JSONObject o) throws JSONException {
        o.put("info", inviteInfo == null ? "" : inviteInfo);
    }
}
