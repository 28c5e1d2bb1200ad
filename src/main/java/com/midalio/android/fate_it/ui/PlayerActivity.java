/*
 * Plays one video full-screen. onCreate reads the address from the launching Intent and treats any
 * value not starting with "http" as a local file; for a remote address it plays the stored
 * download, or first downloads it while a circular progress view shows. Once a path is set on the
 * VideoView, the MediaPlayer listeners switch the overlays (thumbnail, loading spinner, replay
 * button, controls). A Timer ticks every 100 ms and posts SHOW_PROGRESS to a main-thread Handler,
 * which updates the seek bar and the time text. The same Handler delivers FADE_OUT, which hides
 * the controls 3 seconds after they were last shown or after a seek drag ends.
 */
package com.midalio.android.fate_it.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.squareup.picasso.Picasso;
import com.jdd.zwb.R;
import com.midalio.android.fate_it.download.DownloadListener;
import com.midalio.android.fate_it.download.DownloadManager;
import com.midalio.android.fate_it.download.DownloadTask;
import com.midalio.android.fate_it.ex.CircleProgressView;
import com.midalio.android.fate_it.ui.custom.ToastUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频播放器
 */
public class PlayerActivity extends Activity implements View.OnClickListener {

    //消息
    private static final int SHOW_PROGRESS = 1;
    /**
     * Both codes go through the Handler. The timer task posts SHOW_PROGRESS; FADE_OUT is posted
     * with a 3000 ms delay, and any pending one is removed first each time, so at most one is
     * waiting.
     */
    private static final int FADE_OUT = 2;

    private VideoView videoView;                            //视频播放窗口
    private View loadingView;                               //进度指示器视图
    private View controlsView;                              //播放控件视图
    private View replayView;                                //重播视图
    private SeekBar seekBar;                                //滑动条
    private ImageView thumbnail;                            //视频首帧图
    private TextView durationText;                          //显示视频总时长
    private TextView positionText;                          //显示视频播放的当前位置时长
    private CircleProgressView loadingProgress;             //下载进度

