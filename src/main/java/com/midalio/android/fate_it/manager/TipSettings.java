package com.midalio.android.fate_it.manager;

import com.midalio.android.fate_it.utils.PrefsManager;

public class TipSettings {

    /**
     * Each tip shows while its preference reads false. Setting msgTip also turns off the sound
     * (snikTip) and vibrate (voiceTip) tips, but not the exit tip.
     */
    public static boolean shouldShowMsgTip() {
        return !PrefsManager.getInstance().getBoolean("msgTip");
    }

    public static boolean shouldPlaySound() {
        return shouldShowMsgTip() && !PrefsManager.getInstance().getBoolean("snikTip");
    }

    public static boolean shouldVibrate() {
        return shouldShowMsgTip() && !PrefsManager.getInstance().getBoolean("voiceTip");
    }

    public static boolean shouldShowExitTip() {
        return !PrefsManager.getInstance().getBoolean("exitTip");
    }

    /**
     * The names the settings screens use: notify = msgTip, sound = snikTip, vibrate = voiceTip,
     * exit = exitTip, each true while the tip shows.
     */
    public static boolean getNotifyTip() {
        return shouldShowMsgTip();
    }

    public static boolean getSoundTip() {
        return shouldPlaySound();
    }

    public static boolean getVibrateTip() {
        return shouldVibrate();
    }

    public static boolean getExitTip() {
        return shouldShowExitTip();
    }

    /**
     * True while message tips are on.
     */
    public static boolean isEnabled() {
        return shouldShowMsgTip();
    }

}
