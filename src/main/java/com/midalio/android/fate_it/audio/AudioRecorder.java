/*
 * Records microphone audio into AMR narrow-band files, each with a random unique name in one
 * directory, through a single shared instance. start creates the directory if needed, prepares and
 * starts a new MediaRecorder, and sets the recording flag before telling the listener. getVolume
 * scales the current peak amplitude into a meter level. reset releases the recorder, and cancel
 * also deletes the last output file.
 */
package com.midalio.android.fate_it.audio;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * 录音器
 *
 */
public class AudioRecorder {

    private static volatile AudioRecorder instance;

    private MediaRecorder recorder;
    //录音文件储存路径
    private String dir;

    //输出文件路径
    private String outputPath;

    private boolean recording;

    public RecordCallback listener;

    private AudioRecorder(String dir) {
        this.dir = dir;
    }

    /**
     * Double-checked locking on a volatile field; only the dir passed on the first call is used,
     * and later dir arguments are ignored.
     */
    public static AudioRecorder getInstance(String dir) {
        if (instance == null) {
            synchronized (AudioRecorder.class) {
                if (instance == null) {
                    instance = new AudioRecorder(dir);
                }
            }
        }

        return instance;
    }

    private String newFileName() {
        String uuid = UUID.randomUUID().toString();
        return uuid + ".amr";
    }

    //获取当前录音的声音高度，最小为1
    public int getVolume(int maxLevel) {
        int volume = 1;

        if (recording) {
            try {
                // getMaxAmplitude gives the peak since the last call, 0 to 32767, so this yields 0
                // to maxLevel-1 before the increment below: with maxLevel 7 and amplitude 16384,
                // 7*16384/32768 = 3, returned as 4.
                volume = maxLevel * recorder.getMaxAmplitude() / 32768;
            } catch (Exception e) {
                // Any exception from the recorder, including a null recorder after reset, makes
                // the method return 1.
                return volume;
            }

            volume++;
        }

        return volume;
    }

    //开始录音
    public void start() {
        try {
            // Cleared first so a failed start leaves getVolume reporting 1.
            recording = false;
            File filedir = new File(dir);
            if (!filedir.exists()) {
                filedir.mkdirs();
            }
            //新建文件
            String fileName = newFileName();
            File outFile = new File(filedir, fileName);
            outputPath = outFile.getAbsolutePath();

            //录音器相关
            recorder = new MediaRecorder();
            recorder.setOutputFile(outputPath);
            // Source, then format, then encoder is the order MediaRecorder requires before
            // prepare.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

            recorder.prepare();
            recorder.start();
            recording = true;

            if (listener != null) {
                listener.onStart();
            }
        } catch (IllegalStateException | IOException e) {
            // The partly set up recorder is released, but outputPath keeps the path, so cancel can
            // still remove the file.
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    public void setListener(RecordCallback listener) {
        this.listener = listener;
    }

    public void reset() {
        if (recorder != null) {
            // A later start builds a fresh MediaRecorder, so the released one is simply dropped.
            recorder.reset();
            recorder.release();
            recorder = null;
        }
    }

    public void cancel() {
        reset();
        // The path is cleared after deletion, so a second cancel only repeats reset.
        if (outputPath != null) {
            File file = new File(outputPath);
            file.delete();
            outputPath = null;
        }
    }

    public String getOutputPath() {
        return outputPath;
    }

    public interface RecordCallback {
        void onStart();
    }
}
