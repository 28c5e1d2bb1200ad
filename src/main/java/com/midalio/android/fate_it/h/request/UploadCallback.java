/*
 * Upload result hooks: success, percent progress, or failure with a code and message.
 */
package com.midalio.android.fate_it.h.request;

public interface UploadCallback {
    void onSuccess(MultipartUploader request);

    void onProgress(MultipartUploader request,double percent);

    void onFailure(MultipartUploader request, int code, String msg);
}
