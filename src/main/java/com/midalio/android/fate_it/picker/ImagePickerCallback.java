package com.midalio.android.fate_it.picker;

import android.content.Intent;
import android.net.Uri;

/**
 * Receiver of ImagePicker results, usually the Activity that opened the picker.
 */
public interface ImagePickerCallback {
    /**
     * Starts an intent for a result, e.g. the crop screen after a pick.
     */
    void launchIntent(Intent intent, int requestCode);

    void onCancel();

    /**
     * An image was taken or chosen; with cropping on, onImageCropped follows.
     */
    void onImagePicked(Uri uri);

    void onImageCropped(Uri uri);

    /**
     * A result text when no image could be delivered.
     */
    void onUploadResult(String message);

    ImagePicker getImagePicker();
}
