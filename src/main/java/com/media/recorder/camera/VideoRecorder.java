package com.media.recorder.camera;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.Log;

import com.media.recorder.output.VideoOutputFile;

import java.io.File;

public class VideoRecorder extends CameraPreview
        implements MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {
    private static final String TAG = "VideoRecorder";
    private MediaRecorder recorder;
    private VideoOutputFile outputFile;
    private boolean recording = false;

    private void setRecording(boolean isRecording) {
        recording = isRecording;
    }

    private CamcorderProfile getCamcorderProfile(int quality) {
        try {
            return CamcorderProfile.get(getCameraId(), quality);
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Tries time-lapse profiles from 1080p down to 480p; returns null when none exists for this
     * camera.
     */
    private CamcorderProfile selectProfile() {
        int[] qualities = {
                CamcorderProfile.QUALITY_TIME_LAPSE_1080P,
                CamcorderProfile.QUALITY_TIME_LAPSE_720P,
                CamcorderProfile.QUALITY_TIME_LAPSE_480P};
        CamcorderProfile profile = null;
        for (int quality : qualities) {
            profile = getCamcorderProfile(quality);
            if (profile != null) break;
        }
        return profile;
    }

    public void setOutputDirectory(String directory) {
        if (outputFile == null) {
            outputFile = new VideoOutputFile(directory);
        } else {
            outputFile.setDirectory(directory);
        }
    }

    /**
     * Stored as given and multiplied by 1000 in startRecording, so the value is taken as seconds.
     */
    public void setDurationLimit(int seconds) {
        if (outputFile == null) {
            outputFile = new VideoOutputFile();
        }
        outputFile.setDurationLimit(seconds);
    }

    @Override
    public void release() {
        // The camera is released through super.release before the MediaRecorder.
        super.release();
        if (recorder != null) {
            try {
                recorder.release();
            } catch (Exception e) {
                Log.w(TAG, "stopRecord", e);
            }
            recorder.setOnInfoListener(null);
            recorder.setOnErrorListener(null);
        }
        recorder = null;
    }

    public VideoOutputFile startRecording() {
        if (recorder == null) {
            recorder = new MediaRecorder();
            recorder.setOnErrorListener(this);
        } else {
            // A reused MediaRecorder must be reset to its initial state before sources are set
            // again.
            recorder.reset();
        }
        if (camera != null) {
            // MediaRecorder can use the camera only after unlock; stopRecording locks it back.
            camera.unlock();
            recorder.setCamera(camera);
        } else {
            camera = Camera.open();
        }

        recorder.setPreviewDisplay(surfaceHolder.getSurface());

        // Order matters: sources, then output format, then size, rates and encoders, all before
        // prepare.
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

        CamcorderProfile profile = selectProfile();
        recorder.setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight);
        recorder.setAudioEncodingBitRate(44100);
        // Video bit rate is capped at 2*1024*1024 = 2097152 bits per second.
        recorder.setVideoEncodingBitRate(Math.min(profile.videoBitRate, 2 * 1024 * 1024));
        recorder.setVideoFrameRate(profile.videoFrameRate);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        boolean isCameraFront = (getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT);
        // Orientation hint is 270 for the front camera and 90 otherwise.
        recorder.setOrientationHint(isCameraFront ? 270 : 90);

        // Must come before getFilePath, which fixes the file name on its first call.
        outputFile.setStartTime(System.currentTimeMillis());
        String path = outputFile.getFilePath();
        File file = new File(path);
        File parent = file.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }

        recorder.setOutputFile(path);
        // Seconds to milliseconds: a limit of 10 becomes 10000.
        recorder.setMaxDuration(outputFile.getDurationLimit() * 1000);
        recorder.setOnInfoListener(this);

        try {
            recorder.prepare();
            recorder.start();
            // recording turns true only if prepare and start both succeed; failures are not
            // reported.
            setRecording(true);
        } catch (Exception ignored) {
        }

        return outputFile;
    }

    public void stopRecording() {
        if (!isRecording()) return;
        setRecording(false);
        if (recorder != null) {
            recorder.setOnErrorListener(null);
            recorder.setPreviewDisplay(null);
            try {
                // stop throws when no valid data was recorded; that exception is swallowed.
                recorder.stop();
            } catch (Exception ignored) {
            }
        }
        // Returns the camera to this process after MediaRecorder used it.
        camera.lock();
        outputFile.setEndTime(System.currentTimeMillis());
    }

    public String getOutputPath() {
        if (outputFile == null) return null;
        return outputFile.getFilePath();
    }

    public boolean isRecording() {
        return recording;
    }

    public long getElapsedTime() {
        if (outputFile == null) return 0L;
        // Measured from the start time set in startRecording, and keeps growing after recording
        // stops.
        return System.currentTimeMillis() - outputFile.getStartTime();
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        switch (what) {
            // Only the max-duration event is forwarded to the state listener, with extra 0.
            case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
                if (stateListener != null)
                    stateListener.onRecordState(this, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
                break;
        }
    }
}
