package com.media.ui.videocapture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.media.BaseRecorder;
import com.media.R;
import com.media.recorder.camera.VideoRecorder;
import com.media.ui.widget.VideoRecorderButton;
import com.xrzs.utils.BitmapUtils;
import com.xrzs.utils.VideoFrameUtils;
import com.xrzs.utils.VideoInfoUtils;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Records a clip, then plays it back looping until the user confirms or retakes.
 */
public class VideoCaptureActivity extends Activity implements View.OnClickListener {
    private final static String TAG = VideoCaptureActivity.class.getSimpleName();
    private final Handler handler = new ProgressHandler(this);
    /**
     * 最短录制时间
     */
    private int minDuration = 1;
    /**
     * 最长录制时间
     */
    private int durationLimit = 10;
    //录像质量
    private int quality = 2;
    /**
     * 摄像头ID
     */
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private SurfaceView surfaceView;
    /**
     * 录制进度
     */
    private TextView progressText;
    private VideoRecorderButton recordButton;
    private VideoRecorder recorder;
    private View titleBar;
    private View playPage;
    private ImageView flashButton;
    private View switchCameraButton;
    /**
     * 1 means camera preview and recording, 2 means playback of the last clip.
     */
    private int state = 1;
    private String outputDir;
    private String thumbnailDir;
    private MediaPlayer player;
    private BaseRecorder.RecordStateListener recordListener = new BaseRecorder.RecordStateListener() {
        @Override
        public void onRecordState(BaseRecorder recorder, int what, int extra) {
            switch (what) {
                case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
                    // Hitting the duration limit is handled the same as the user stopping.
                    handleRecordFinished(VideoCaptureActivity.this.recorder.getOutputPath());
                    break;
            }
        }
    };
    private BaseRecorder.RecordErrorListener infoListener = new BaseRecorder.RecordErrorListener() {
        @Override
        public void onRecordError(BaseRecorder recorder, int what, int extra) {

        }
    };
    private String thumbnailPath;
    private long duration;
    private int resultCode = Activity.RESULT_CANCELED;
    /**
     * Lets the player draw on the same surface the camera preview uses.
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (player != null) {
                player.setDisplay(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (player != null) {
                player.setDisplay(holder);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (player != null) {
                player.setDisplay(null);
            }
        }
    };

    private void initViews() {
        titleBar = findViewById(R.id.rl_video_record_titlebar);
        playPage = this.findViewById(R.id.rl_play_page);
        flashButton = (ImageView) findViewById(R.id.iv_recorder_flash);
        surfaceView = (SurfaceView) this.findViewById(R.id.surfaceview);
        View closeButton = this.findViewById(R.id.iv_close);
        progressText = (TextView) this.findViewById(R.id.tv_progress);
        recordButton = (VideoRecorderButton) this.findViewById(R.id.btn_rec);

        switchCameraButton = this.findViewById(R.id.iv_recorder_switch_camera);

        closeButton.setOnClickListener(this);
        flashButton.setEnabled(cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK);
        flashButton.setOnClickListener(this);
        if (Camera.getNumberOfCameras() < 2) {
            switchCameraButton.setVisibility(View.GONE);
        }
        switchCameraButton.setOnClickListener(this);


        recordButton.setRecordListener(new VideoRecorderButton.RecordListener() {
            @Override
            public boolean onRecordStart(View view) {
                recorder.startRecording();
                // Starts the progress loop run by ProgressHandler every 30 ms.
                handler.sendEmptyMessageDelayed(1, 30);
                return true;
            }

            @Override
            public void onRecordStop(View view) {
                handleRecordFinished(recorder.getOutputPath());
            }
        });

        recorder = new VideoRecorder();
        recorder.setOutputDirectory(outputDir);
        // durationLimit is in seconds.
        recorder.setDurationLimit(durationLimit);
        // setCameraId calls startPreview, which returns early until a start is requested and a
        // surface exists.
        recorder.setCameraId(cameraFacing);
        recorder.setRecordStateListener(recordListener);
        recorder.setRecordErrorListener(infoListener);
        surfaceView.getHolder().addCallback(surfaceCallback);
    }

    private void handleRecordFinished(String videoFile) {
        recorder.stopRecording();
        // Stops the progress loop.
        handler.removeMessages(1);
        recordButton.setVisibility(View.GONE);
        recordButton.setState(1);
        recordButton.setProgress(0.0);
        progressText.setVisibility(View.GONE);
        progressText.setText(R.string.video_record_rec_button);

        // Compared in milliseconds against minDuration seconds, e.g. 1 second means 1000.
        duration = VideoInfoUtils.getDuration(videoFile);
        //如果低于最短时间，则重新开始录制
        if (duration < minDuration * 1000) {
            resetRecordUi();
            return;
        }

        saveThumbnail(videoFile);
        showPlayback(videoFile);
    }

    private boolean parseIntent(Intent intent) {
        boolean result = true;
        // Extras are read only for this action; with any other action the directories are
        // missing and the result is false.
        if ("pjc.action.VIDEO_CAPTURE".equals(intent.getAction())) {
            thumbnailDir = intent.getStringExtra("VIDEO_THUMBNAIL_OUTPUT_DIR");
            outputDir = intent.getStringExtra("VIDEO_OUTPUT_DIR");
            minDuration = intent.getIntExtra("MIN_DURATION", this.minDuration);
            // At least 1 second, so a zero or negative extra still rejects clips under 1000 ms.
            minDuration = Math.max(minDuration, 1);
            durationLimit = intent.getIntExtra("DURATION_LIMIT", this.durationLimit);
            quality = intent.getIntExtra("VIDEO_QUALITY", this.quality);
            boolean useFrontCamera = intent.getBooleanExtra("USE_CAMERA_FACING_FRONT", false);
            if (useFrontCamera) {
                cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
            }
            // Both directories are required; onCreate finishes the activity when either is
            // missing.
            if (TextUtils.isEmpty(outputDir) || TextUtils.isEmpty(thumbnailDir)) {
                return false;
            }
            // A trailing separator lets file paths be built by plain concatenation.
            if (!outputDir.endsWith(File.separator)) {
                outputDir = outputDir + File.separator;
            }
            if (!thumbnailDir.endsWith(File.separator)) {
                thumbnailDir = thumbnailDir + File.separator;
            }
        } else {
            result = false;
        }
        return result;
    }

    private void startRecorderPreview() {
        recorder.requestStartPreview();
    }

    /**
     * 保存第一帧预览图片
     */
    private boolean saveThumbnail(String thumbnailFrom) {
        if (TextUtils.isEmpty(thumbnailFrom)) return false;
        Bitmap firstFrame = VideoFrameUtils.getFirstFrame(thumbnailFrom);
        if (firstFrame == null) return false;
        File videoFile = new File(thumbnailFrom);
        String jpgName = videoFile.getName();
        // The video file name gets ".jpg" appended, so "x.mp4" becomes "x.mp4.jpg".
        thumbnailPath = thumbnailDir + jpgName + ".jpg";
        boolean b = BitmapUtils.save(thumbnailPath, firstFrame, 80);

        if (firstFrame != null && !firstFrame.isRecycled()) {
            // Recycled right after saving to free the bitmap's pixels.
            firstFrame.recycle();
        }
        return b;
    }

