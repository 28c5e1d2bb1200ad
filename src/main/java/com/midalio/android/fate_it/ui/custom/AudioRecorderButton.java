/*
 * Hold-to-talk button that records into external storage and shows a recording dialog. A finger
 * down asks the listener whether recording may start and switches the look. A long press starts
 * AudioRecorder, whose onStart callback posts MSG_DIALOG_SHOW; on the main thread that shows the
 * dialog, sets isRecording and starts a timer thread. The timer adds 0.1 s to recordSeconds every
 * 100 ms and posts volume updates. On release the clip is rejected as too short, discarded if the
 * finger moved outside, or reported with its length and output path; reset then stops the timer
 * and restores the normal look.
 */
package com.midalio.android.fate_it.ui.custom;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.jdd.zwb.R;
import com.midalio.android.fate_it.audio.AudioRecorder;
import com.midalio.android.fate_it.audio.RecordDialog;

import java.lang.ref.WeakReference;

/**
 * 录音按钮
 */

public class AudioRecorderButton extends Button {

    /**
     * Holds the button through a WeakReference, so queued messages do not keep it reachable; each
     * message is dropped once the button is gone.
     */
    private static class RecordHandler extends Handler {
        private final WeakReference<AudioRecorderButton> recorderRef;
        RecordHandler(AudioRecorderButton audioRecorderButton) {
            recorderRef = new WeakReference<AudioRecorderButton>(audioRecorderButton);
        }

        @Override
        public void handleMessage(Message msg) {
            if (null == recorderRef.get()) return;
            switch (msg.what) {
                // The dialog, the isRecording flag and the timer thread all begin here, only after
                // the recorder's onStart callback has posted this message.
                case MSG_DIALOG_SHOW:
                    recorderRef.get().recordDialog.show();
                    recorderRef.get().isRecording = true;
                    new Thread(recorderRef.get().timerRunnable).start();
                    break;
                case MSG_VOLUME_CHANGE:
                    // Polled once per timer tick, so the dialog's volume display refreshes about
                    // every 100 ms while recording.
                    recorderRef.get().recordDialog.setVolume(recorderRef.get().recordManager.getVolume(7));
                    break;
                case MSG_DIALOG_DISMISS:
                    recorderRef.get().recordDialog.dismiss();
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    }

    private static final int MSG_DIALOG_SHOW = 0x110;
    private static final int MSG_VOLUME_CHANGE = 0x111;
    private static final int MSG_DIALOG_DISMISS = 0X112;

    private static final int STATE_NORMAL = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_WANT_TO_CANCEL = 3;

    //是否触发onLongClick事件
    private boolean isLongPressed;
    private int state = STATE_NORMAL;

    private boolean isRecording = false;
    private RecordDialog recordDialog;
    private AudioRecorder recordManager;
    private float recordSeconds;
    /**
     * Decided on each finger down by the listener's canStart, or true when no listener is set; a
     * false value makes the rest of the gesture behave like a normal button.
     */
    private boolean canRecord;
    private RecordListener recordListener;
    /**
     * 计时运行线程
     */
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // The loop ends once reset or a new gesture clears isRecording; the thread checks the
            // flag only every 100 ms.
            while (isRecording) {
                try {
                    Thread.sleep(100);
                    // One tick adds 0.1 s, so ten ticks take recordSeconds to about 1.0, the
                    // minimum accepted length on release.
                    recordSeconds += 0.1f;
                    handler.sendEmptyMessage(MSG_VOLUME_CHANGE);
                } catch (InterruptedException ie) {
                    ThrowableExtension.printStackTrace(ie);
                }
            }
        }
    };
    /**
     * 处理Handle
     */
    private final Handler handler = new RecordHandler(this);

    public AudioRecorderButton(Context context) {
        this(context, null);
    }

    public AudioRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        recordDialog = new RecordDialog(context);
        recordManager = AudioRecorder.getInstance(Environment
                .getExternalStorageDirectory() + "");
        recordManager.setListener(new AudioRecorder.RecordCallback() {
            /**
             * 录音开始
             */
            public void onStart() {
                handler.sendEmptyMessage(MSG_DIALOG_SHOW);
            }
        });