    private boolean autoPlay = true;                        //是否自动播放
    /**
     * Static, so the value outlives this activity instance and becomes the default when a later
     * launch omits IS_LOOP_PLAY.
     */
    private static boolean loopPlay;                        //是否循环播放
    private long duration;                                  //视频时长
    private String videoUrl;                                //视频地址
    private String thumbnailUrl;                            //视频首帧图
    private boolean wasPlayingBeforePause;                  //视频是否暂停
    private boolean firstFrameShown;                        //播放器首帧显示
    /**
     * Holds the id returned by DownloadManager.download; download callbacks whose task id differs
     * from it are ignored.
     */
    private String pendingDownloadUrl;                      //正在下载的视频
    private Timer progressTimer;
    private TimerTask progressTask;
    /**
     * Assigned in initPlayer only after startProgressTimer has already run, which is why the timer
     * task checks it for null.
     */
    private Handler handler;
    /**
     * True when VIDEO_URL does not start with "http"; localPath then holds that value, videoUrl is
     * null, and setThumbnailVisible does nothing.
     */
    private boolean localSource = false;
    /**
     * Path handed to VideoView.setVideoURI; for remote videos it comes from DownloadManager or
     * from the finished download task.
     */
    private String localPath;
    private static final String logTag = "PlayerActivity";

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress is a 0–100 percentage of the duration: progress 25 with a duration of
            // 200000 ms seeks to 50000 ms. Only user drags seek, so setSeekProgress calls from
            // updateProgress don't trigger a seek.
            if (fromUser && duration > 0) {
                //用户拖拽导致的状态变化
                long newposition = (long) (progress / 100.0 * duration);
                videoView.seekTo((int) newposition);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Cancels the pending hide so the controls stay up while the thumb is being dragged.
            handler.removeMessages(FADE_OUT);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Re-arms the 3-second hide once the drag ends.
            handler.removeMessages(FADE_OUT);
            handler.sendEmptyMessageDelayed(FADE_OUT, 3000);
        }
    };

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {

            // Replaces the duration taken from the Intent with the real one. Playback starts here
            // as soon as the source is prepared, both on first load and after replay sets the URI
            // again.
            duration = videoView.getDuration();
            durationText.setText(formatTime(duration));

            videoView.start();

            //初始化界面，始终显示控制层
            setControlsShown(true);
        }
    };

    /**
     * Registered only on API 17 and later, where VideoView.setOnInfoListener exists; every event
     * returns false.
     */
    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    stopProgressTimer();
                    setReplayVisible(false);
                    setLoadingVisible(true);
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    // At buffering end while playing, the timer restarts. If the thumbnail is
                    // still shown, the spinner stays until hideOverlays clears it at the first
                    // frame. When not playing, isBufferingAllowed returns false, so nothing
                    // changes.
                    if (isVideoPlaying()) {
                        startProgressTimer();
                        if (isThumbnailShown()) {
                            break;
                        }
                    } else if (!isBufferingAllowed()) {
                        break;
                    } else {
                        setReplayVisible(true);
                    }
                    setLoadingVisible(false);
            }
            return false;
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // When looping, start() after completion plays again from the beginning; otherwise
            // stopPlayback resets the overlays so the video can be replayed.
            if (loopPlay) {
                videoView.start();
            } else {
                stopPlayback();
            }
        }
    };

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {

            // An IO error only shows the toast and returns true; the overlays stay and playback is
            // not stopped.
            if (what == MediaPlayer.MEDIA_ERROR_IO) {
                ToastUtils.show("播放错误");
                return true;
            }
            ToastUtils.show("播放错误");
            stopProgressTimer();

            setReplayVisible(true);
            setLoadingVisible(false);
            setSeekProgress(0);
            setThumbnailVisible(true);
            stopPlayback();
            // Returning true marks the error as handled, so VideoView shows no error dialog of its
            // own and the completion listener is not called.
            return true;
        }
    };

    /**
     * 读取Intent中的参数
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            videoUrl = intent.getStringExtra("VIDEO_URL");
            // Any value not starting with "http" is taken as a local file path: it moves to
            // localPath and videoUrl becomes null, so onCreate plays it without downloading.
            if (videoUrl != null && !videoUrl.startsWith("http")) {
                localPath = videoUrl;
                videoUrl = null;
                localSource = true;
            }
            thumbnailUrl = intent.getStringExtra("VIDEO_THUMBNAIL");
            // Current field values act as defaults when an extra is missing. A missing
            // VIDEO_DURATION leaves duration at 0, which keeps the duration text blank until
            // onPrepared.
            autoPlay = intent.getBooleanExtra("IS_AUTO_PLAY", autoPlay);
            loopPlay = intent.getBooleanExtra("IS_LOOP_PLAY", loopPlay);
            duration = intent.getLongExtra("VIDEO_DURATION", 0);
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Both this area and the thumbnail toggle the controls through onClick; the second id
        // closes the activity.
        findViewById(R.id.vg).setOnClickListener(this);
        findViewById(R.id.b_).setOnClickListener(this);

        thumbnail = (ImageView) findViewById(R.id.a65);
        thumbnail.setOnClickListener(this);

        controlsView = findViewById(R.id.v7);

        // A thumbnail value starting with "http" is loaded as a URI and anything else as a file.
        // RGB_565 halves bitmap memory compared with ARGB_8888 but drops alpha.
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            if (thumbnailUrl.startsWith("http")) {
                Picasso.with(this).load(Uri.parse(thumbnailUrl))
                        .config(Bitmap.Config.RGB_565)
                        .placeholder(R.drawable.l8)
                        .into(thumbnail);
            } else {
                Picasso.with(this).load(new File(thumbnailUrl))
                        .config(Bitmap.Config.RGB_565)
                        .placeholder(R.drawable.l8)
                        .into(thumbnail);
            }
        }

        loadingProgress = (CircleProgressView) findViewById(R.id.t6);
        initLoading();
        // initPlayer assigns videoView and the Handler, so it must run before onCreate sets a URI
        // or anything shows the controls.
        initPlayer();
    }

    /**
     * 初始化加载动画
     */
    private void initLoading() {
        //加载动画
        loadingView = findViewById(R.id.pp);
        // The animation is attached to the first view. The field is then repointed to the second
        // view, which is the one setLoadingVisible shows and hides.
        loadingView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.c));
        //加载视图
        loadingView = findViewById(R.id.pr);
        loadingView.setVisibility(View.INVISIBLE);
    }

    /**
     * 初始化播放器
     */
    private void initPlayer() {
        //重播视图
        replayView = findViewById(R.id.c5);
        replayView.setOnClickListener(this);
        //获取当前时间和视频时长的文本框
        positionText = (TextView) findViewById(R.id.a31);
        durationText = (TextView) findViewById(R.id.zg);
        if (duration > 0) {
            durationText.setText(formatTime(duration));
        }

        //滑动条
        seekBar = (SeekBar) findViewById(R.id.t3);
        seekBar.setOnSeekBarChangeListener(seekListener);
        //播放器窗口
        videoView = (VideoView) findViewById(R.id.a64);
        videoView.setOnPreparedListener(preparedListener);
        videoView.setOnCompletionListener(completionListener);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            videoView.setOnInfoListener(infoListener);
        }
        videoView.setOnErrorListener(errorListener);
        // 播放器的进度条以及当前时间的显示
        startProgressTimer();

        // The no-argument constructor binds the Handler to the looper of the thread running
        // onCreate, the main thread. Ticks from the Timer's background thread are therefore
        // handled here on the UI thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SHOW_PROGRESS:
                        updateProgress();
                        break;
                    case FADE_OUT:
                        setControlsShown(false);
                        break;
                    default:
                        break;
                }
            }
        };

    }

    /**
     * 显示控制层
     *
     * @param visible
     */
    private void setControlsShown(boolean visible) {
        // Showing always re-arms a single FADE_OUT 3000 ms ahead; hiding removes any pending one.
        if (visible) {
            controlsView.setVisibility(View.VISIBLE);
            handler.removeMessages(FADE_OUT);
            handler.sendEmptyMessageDelayed(FADE_OUT, 3000);
        } else {
            controlsView.setVisibility(View.GONE);
            handler.removeMessages(FADE_OUT);
        }
    }

    /**
     * 播放器视频首帧
     *
     * @return
     */
    private boolean isThumbnailShown() {
        if (thumbnail == null) {
            return false;
        }
        return thumbnail.getVisibility() == View.VISIBLE;
    }

    /**
     * 显示视频截图
     *
     * @param visible
     */
    private void setThumbnailVisible(boolean visible) {
        // For a local source the thumbnail is never changed here, and firstFrameShown is not
        // reset.
        if (localSource) {
            return;
        }

        if (thumbnail != null) {
            thumbnail.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }

        if (visible) {
            // The reset lets updateProgress treat the next frame with a position past 0 as a first
            // frame and clear the overlays again.
            firstFrameShown = false;
        }
    }

    /**
     * 开始更新进度定时器
     */
    private void startProgressTimer() {
        // stopProgressTimer nulls both fields, so a fresh Timer and TimerTask are always created.
        // A cancelled Timer, or a TimerTask that was already scheduled, cannot be scheduled again.
        stopProgressTimer();

        if (progressTimer == null) {
            progressTimer = new Timer();
        }
        if (progressTask == null) {
            progressTask = new TimerTask() {
                @Override
                public void run() {
                    // The handler is still null on the first start, which runs before initPlayer
                    // assigns it.
                    if (handler != null) {
                        handler.sendEmptyMessage(SHOW_PROGRESS);
                    }
                }
            };
        }
        //每100ms更新一次进度
        if (progressTimer != null) {
            progressTimer.schedule(progressTask, 100, 100);
        }
    }

    private void closeActivity() {
        finish();
    }

    /**
     * 停止更新进度定时器
     */
    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }

        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
    }

    /**
     * 更新播放进度
     */
    private void updateProgress() {
        //计算视频播放的进度，并更新到进度条上
        int duration = 0;
        // The local duration shadows the field and is read again from the VideoView on every tick.
        int position = 0;
        int percent = 0;
        if (videoView != null) {
            //获取视频的总时长
            duration = videoView.getDuration();
            //获取当前时间
            position = videoView.getCurrentPosition();
            // The first tick with a position past 0 while the thumbnail is visible counts as the
            // first frame and clears every overlay. firstFrameShown blocks repeats until
            // setThumbnailVisible(true) resets it.
            if (videoView != null && position > 0 && isThumbnailShown() && !firstFrameShown) {
                //显示第一帧
                firstFrameShown = true;
                hideOverlays();
            }
            if (duration > 0) {
                // Integer percentage for the seek bar: 30000 ms into a 120000 ms video gives 25.
                // While the duration is unknown (0 or less) it stays 0.
                percent = (int) ((float) position / duration * 100.0);
            }
            positionText.setText(formatTime(position));

            // Hides the spinner once playback is actually running, which covers the buffering-end
            // case where the spinner was left visible.
            if (videoView.isPlaying()) {
                setLoadingVisible(false);
            }
        }

        setSeekProgress(percent);
    }

    /**
     * 隐藏视频截图、重播提示、加载动画
     */
    private void hideOverlays() {
        setReplayVisible(false);
        setLoadingVisible(false);
        setThumbnailVisible(false);
    }


    /**
     * 重播
     */
    private void replay() {
        setReplayVisible(false);
        startProgressTimer();
        // Reloads the same local path. Preparing it fires onPrepared, which starts playback from
        // the beginning and shows the controls.
        videoView.setVideoURI(Uri.parse(localPath));
    }

    /**
     * 暂停播放
     */
    private void pausePlayback() {
        videoView.pause();
        setLoadingVisible(false);
        // The replay view shown here leads to replay, which reloads the source instead of resuming
        // at the paused position.
        setReplayVisible(true);
        stopProgressTimer();
    }

    /**
     * 停止播放
     */
    private void stopPlayback() {
        Log.d(logTag, "stop");
        videoView.stopPlayback();
        stopProgressTimer();
        //初始化界面
        setReplayVisible(true);
        setSeekProgress(0);
        setLoadingVisible(false);
        setThumbnailVisible(true);
    }

    /**
     * 是否正在播放
     *
     * @return
     */
    private boolean isVideoPlaying() {
        return videoView.isPlaying();
    }

    /**
     * 缓冲结束后是否显示重播视图
     *
     * @return
     */
    private boolean isBufferingAllowed() {
        // Always returns false, so the buffering-end branch for a player that is not playing
        // leaves the overlays unchanged.
        return false;
    }

    /**
     * 显示加载动画
     *
     * @param visible
     */
    private void setLoadingVisible(boolean visible) {
        if (loadingView != null) {
            loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * 显示重播视图
     *
     * @param visible
     */
    private void setReplayVisible(boolean visible) {
        if (replayView != null) {
            replayView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * 设置进度
     *
     * @param percent
     */
    public void setSeekProgress(int percent) {
        if (seekBar != null) {
            seekBar.setProgress(percent);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.c5:
                replay();
                break;
            case R.id.vg:
            case R.id.a65:    //直接点击矩形区域  显示/隐藏播放控件
                // Taps toggle the controls only once there is a file to play, either a local
                // source or a finished download; while downloading they do nothing.
                if (localSource || isDownloaded()) {
                    setControlsShown(controlsView.getVisibility() != View.VISIBLE);
                }
                break;
            case R.id.b_:     //返回按钮
                closeActivity();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a0);

        readIntent();
        initViews();

        // A remote URL has three cases. Empty means nothing is loaded. Not yet downloaded starts
        // the download, and onComplete sets the URI later. Already downloaded plays the stored
        // file.
        if (!localSource) {
            if (TextUtils.isEmpty(videoUrl)) {
                return;
            } else if (!isDownloaded()) {
                startDownload(videoUrl);
                return;
            } else {
                String videoPath = DownloadManager.getInstance().getFilePath(videoUrl);
                loadingProgress.setVisibility(View.GONE);
                localPath = videoPath;
            }
        } else {
            loadingProgress.setVisibility(View.GONE);
        }

        //播放
        videoView.setVideoURI(Uri.parse(localPath));
    }

    @Override
    protected void onDestroy() {
        stopProgressTimer();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Records only a pause made here, so onResume restarts only a video that was running when
        // the activity paused.
        if (videoView.isPlaying()) {
            wasPlayingBeforePause = true;
            pausePlayback();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (wasPlayingBeforePause) {
            wasPlayingBeforePause = false;
            setReplayVisible(false);
            startProgressTimer();
            videoView.start();
        }
    }

    /**
     * 判断视频是否下载完毕
     *
     * @return 已下载完毕true, 没下载完毕false
     */
    private boolean isDownloaded() {
        String url = videoUrl;
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // A video counts as downloaded when a file exists at the path DownloadManager maps the URL
        // to.
        String filePath = DownloadManager.getInstance().getFilePath(url);
        File localFile = new File(filePath);
        if (localFile.exists()) {
            return true;
        }
        return false;
    }

    private void startDownload(String url) {
        // Each callback compares task ids against the id returned by download. Callbacks for other
        // tasks, or arriving while the activity is finishing, are ignored.
        pendingDownloadUrl = DownloadManager.getInstance().download(url, new DownloadListener() {
            @Override
            public void onStateChanged(DownloadTask task, int state) {
            }

            @Override
            public void onProgress(DownloadTask task, double progress) {
                if (TextUtils.isEmpty(pendingDownloadUrl)) {
                    return;
                }
                if (!pendingDownloadUrl.equals(task.getTaskId())) {
                    return;
                }
                if (isFinishing()) {
                    return;
                }
                // progress is treated as a fraction and scaled: 0.42 becomes 42.
                loadingProgress.setProgress((int) (progress * 100));
            }

            @Override
            public void onComplete(DownloadTask task) {
                if (TextUtils.isEmpty(pendingDownloadUrl)) {
                    return;
                }
                if (!pendingDownloadUrl.equals(task.getTaskId())) {
                    return;
                }
                if (isFinishing()) {
                    return;
                }
                loadingProgress.setProgress(100);
                loadingProgress.setVisibility(View.GONE);
                // A fresh download starts playing here, not in onCreate, which returned early for
                // it.
                localPath = task.getFilePath();
                videoView.setVideoURI(Uri.parse(localPath));
            }
        });
    }


    /**
     * 将毫秒转化为 分:秒 时间格式
     *
     * @param timeMs
     * @return
     */
    private static String formatTime(long timeMs) {
        // Hours fold into the minutes field. 3725000 ms gives 3725 s, which is 1 h 2 min 5 s and
        // prints as 62:05; 65000 ms prints as 01:05.
        long totalSeconds = timeMs / 1000;

        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;

        return padTwoDigits(hours * 60 + minutes)
                + ":" + padTwoDigits(seconds);
    }

    private static String padTwoDigits(final long hours) {
        // Values under 10 get a leading zero; larger values, such as 125 minutes, print in full.
        return hours < 10 ? "0" + hours : String.valueOf(hours);
    }
}