    private void resetRecordUi() {
        // Back to state 1: the player is dropped and the preview requested again.
        state = 1;
        if (player != null) {
            player.release();
            player = null;
        }
        recordButton.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        titleBar.setVisibility(View.VISIBLE);
        playPage.setVisibility(View.GONE);
        startRecorderPreview();
    }

    private void playVideo(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) return;
        if (player == null) {
            player = new MediaPlayer();
            // setAudioAttributes is only available from API 21.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                player.setAudioAttributes(new AudioAttributes.Builder().build());
            }
            player.setDisplay(surfaceView.getHolder());
            // Playback starts only once asynchronous preparation completes.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    player.start();
                }
            });
        }

        try {
            player.setLooping(true);
            player.setDataSource(videoPath);
            player.prepareAsync();
        } catch (Exception ignored) {
        }
    }

    private void showPlayback(String videoPath) {
        state = 2;
        titleBar.setVisibility(View.GONE);
        playPage.setVisibility(View.VISIBLE);
        // The camera is released before the player takes over the same surface.
        recorder.stopPreview();
        playVideo(videoPath);
    }

    @Override
    public void finish() {
        // Only non-OK results are set here, so the OK result and data set in onClickBtnOk stay.
        if (resultCode != Activity.RESULT_OK)
            setResult(resultCode);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            finish();
        } else if (id == R.id.iv_recorder_flash) {
            if (!flashButton.isSelected()) {
                flashButton.setSelected(true);
                recorder.setTorch(true);
            } else {
                flashButton.setSelected(false);
                recorder.setTorch(false);
            }
        } else if (id == R.id.iv_recorder_switch_camera) {
            cameraFacing = (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) ?
                    Camera.CameraInfo.CAMERA_FACING_FRONT :
                    Camera.CameraInfo.CAMERA_FACING_BACK;
            // Flash is enabled only for the back camera; switching to the front turns the torch
            // off first.
            flashButton.setEnabled(cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK);
            if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                recorder.setTorch(false);
            }
            // Reopens the camera with the new id.
            recorder.setCameraId(cameraFacing);
        }

    }

    public void onClickBtnCancel(View view) {
        resetRecordUi();
    }

    public void onClickBtnOk(View view) {
        String videoPath = recorder.getOutputPath();
        Intent intent = new Intent();
        intent.putExtra("VIDEO_DURATION", duration);
        intent.putExtra("VIDEO_THUMBNAIL_PATH", thumbnailPath);
        intent.setData(Uri.parse(videoPath));
        // Marks the result OK so finish does not overwrite it.
        resultCode = Activity.RESULT_OK;
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_capture);
        if (!parseIntent(getIntent())) {
            finish();
            return;
        }

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending progress messages so none run after destruction.
        handler.removeMessages(1);
        if (recorder != null) {
            recorder.stopRecording();
        }
        if (state == 2) {
            if (player != null) {
                player.release();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (state == 2) {
                    // Back during playback returns to recording instead of leaving.
                    resetRecordUi();
                } else {
                    return super.onKeyDown(keyCode, event);
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        switch (state) {
            case 1:
                recorder.setPreviewDisplay(surfaceView.getHolder());
                // Preview starts now if the surface is ready, otherwise when surfaceCreated
                // arrives.
                startRecorderPreview();
                break;
            case 2:
                if (player != null) {
                    player.start();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (state == 2 && player.isPlaying()) {
            player.pause();
        }
    }

    private static class ProgressHandler extends Handler {
        /**
         * Weak reference so queued messages do not keep a destroyed activity alive.
         */
        private final WeakReference<VideoCaptureActivity> activity;

        public ProgressHandler(VideoCaptureActivity activity) {
            this.activity = new WeakReference<VideoCaptureActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activity.get() == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    //计时减去900毫秒的偏移
                    double max = 100;
                    // Shown time runs 900 ms behind: 5900 ms elapsed shows 5 seconds and 50% of a
                    // 10 second limit.
                    long duration = activity.get().recorder.getElapsedTime() - 900;
                    boolean timeout = false;
                    // Clamped at the limit, after which the loop stops rescheduling itself.
                    if (duration > activity.get().durationLimit * 1000) {
                        duration = activity.get().durationLimit * 1000;
                        timeout = true;

                    }
                    double progress = (double) duration / (activity.get().durationLimit * 1000) * 100;
                    if (progress >= max) {
                        progress = max;
                    }
                    activity.get().recordButton.setProgress(progress);
                    // Integer division truncates: 4999 ms shows 4 seconds.
                    activity.get().progressText.setText(String.valueOf(duration / 1000) + "秒");
                    // Reposts every 30 ms until the limit is reached or messages are removed.
                    if (!timeout)
                        activity.get().handler.sendEmptyMessageDelayed(1, 30);
                    break;
            }
        }
    }
}
