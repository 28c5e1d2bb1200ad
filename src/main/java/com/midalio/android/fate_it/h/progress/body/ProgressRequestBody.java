/*
 * Wraps another OkHttp request body so that each chunk written to the network also reports the
 * running byte count and the total to a ProgressListener. writeTo puts a counting ForwardingSink
 * around the caller's sink, buffers it, lets the delegate write through it and then flushes. The
 * content type and length come straight from the delegate.
 */
package com.midalio.android.fate_it.h.progress.body;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import com.midalio.android.fate_it.h.progress.listener.ProgressListener;

import java.io.IOException;

public class ProgressRequestBody extends RequestBody {


    private final RequestBody delegate;
    private final ProgressListener listener;
    private       BufferedSink   bufferedSink;

    public ProgressRequestBody(RequestBody delegate, ProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }


    private Sink wrapSink(Sink sink) {
        return new ForwardingSink(sink) {
            //当前写入字节数
            long bytesWritten = 0L;
            //总字节长度，避免多次调用contentLength()方法
            long contentLength = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // Bytes go to the real sink first, so a reported count has already been passed on.
                super.write(source, byteCount);
                // The total is read on the first write and then kept. An unknown length of -1 is
                // kept too, so done is then never true.
                if (0 == contentLength) {
                    // 获得完整数据流大小
                    contentLength = contentLength();
                }

                bytesWritten += byteCount;

                if (listener != null) {
                    listener.onProgress(bytesWritten, contentLength, bytesWritten == contentLength);
                }
            }
        };
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Built from each call's own sink (a retry writes the body again), so bytesWritten starts
        // at 0 every time.
        bufferedSink = Okio.buffer(wrapSink(sink));
        delegate.writeTo(bufferedSink);
        bufferedSink.flush();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }
}
