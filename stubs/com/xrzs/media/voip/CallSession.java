// Stand-in for the voip library's CallSession: process-wide state of the current call.
package com.xrzs.media.voip;

public class CallSession {

    /** Billing session of a paid call: "caller_callee_order". */
    public static String sessionId;

    /** Id of the current direct call: "caller_callee_..." . */
    public static String callId;

    /** True while the accept of an incoming call is held back. */
    public static boolean delayAccept;

    /** True while the user is in a call or voice room. */
    public static boolean inCall;
}
