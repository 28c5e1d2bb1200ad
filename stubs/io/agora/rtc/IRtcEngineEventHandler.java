// Stand-in for Agora RTC's IRtcEngineEventHandler: the engine's events. Every method does nothing
// unless overridden. Events arrive on the engine's event thread, not on the main thread.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onUserMuteVideo(int uid, boolean muted) {
    }

    public void onUserEnableVideo(int uid, boolean enabled) {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onConnectionInterrupted() {
    }

    public void onError(int err) {
    }

    /** The volume of one speaker. */
    public static class AudioVolumeInfo {
        public int uid;
        public int volume;
    }

    /** Figures of a finished channel session. */
    public static class RtcStats {
        /** Seconds spent in the channel. */
        public int totalDuration;
    }
}
