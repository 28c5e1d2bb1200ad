/*
 * Wraps another response body so that reading it reports download progress to a listener; the
 * content type and length pass through from the wrapped body.
 */
package com.midalio.android.fate_it.h.request;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class DownloadResponseBody extends ResponseBody {

    private final ResponseBody delegate;
    private final DownloadProgressListener listener;
    private BufferedSource bufferedSource;

    public DownloadResponseBody(ResponseBody delegate, DownloadProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        return delegate.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Built once and cached, so every caller shares one counting source and the byte count
        // does not start again.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(delegate.source()));
        }
        return bufferedSource;
    }

    // Reports the running byte count on every read.
    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {

            long totalBytes = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // The end-of-stream read returns -1, which adds nothing to the total but still
                // triggers a last call with done set to true.
                totalBytes += bytesRead != -1 ? bytesRead : 0;
                // The length is -1 when the server gave none, and the listener receives that value
                // unchanged.
                listener.onProgress(totalBytes, delegate.contentLength(), bytesRead == -1);
                return bytesRead;
            }
        };
    }


    public interface DownloadProgressListener {

        void onProgress(long totalBytes, long contentLength, boolean done);
    }
}
