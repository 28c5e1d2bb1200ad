// Stand-in for Agora's AgoraYuvEnhancer (beautifying pre-processing of the camera frames). The
// stand-in engine sends no camera frames, so this only records whether processing is on.
package io.agora.videoprp;

import android.content.Context;

public class AgoraYuvEnhancer {

    private final Context context;
    private boolean processing;

    public AgoraYuvEnhancer(Context context) {
        this.context = context;
    }

    public void StartPreProcess() {
        processing = true;
    }

    public void StopPreProcess() {
        processing = false;
    }
}
