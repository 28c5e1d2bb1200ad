/*
 * Records microphone audio to AMR-NB files and reports loudness while recording. start sets up a
 * MediaRecorder that writes a new file named by the current time in milliseconds. It then begins a
 * loop in which updateVolume reads the peak amplitude, passes it to the listener as decibels and
 * reposts itself every updateIntervalMs through handler. stop ends the loop, finishes the file and
 * hands its path to onRecordFinished; cancel ends it the same way but deletes the file. Set the
 * listener before start to receive every report.
 */
package com.midalio.android.fate_it.utils;

import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {
    public interface RecordListener {
        void onVolume(double db, long time);
        void onRecordFinished(String audioFile);
    }

    /**
     * Joined to the file name by plain string concatenation, so it must end with a path separator,
     * as the default directory does.
     */
    private String outputDir;
    private String audioFilePath;
    private MediaRecorder recorder;
    private long startTime, stopTime;

    /**
     * With a divisor of 1, a peak amplitude of 1000 gives 20 * log10(1000) = 60 dB.
     */
    private int amplitudeDivisor = 1;
    private final String tag = "fan";
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so volume callbacks
     * run on that thread, which must have a Looper.
     */
    private final Handler handler = new Handler();
    private int updateIntervalMs = 100; //每隔0.1秒更新一次音量视图
    private RecordListener listener;

    private Runnable updateTask = new Runnable() {
        @Override public void run() {
            updateVolume();
        }
    };

    public AudioRecorder() {
        this(Environment.getExternalStorageDirectory() + "/com.jdd.zwb/skilledRecordAudio/");
    }

    public AudioRecorder(String outputDir) {
        File file = new File(outputDir);
        if(!file.exists()) file.mkdirs();
        this.outputDir = outputDir;
    }

    private void updateVolume() {
        double db = 0;
        if(recorder != null) {
            double ratio = (double)recorder.getMaxAmplitude()/amplitudeDivisor;
            // Peaks of 0 or 1 would give a zero or negative logarithm, so they are not reported,
            // but polling still continues.
            if (ratio > 1) {
                db = 20 * Math.log10(ratio);
                if (listener != null) {
                    listener.onVolume(db, System.currentTimeMillis() - startTime);
                }
            }
            // Reposting happens only while recorder is non-null; stop and cancel also remove the
            // pending post.
            handler.postDelayed(updateTask, updateIntervalMs);
        }

    }

    /**
     * 开始录语音
     */
    public void start() {
        if(recorder == null) {
            recorder = new MediaRecorder();
        }
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

            audioFilePath = outputDir+System.currentTimeMillis() + ".amr";
            recorder.setOutputFile(audioFilePath);

            // 10 * 60 * 1000 ms is ten minutes, after which MediaRecorder stops capturing by
            // itself.
            recorder.setMaxDuration(10 * 60 * 1000);//录制的最长时间
            recorder.prepare();
            recorder.start();
            // Taken after recorder.start, so the elapsed times in onVolume and stop count from the
            // real start of capture.
            startTime = System.currentTimeMillis();
            updateVolume();
            Log.e(tag,"startTime"+startTime);
        } catch (IllegalStateException e) {
            Log.i(tag, "call startAmr(File mRecAudioFile) failed!" + e.getMessage());
            recorder.release();
            recorder = null;
        } catch (IOException e) {
            Log.i(tag, "call startAmr(File mRecAudioFile) failed!" + e.getMessage());
            recorder.release();
            recorder = null;
        }
    }


    public void setRecordListener(RecordListener listener) {
        this.listener = listener;
    }

    /**
     * 停止录音
     */
    public long stop() {
        if(recorder == null) return 0;
        handler.removeCallbacks(updateTask);
        stopTime = System.currentTimeMillis();
        try {
            // MediaRecorder.stop throws RuntimeException when no valid audio was captured, for
            // example right after start; the catch then deletes the file and skips
            // onRecordFinished.
            recorder.stop();
            recorder.reset();
            recorder.release();

            recorder = null;

            if (listener != null) {
                listener.onRecordFinished(audioFilePath);
            }
            audioFilePath = "";
        } catch (RuntimeException e) {
            recorder.reset();
            recorder.release();
            recorder = null;
            File file = new File(audioFilePath);
            if (file.exists())
                file.delete();
            audioFilePath = "";
        }
        // The duration in milliseconds is returned even when stopping failed.
        return stopTime - startTime;
    }

    /**
     * 取消录音
     */
    public void cancel() {
        if(recorder == null) return ;
        handler.removeCallbacks(updateTask);

        try {
            recorder.stop();
            recorder.reset();
            recorder.release();

            recorder = null;
        } catch (RuntimeException e) {
            recorder.reset();
            recorder.release();
            recorder = null;
        }
        // The file is deleted whether or not stopping succeeded, and the listener is not told.
        File file = new File(audioFilePath);
        if (file.exists())
            file.delete();
        audioFilePath = "";
    }

}
