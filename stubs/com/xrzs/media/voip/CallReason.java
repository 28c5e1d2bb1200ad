// Stand-in for the voip library's CallReason: why a call ended, stored as an int in call records.
package com.xrzs.media.voip;

public enum CallReason {
    HANGUP(1),
    REMOTE_HANGUP(2),
    CANCEL(3),
    REMOTE_CANCEL(4),
    REJECT(5),
    NO_RESPONSE(6);

    private final int value;

    CallReason(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The reason stored under value, or null for a value no reason has.
     */
    public static CallReason fromValue(int value) {
        for (CallReason reason : values()) {
            if (reason.value == value) {
                return reason;
            }
        }
        return null;
    }
}
