// Stand-in for the Rong IM kit's call record message: who the call was with, whether this side
// started it, when, and its content (call type, end reason, extra text).
package io.rong.imkit;

public class CallMessage {

    private String targetId;
    private boolean send;
    private long sendTime;
    private MsgContent content;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public boolean isSend() {
        return send;
    }

    public void setSend(boolean send) {
        this.send = send;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public MsgContent getContent() {
        return content;
    }

    public void setContent(MsgContent content) {
        this.content = content;
    }

    /**
     * The record's content. Stored as JSON with the keys "extra" and "reason" (read back by
     * field name).
     */
    public static class MsgContent {
        private String extra;
        private int msgType;
        private int reason;

        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public int getMsgType() {
            return msgType;
        }

        public void setMsgType(int msgType) {
            this.msgType = msgType;
        }

        public int getReason() {
            return reason;
        }

        public void setReason(int reason) {
            this.reason = reason;
        }
    }
}
