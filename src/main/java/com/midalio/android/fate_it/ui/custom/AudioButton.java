/*
 * Widget for recording a voice clip by press-and-hold and then playing it back. A touch listener
 * on the record area starts AudioRecorder when the finger goes down and finishes when it lifts or
 * is cancelled. While recording, the recorder's onVolume callback updates the on-screen timer and
 * recordDuration, and onRecordFinished stores the file path. A clip shorter than 5000 ms is
 * cancelled; a longer one is stopped and its path goes to the completion listener. Tapping the
 * play icon plays audioPath through one reused MediaPlayer.
 */
package com.midalio.android.fate_it.ui.custom;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.utils.DateUtils;
import com.midalio.android.fate_it.utils.AudioRecorder;

public class AudioButton extends FrameLayout implements View.OnClickListener {
    /**
     * 音频路径
     */
    private String audioPath;
    private Context mContext;
    /**
     * 时间
     */
    TextView timeText;
    /**
     * 开始、结束录音的按钮
     */
    RelativeLayout playLayout;
    /**
     * 录音中的时间显示
     */
    LinearLayout recordLayout;
    /**
     * 播放按钮
     */
    ImageView playIcon;
    /**
     * 录音按钮
     */
    ImageView recordIcon;
    /**
     * Receives the finished clip's path; setOnVoiceCompleteListener must be called before a
     * recording reaches 5000 ms, because finishRecord calls it without a null check.
     */
    private OnRecordCompleteListener listener;
    /**
     * 播放器
     */
    private MediaPlayer mediaPlayer;
    /**
     * 录音
     */
    private AudioRecorder recorder;
    /**
     * 录音时长 ms
     */
    private long recordDuration;

    public AudioButton(Context context) {
        super(context);
        initView(context);
    }

    public AudioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AudioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 结束录音
     */
    private void finishRecord() {
        timeText.setText("00:00");
        recordIcon.setImageResource(R.drawable.te);
        recordLayout.setVisibility(View.INVISIBLE);
        // The threshold is in milliseconds to match recordDuration, so 4999 ms is discarded and
        // exactly 5000 ms is kept.
        if (recordDuration < 5000) {
            ToastUtils.show("录制时间不能少于5秒");
            recorder.cancel();
            recordDuration = 0;
        } else {
           recorder.stop();
            playIcon.setVisibility(View.VISIBLE);
            // Hands over audioPath, which holds whatever onRecordFinished last stored before this
            // call.
            listener.onComplete(audioPath);
        }
    }


    private void initView(Context context) {
        mContext = context;
        // The widget ids looked up below come from this inflated layout, so inflation must come
        // first.
        LayoutInflater.from(context).inflate(R.layout.fw, this);
        mediaPlayer = new MediaPlayer();
        recorder = new AudioRecorder();
        // Registered once here; each later prepare of the shared player goes through this
        // listener, which calls start on the player.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                player.start();
            }
        });
        recordLayout = (LinearLayout) findViewById(R.id.aj);
        playLayout = (RelativeLayout) findViewById(R.id.ai);
        timeText = (TextView) findViewById(R.id.xe);
        playIcon = (ImageView) findViewById(R.id.a6l);
        recordIcon = (ImageView) findViewById(R.id.h0);
        playLayout.setOnClickListener(this);
        playIcon.setOnClickListener(this);
        playLayout.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Returning true on down claims the gesture, so this listener also receives
                    // the up or cancel event that ends the recording.
                    case MotionEvent.ACTION_DOWN:
                        startRecord();
                        return true;
                    case MotionEvent.ACTION_UP:
                    // A cancelled gesture (for example, when a parent takes over the touch) is
                    // treated like a release, so the recording is still finished or discarded.
                    case MotionEvent.ACTION_CANCEL:
                        finishRecord();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 开始录音
     */
    private void startRecord() {
        recordIcon.setImageResource(R.drawable.tf);
        recordLayout.setVisibility(View.VISIBLE);

        recorder.setRecordListener(new AudioRecorder.RecordListener() {
            @Override
            public void onVolume(double volume, long time) {
                // The recorder's time value drives the label and the stored duration, so the
                // length checked in finishRecord is the last value reported here.
                timeText.setText(DateUtils.formatTime(time));
                recordDuration = time;
            }

            @Override
            public void onRecordFinished(String path) {
                audioPath = path;
            }
        });
        // Cleared before start so a duration left from the previous clip cannot pass the 5000 ms
        // check.
        recordDuration = 0;
        recorder.start();
    }

    /**
     * 播放录音
     *
     * @param path 录音的路径
     */
    public void playRecord(String path) {
        // The icon's animation runs only when its current drawable is an AnimationDrawable.
        if (playIcon.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) playIcon.getDrawable()).start();
        }
        try {
            // reset lets the same player be reused for every playback, whatever state the previous
            // play left it in.
            mediaPlayer.reset();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    ((AnimationDrawable) playIcon.getDrawable()).stop();
                    playIcon.setImageResource(R.drawable.gv);
                }
            });
            Log.d("tag", "录制的地址：" + path);
            // A non-empty path without "http:" is parsed as a Uri and opened through the context;
            // any other path, including a remote "http:" one, goes to the string overload.
            if (!TextUtils.isEmpty(path) && !path.contains("http:"))
                mediaPlayer.setDataSource(mContext, Uri.parse(path));
            else
                mediaPlayer.setDataSource(path);
            // prepare is synchronous, so any failure up to this point is caught below.
            mediaPlayer.prepare();
        } catch (Exception e) {
            ToastUtils.show("");
            mediaPlayer.stop();
        }
    }

    /**
     * 播放按钮是否显示
     *
     * @param visible 展示参数
     */
    public void setPlayIconVisible(boolean visible) {
        playIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public String getAudioPath() {
        return audioPath;
    }

    public int getRecordTime() {
        // Integer division drops the fraction: 5999 ms reports 5 seconds.
        long time = recordDuration / 1000;
        return (int) time;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Only the play icon does anything on click; clicks on the record area are ignored
            // because recording is driven by the touch listener.
            case R.id.a6l:
                playRecord(audioPath);
                break;
            case R.id.ai:
                break;
            default:
                break;
        }
    }

    public void setOnVoiceCompleteListener(OnRecordCompleteListener listener) {
        this.listener = listener;
    }

    public interface OnRecordCompleteListener {
        void onComplete(String audioPath);
    }

    /**
     * Lets a caller set an existing clip so the play icon can play it without recording first.
     */
    public void setPath(String audioPath) {
        this.audioPath = audioPath;
    }
}
