package com.media.compat;

public class DeviceCompat {

    /**
     * Always false here, so setPreviewDisplay always sets the push-buffer surface type.
     */
    public static boolean needsLegacySurfaceType() {
        return false;
    }
}
