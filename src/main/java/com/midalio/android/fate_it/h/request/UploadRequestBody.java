/*
 * Request body that copies a file or an input stream into the outgoing sink in chunks of up to
 * 1024 bytes, and tells a listener the running total after each chunk. The declared length comes
 * from the file size or from the length passed with the stream. The source is opened and closed
 * inside each writeTo call.
 */
package com.midalio.android.fate_it.h.request;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class UploadRequestBody extends RequestBody {

    private MediaType mediaType;
    private long contentLength;
    private File file;
    private InputStream inputStream;
    private int bufferSize = 1024;
    private long bytesWritten;

    private UploadProgressListener progressListener;

    public UploadRequestBody(MediaType mediaType, File file, UploadProgressListener progressListener) {
        this.mediaType = mediaType;
        this.file = file;
        if (file != null)
            this.contentLength = file.length();
        this.progressListener = progressListener;
    }

    public UploadRequestBody(MediaType mediaType, InputStream inputStream, long length, UploadProgressListener progressListener) {
        this.mediaType = mediaType;
        this.inputStream = inputStream;
        this.progressListener = progressListener;
        contentLength = length;
    }

    @Override
    public MediaType contentType() {
        return mediaType;
    }

    @Override
    public long contentLength() throws IOException {
        return contentLength;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source stream = null;
        try {
            // Reset on each write, so a body that is written again reports progress from zero.
            bytesWritten = 0;
            if (inputStream == null && file != null && file.exists()) {
                stream = Okio.source(file);
            }

            // An input stream, when given, takes precedence over the file.
            if (inputStream != null) {
                stream = Okio.source(inputStream);
            }

            // With no input stream and no file, or a file that does not exist, the body writes
            // nothing.
            if (stream == null) {
                return;
            }
            Buffer buffer = new Buffer();
            for (long len; (len = stream.read(buffer, bufferSize)) != -1; ) {
                sink.write(buffer, len);
                if (progressListener != null) {
                    bytesWritten += len;
                    // done is true only when the total equals the declared length exactly. For
                    // example, with 3000 bytes, a declared length of 3000 and full 1024-byte
                    // reads, the listener is called at 1024, 2048 and 3000, and only the last call
                    // has done set.
                    progressListener.onProgress(bytesWritten, contentLength(), bytesWritten == contentLength());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The exception is printed and then rethrown, so the write still fails. The finally
            // block then closes the source, and for an Okio source that also closes the underlying
            // stream.
            throw e;
        } finally {
            if (stream != null) {
                stream.close();
            }
        }

    }

    public interface UploadProgressListener {

        void onProgress(long progress, long contentLength, boolean done);
    }
}
