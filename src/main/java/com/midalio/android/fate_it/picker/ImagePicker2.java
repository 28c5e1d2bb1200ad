package com.midalio.android.fate_it.picker;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Settings and state of one image pick: where the camera and the crop write, and which sources
 * and steps are used.
 */
public class ImagePicker2 {
    public boolean showCamera = true;
    public boolean allowGallery = true;
    public boolean allowCrop;
    public boolean multiSelect;

    final Context context;
    Uri cameraUri;
    Uri cropUri;

    public ImagePicker2(Context context) {
        this.context = context;
    }

    /**
     * Starts a new pick: forgets the images of the previous one.
     */
    public void open() {
        reset();
    }

    public void reset() {
        cameraUri = null;
        cropUri = null;
    }

    /**
     * A new, empty entry in the media store for the camera or the crop to write into.
     */
    Uri newImageUri() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
