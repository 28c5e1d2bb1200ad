// Stand-in for the utils library's VideoInfoUtils: reads a video file's length.
package com.xrzs.utils;

import android.media.MediaMetadataRetriever;

public class VideoInfoUtils {

    /**
     * The length of the video at path in milliseconds, or 0 when it cannot be read.
     */
    public static long getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
