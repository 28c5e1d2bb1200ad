package com.midalio.android.fate_it.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * A user video. bitmap is the locally grabbed first frame of a video about to be uploaded; it is
 * neither serialized nor parsed.
 */
public class VideoBean implements Serializable {

    private String id;
    private String video;
    private String videoPic;
    private String videoDuration;
    private transient Bitmap bitmap;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideoPic() {
        return videoPic;
    }

    public void setVideoPic(String videoPic) {
        this.videoPic = videoPic;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
