package com.media;

/**
 * Base of the recorders: holds the listeners that are told of recording states (e.g.
 * MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) and of errors.
 */
public abstract class BaseRecorder {
    protected RecordStateListener stateListener;
    protected RecordErrorListener errorListener;

    public void setRecordStateListener(RecordStateListener listener) {
        this.stateListener = listener;
    }

    public void setRecordErrorListener(RecordErrorListener listener) {
        this.errorListener = listener;
    }

    public interface RecordStateListener {
        void onRecordState(BaseRecorder recorder, int what, int extra);
    }

    public interface RecordErrorListener {
        void onRecordError(BaseRecorder recorder, int what, int extra);
    }
}