        // Recording starts only after the platform detects a long press, so a quick tap never
        // reaches the recorder.
        setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
                isLongPressed = true;
                recordManager.start();
                return false;
            }
        });
    }

    /**
     * 改变录音状态
     */
    private void changeState(int state) {
        // Repeated calls with the same state do nothing, so the many move events do not reset the
        // background or text each time.
        if (this.state != state) {
            this.state = state;
            switch (state) {
                case STATE_NORMAL:
                    setBackgroundResource(R.drawable.c4);
                    setText(R.string.f9);
                    break;
                case STATE_RECORDING:
                    setBackgroundResource(R.drawable.c5);
                    setText(R.string.f_);
                    // Moving back inside the button during a recording switches the dialog back to
                    // the cancel hint; before recording starts only the button changes.
                    if (isRecording) {
                        recordDialog.showCancelHint();
                    }
                    break;
                case STATE_WANT_TO_CANCEL:
                    setBackgroundResource(R.drawable.c5);
                    setText(R.string.fa);
                    recordDialog.showReleaseHint();
                    break;
                default:
                        break;
            }
        }
    }

    /**
     * 按钮外的事件
     *
     * @param x 点击的x点
     * @param y 点击的y点
     * @return boolean
     */
    private boolean isOutOfBounds(int x, int y) {
        // The horizontal limit is the button's own width, while vertically 50 px of slack is
        // allowed: with height 100, y = 140 still counts as inside and y = 151 counts as outside.
        return x < 0 || x > getWidth() || y < -50 || y > getHeight() + 50;
    }


    /**
     * Clearing isRecording here also ends the timer thread's loop, so each gesture's timer stops
     * when the gesture ends.
     */
    private void reset() {
        isRecording = false;
        recordSeconds = 0;
        isLongPressed = false;
        changeState(STATE_NORMAL);
    }

    /**
     * Detaches both callbacks so the shared recorder instance and this button no longer call back
     * into the host.
     */
    public void release() {
        recordManager.setListener(null);
        setAudioFinishRecorderListener(null);
    }


    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Defaults to allowed, then the listener, if any, may veto the recording before
                // the button changes its look.
                canRecord = true;
                // 设置录音界面可用性
                if (recordListener != null) canRecord = recordListener.canStart();
                if (canRecord) changeState(STATE_RECORDING);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!canRecord) return super.onTouchEvent(event);
                // Cancel tracking begins only after the dialog is up, since isRecording is set by
                // the MSG_DIALOG_SHOW handler.
                if (isRecording) {
                    if (isOutOfBounds(x, y)) {
                        changeState(STATE_WANT_TO_CANCEL);
                    } else {
                        changeState(STATE_RECORDING);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap with no long press, or a vetoed gesture, just resets and passes the event
                // on as a normal click.
                if (!canRecord || !isLongPressed) {
                    reset();
                    return super.onTouchEvent(event);
                }
                // If the dialog never appeared, or less than one second passed, the clip is
                // cancelled; the too-short dialog is dismissed 1000 ms later.
                if (!isRecording || recordSeconds < 1.0f) {
                    recordDialog.showTooShort();
                    recordManager.cancel();
                    handler.sendEmptyMessageDelayed(MSG_DIALOG_DISMISS, 1000);
                } else if (state == STATE_WANT_TO_CANCEL) {
                    recordDialog.dismiss();
                    recordManager.cancel();
                } else if (state == STATE_RECORDING) {
                    recordDialog.dismiss();
                    // Only this branch reports a result, passing the elapsed seconds and the
                    // recorder's output path to the listener.
                    recordManager.reset();
                    if (recordListener != null)
                        recordListener.onRecordFinished(recordSeconds, recordManager.getOutputPath());
                }
                reset();
                break;
            case MotionEvent.ACTION_CANCEL:
                // The recorder is cleaned up only if a long press started it; a vetoed or plain
                // tap gesture just resets.
                if (canRecord && isLongPressed) {
                    recordDialog.dismiss();
                    recordManager.cancel();
                }
                reset();
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setAudioFinishRecorderListener(RecordListener listener) {
        recordListener = listener;
    }

    public interface RecordListener {
        boolean canStart();

        void onRecordFinished(float recordTime, String outputPath);
    }

}
