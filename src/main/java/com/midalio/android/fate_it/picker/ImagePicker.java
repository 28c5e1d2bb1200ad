package com.midalio.android.fate_it.picker;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Settings and state of one image pick: where the camera and the crop write, and which sources
 * and steps are used. Builds the camera, gallery and crop intents and hands their results to an
 * ImagePickerCallback.
 */
public class ImagePicker {
    public static final int REQUEST_GALLERY = 127;
    public static final int REQUEST_CAMERA = 128;
    public static final int REQUEST_CROP = 129;

    public boolean showCamera = true;
    public boolean allowGallery = true;
    public boolean allowCrop;
    public boolean multiSelect;

    final Context context;
    Uri cameraUri;
    Uri cropUri;

    public ImagePicker(Context context) {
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

    public static Intent getGalleryIntent(ImagePicker picker) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (picker.multiSelect) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        return intent;
    }

    public static Intent getCameraIntent(ImagePicker picker) {
        picker.cameraUri = picker.newImageUri();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, picker.cameraUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    /**
     * The intent for the sources the picker allows: camera only, or a gallery chooser that also
     * offers the camera when both are allowed.
     */
    public static Intent createIntent(ImagePicker picker) {
        if (picker.showCamera && !picker.allowGallery) {
            return getCameraIntent(picker);
        }
        Intent gallery = getGalleryIntent(picker);
        if (!picker.showCamera) {
            return gallery;
        }
        Intent chooser = Intent.createChooser(gallery, null);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{getCameraIntent(picker)});
        return chooser;
    }

    /**
     * Handles the results of the gallery (127), camera (128) and crop (129) requests; other
     * request codes are ignored.
     */
    public static void handleActivityResult(ImagePickerCallback callback, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_GALLERY && requestCode != REQUEST_CAMERA && requestCode != REQUEST_CROP) {
            return;
        }
        ImagePicker picker = callback.getImagePicker();
        if (resultCode != Activity.RESULT_OK) {
            callback.onCancel();
            return;
        }

        if (requestCode == REQUEST_CROP) {
            Uri cropped = data != null && data.getData() != null ? data.getData() : picker.cropUri;
            if (cropped == null) {
                callback.onUploadResult("裁剪图片失败");
            } else {
                callback.onImageCropped(cropped);
            }
            return;
        }

        Uri picked = null;
        if (data != null && data.getClipData() != null && data.getClipData().getItemCount() > 0) {
            ClipData clipData = data.getClipData();
            if (!picker.allowCrop) {
                // Several images from the gallery: each one is delivered.
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    callback.onImagePicked(clipData.getItemAt(i).getUri());
                }
                return;
            }
            picked = clipData.getItemAt(0).getUri();
        }
        if (picked == null) {
            // A camera result without data was written to the picker's camera uri.
            picked = data != null && data.getData() != null ? data.getData() : picker.cameraUri;
        }
        if (picked == null) {
            callback.onUploadResult("获取图片失败");
            return;
        }

        callback.onImagePicked(picked);
        if (picker.allowCrop) {
            crop(callback, picker, picked);
        }
    }

    private static void crop(ImagePickerCallback callback, ImagePicker picker, Uri source) {
        picker.cropUri = picker.newImageUri();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, picker.cropUri);
        intent.putExtra("outputFormat", "JPEG");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (intent.resolveActivity(picker.context.getPackageManager()) == null) {
            // No crop screen on this device: the picked image is used as it is.
            callback.onImageCropped(source);
            return;
        }
        callback.launchIntent(intent, REQUEST_CROP);
    }
}
