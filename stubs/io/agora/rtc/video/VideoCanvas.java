// Stand-in for Agora RTC's VideoCanvas: the view a user's video is shown in, how, and whose.
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {

    public final View view;
    public final int renderMode;
    public final int uid;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
