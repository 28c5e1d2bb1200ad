package com.media.recorder.camera;

import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.media.BaseRecorder;
import com.media.compat.DeviceCompat;

import java.io.IOException;
import java.util.List;

/**
 * Preview starts only when a start was requested and the surface exists; either order of
 * requestStartPreview and surfaceCreated ends in one startPreview call.
 */
public abstract class CameraPreview extends BaseRecorder implements Camera.PreviewCallback, SurfaceHolder.Callback {
    protected SurfaceHolder surfaceHolder;
    protected Camera camera;
    private boolean startRequested;
    private boolean previewing;
    private boolean surfaceReady;
    private int cameraId = 0;

    private void applyCameraParameters(Camera.Parameters parameters) {
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null) {
            for (String modes : focusModes) {
                // Takes the first supported mode containing "continuous-video"; otherwise the
                // focus mode is left unchanged.
                if (modes.contains("continuous-video")) {
                    parameters.setFocusMode("continuous-video");
                    break;
                }
            }
        }
        camera.setParameters(parameters);

        camera.setDisplayOrientation(90);
    }

    private void configurePreviewBuffers(Camera.Parameters parameters) {
        Camera.Size previewSize = parameters.getPreviewSize();
        if (previewSize != null) {
            PixelFormat pixelFormat = new PixelFormat();
            PixelFormat.getPixelFormatInfo(parameters.getPreviewFormat(), pixelFormat);
            // One frame per buffer: width*height*bitsPerPixel/8, e.g. 640x480 at 12 bits is 460800
            // bytes. Three buffers let the camera fill one while others are in use.
            int len = previewSize.width * previewSize.height * pixelFormat.bitsPerPixel / 8;
            try {
                camera.addCallbackBuffer(new byte[len]);
                camera.addCallbackBuffer(new byte[len]);
                camera.addCallbackBuffer(new byte[len]);
                camera.setPreviewCallbackWithBuffer(this);
            } catch (OutOfMemoryError e) {
                Log.e(" ", "startPreview...setPreviewCallback...", e);
            }
        } else {
            // Without a preview size, falls back to the callback that allocates a buffer per
            // frame.
            camera.setPreviewCallback(this);
        }
    }

    /**
     * 延迟调用，在完成SurfaceHolder初始化后继续开始预览
     */
    public void requestStartPreview() {
        startRequested = true;
        if (surfaceReady) {
            startPreview();
        }
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
        // Clearing previewing lets startPreview reopen with the new id, still only once a start
        // was requested and a surface exists.
        previewing = false;
        startPreview();
    }

    public void setPreviewDisplay(SurfaceHolder preview) {
        if (preview != null) {
            preview.addCallback(this);
            if (!DeviceCompat.needsLegacySurfaceType()) {
                preview.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
        }
    }

    public void setTorch(boolean on) {
        if (camera == null) return;
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        } catch (Exception ignored) {
        }
    }

    public void startPreview() {
        if (previewing || surfaceHolder == null) return;
        if (!startRequested) return;
        // Set before opening and left true even if opening fails; a retry needs stopPreview or
        // setCameraId to clear it.
        previewing = true;
        try {
            if (camera != null) {
                // The camera is held exclusively, so the previous one must be released before
                // opening again.
                camera.stopPreview();
                camera.release();
                camera = null;
            }

            // Id 0 uses the no-argument open, which opens the first back-facing camera.
            camera = cameraId == 0 ? Camera.open() : Camera.open(cameraId);

            try {
                camera.setPreviewDisplay(surfaceHolder);
            } catch (IOException e) {
                // Error code 1: the display could not be attached; setup still continues.
                if (errorListener != null) errorListener.onRecordError(this, 1, 0);
                Log.e(" ", "setPreviewDisplay fail " + e.getMessage());
            }

            Camera.Parameters cameraParameters = camera.getParameters();
            applyCameraParameters(cameraParameters);
            configurePreviewBuffers(cameraParameters);
            camera.setParameters(cameraParameters);
            camera.startPreview();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            // Error code 2: any failure while opening or configuring the camera.
            if (errorListener != null) errorListener.onRecordError(this, 2, 0);
            Log.e(" ", "startPreview fail :" + e.getMessage());
        }
    }

    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        previewing = false;
    }

    public int getCameraId() {
        return cameraId;
    }

    public void release() {
        surfaceHolder = null;
        surfaceReady = false;
        // Clearing the request means a new requestStartPreview is needed after the surface is
        // destroyed.
        startRequested = false;
        stopPreview();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        surfaceHolder = holder;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.surfaceHolder = holder;
        this.surfaceReady = true;
        if (startRequested && !previewing) {
            startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        release();
    }
}
