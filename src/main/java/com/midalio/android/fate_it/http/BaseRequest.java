/*
 * Holds everything one HTTP call needs and turns it into OkHttp pieces: the URL, query params,
 * headers, form fields, file paths, file params, stream params and a raw text body. HttpClient
 * reads `method` and calls `getQueryString`, `buildHeaders` and one of the body builders, chosen
 * by `hasFiles`, `hasStreams` and `hasBody`. The maps start null and are created on the first add.
 * Errors reach the listener through `AsyncExecutor` unless `canceled` is set. A subclass supplies
 * the success path in `handleResponse`.
 */
package com.midalio.android.fate_it.http;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.midalio.android.fate_it.h.request.UploadRequestBody;
import com.midalio.android.fate_it.net.executor.AsyncExecutor;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * The base definition of a request call in http.
 *
 */
public abstract class BaseRequest<T> {

    public final static String TAG = "BaseRequest";

    /**
     * HttpClient treats 0 as GET and 1 as POST; it throws a RuntimeException for any other value
     * when it builds the request.
     */
    public final int method;
    /**
     * May be null; `deliverError` checks for null before calling `onError`.
     */
    public final ResponseCallback<T> listener;

    /**
     * Query parameters whose values `addParam` has already URL-encoded. HttpClient appends them to
     * the URL only for method 0.
     */
    protected HashMap<String, String> params;
    protected HashMap<String, String> headers;
    /**
     * Sent as a urlencoded form body, or as text parts when the body is multipart.
     */
    protected HashMap<String, String> formParams;
    /**
     * Maps a field name to a file path. Each file becomes a part whose content type comes from the
     * image extension table.
     */
    protected HashMap<String, String> fileParams;
    /**
     * Each path is uploaded under the field name "file", with a content type guessed from the
     * path.
     */
    protected LinkedList<String> filePaths;
    /**
     * Sent as text/plain only when the request has no files and no streams.
     */
    protected String body;
    /**
     * Passed to `Request.Builder.tag`. It stays null unless a subclass assigns it.
     */
    protected Object tag;
    /**
     * When true, `deliverError` drops the error without telling the listener.
     */
    protected boolean canceled = false;

    protected boolean multipart = false;
    /**
     * Maps a field name to a stream. Each becomes a part whose file name is the key plus an
     * extension taken from the content type.
     */
    protected Map<String, StreamParam> streamParams;

    protected String url;

    private UploadRequestBody.UploadProgressListener progressListener;

    private int maxRetries = 3;
    private int retryCount = 0;
    private long retryDelay = 3000;

    protected boolean shouldRetry = true;

    /**
     * The raw `ResponseCallback` is stored in the typed field through an unchecked assignment.
     */
    public BaseRequest(int method,
                       String url,
                       ResponseCallback listener) {
        this.method = method;
        this.url = url;
        this.listener = listener;
    }

    /**
     * Whether the current request is canceled, checked by
     * {@link #deliverError(HttpException)} before sending the error event to listener.
     *
     * @return Always false.
     */
    private boolean isCanceled() {
        return false;
    }

    /**
     * Guess the content type from the file path.
     */
    private String getMimeType(String path) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String type = null;
        try {
            // The path is URL-encoded before the lookup, so "/a b.png" is looked up as
            // "%2Fa+b.png". A plain-letter extension comes through the encoding unchanged.
            type = fileNameMap.getContentTypeFor(URLEncoder.encode(path, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required of every Java platform, so this branch is not expected to
            // run. `type` stays null and the fallback applies.
            ThrowableExtension.printStackTrace(e);
        }

        // An unknown extension gives a null lookup, which is mapped to the generic binary type.
        return type == null ? "application/octet-stream" : type;
    }

    /**
     * Map an image file extension to its content type.
     */
    private String getImageMimeType(String path) {
        String mime = "application/octet-stream";

        // The suffix match is case-sensitive and needs no dot. "photo.JPG" gets
        // application/octet-stream, while "photo.jpg" gets image/jpeg.
        if (path.endsWith("jpeg") || path.endsWith("jpg")) {
            mime = "image/jpeg";
        } else if (path.endsWith("gif")) {
            mime = "image/gif";
        } else if (path.endsWith("png")) {
            mime = "image/png";
        } else if (path.endsWith("bmp")) {
            mime = "image/bmp";
        }

        return mime;
    }

    /**
     * To handle response.
     * <br/>Inherited classes must override this method to implement
     * the real response process, such as how to get the data and parse it.
     *
     * @param response The response of http call.
     */
    public void handleResponse(Response response) {

    }

    /**
     * To notify the listener of error result.
     *
     * @param e Thrown exception.
     */
    public void deliverError(final HttpException e) {
        if (isCanceled())
            return;

        // `canceled` is read once, here, on the caller's thread. Setting it after this point does
        // not stop the runnable already posted.
        if (canceled)
            return;

        // The listener runs through `AsyncExecutor`, so `onError` may run after `deliverError` has
        // returned and on another thread.
        postRunnable(new Runnable() {

            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(e);
                }
            }
        });
    }

    /**
     * To execute the task through the executor.
     */
    public final void postRunnable(final Runnable runnable) {
        if (null == runnable)
            return;

        AsyncExecutor.execute(runnable);
    }

    /**
     * Set the url.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Add param.
     */
    public void addParam(String key, String value) {
        // A repeated key replaces the earlier value.
        if (params == null)
            params = new HashMap<String, String>();

        if (value != null) {
            try {
                // This is form encoding, so "a b&c" is stored as "a+b%26c". Keys are not encoded,
                // and `getQueryString` appends values as stored.
                value = URLEncoder.encode(value, "UTF-8");
            } catch (Exception e) {
                // If encoding fails, the raw value is stored instead.
                ThrowableExtension.printStackTrace(e);
            }
        }

        params.put(key, value);
    }

    /**
     * Add a form param, sent in the body of a POST (method 1). A repeated key replaces the earlier
     * value.
     */
    public void addFormParam(String key, String value) {
        if (formParams == null)
            formParams = new HashMap<String, String>();

        // Null values are kept here; the body builders send them as empty strings.
        formParams.put(key, value);
    }

    ///////////////////// 参数/头部设置 /////////////////////

    /**
     * Get the url.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Set the body.
     */
    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Add header.
     */
    public void addHeader(String key, String value) {
        if (headers == null) {
            headers = new HashMap<String, String>();
        }

        // A repeated key replaces the earlier value. RequestExecutor adds its default headers just
        // before execution, so they override any value set earlier under the same key.
        headers.put(key, value);
    }

    public Object getTag() {
        return tag;
    }

    public RequestBody buildFormBody() {
        // `FormBody.Builder` encodes keys and values itself. With no form params, an empty form
        // body is still posted.
        FormBody.Builder builder = new FormBody.Builder();
        HashMap<String, String> postData = getFormParams();
        if (postData != null && postData.size() > 0) {
            Iterator<Map.Entry<String, String>> it = postData.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> e = it.next();
                String key = e.getKey();
                // `TextUtils.isEmpty` also covers null, so entries with a null or empty key are
                // skipped.
                if (TextUtils.isEmpty(key)) continue;
                String value = e.getValue();
                if (value == null) value = "";
                builder.add(key, value);
            }
        }

        return builder.build();
    }

    public boolean hasFiles() {
        // HttpClient checks this before `hasBody`, so any file or stream makes the request
        // multipart and the text body is not sent.
        return (filePaths != null && filePaths.size() > 0)
                || (fileParams != null && fileParams.size() > 0);
    }

    public boolean hasStreams() {
        return (streamParams != null && streamParams.size() > 0);
    }

    public boolean hasBody() {
        // A body of only spaces counts as present.
        return !TextUtils.isEmpty(body);
    }

    public RequestBody buildMultipartBody() {
        // Parts are added in this order: form fields, file paths, file params, then streams.
        // Within each group the order follows HashMap iteration and is not fixed.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        // form params
        HashMap<String, String> postData = getFormParams();
        if (postData != null && postData.size() > 0) {
            Iterator<Map.Entry<String, String>> it = postData.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> e = it.next();
                String key = e.getKey();
                if (TextUtils.isEmpty(key)) continue;
                String value = e.getValue();
                if (value == null) value = "";
                // The key goes into the quoted disposition header unchanged. The null media type
                // leaves the part without a Content-Type.
                builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + key + "\""),
                        RequestBody.create(null, value));
            }
        }

        // file paths
        if (filePaths != null && filePaths.size() > 0) {
            for (int i = 0; i < filePaths.size(); i++) {
                // Every path reuses the field name "file" and sends the whole path as the part's
                // file name.
                UploadRequestBody rb = new UploadRequestBody(MediaType.parse(getMimeType(filePaths.get(i))),
                        new File(filePaths.get(i)),
                        progressListener);
                builder.addFormDataPart("file", filePaths.get(i), rb);
            }
        }

        // file params
        if (fileParams != null && fileParams.size() > 0) {
            for (Map.Entry<String, String> e : fileParams.entrySet()) {
                File file = new File(e.getValue());
                // Only the file name is matched against the image table, so a non-image file is
                // sent as application/octet-stream.
                UploadRequestBody rb = new UploadRequestBody(MediaType.parse(getImageMimeType(file.getName())),
                        file,
                        progressListener);
                // The part's file name is the full path value, not `file.getName()`.
                builder.addFormDataPart(e.getKey(), e.getValue(), rb);
            }
        }

        // stream params
        if (streamParams != null && streamParams.size() > 0) {
            for (Map.Entry<String, StreamParam> e : streamParams.entrySet()) {
                StreamParam sp = e.getValue();
                if (sp == null) continue;

                // MimeTypeMap turns "image/jpeg" into "jpeg", which is then renamed "jpg". A field
                // "avatar" then gets the file name "avatar.jpg".
                String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(sp.contentType);
                if ("jpeg".equals(extension)) {
                    extension = "jpg";
                } else if (TextUtils.isEmpty(extension) && sp.contentType != null) {
                    if (sp.contentType.contains("jpg")) {
                        extension = "jpg";
                    } else if (sp.contentType.contains("png")) {
                        extension = "png";
                    }
                }
                // The stream and its declared length go to `UploadRequestBody` together with the
                // progress listener.
                UploadRequestBody rb = new UploadRequestBody(
                        MediaType.parse(sp.contentType),
                        sp.stream,
                        sp.length,
                        progressListener);
                builder.addFormDataPart(e.getKey(),
                        e.getKey() + "." + extension,
                        rb);
            }
        }

        return builder.build();
    }

    public RequestBody buildTextBody() {
        // HttpClient calls this only after `hasBody` is true, so `body` is non-empty here.
        return RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), body);
    }

    public Headers buildHeaders() {
        // `Headers.Builder.add` throws IllegalArgumentException on characters not allowed in a
        // header name or value.
        Headers.Builder builder = new Headers.Builder();
        HashMap<String, String> header = getHeaders();
        if (header != null && header.size() > 0) {
            Iterator<Map.Entry<String, String>> it = header.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> e = it.next();
                String key = e.getKey();
                if (TextUtils.isEmpty(key)) continue;
                String value = e.getValue();
                // A null header value is sent as an empty string rather than dropped.
                if (value == null) value = "";
                builder.add(key, value);
            }
        }
        return builder.build();
    }

    /**
     * 获取参数
     */
    public String getQueryString() {
        // An empty result makes HttpClient leave the URL unchanged.
        if (params == null || params.size() == 0)
            return "";

        StringBuilder sbParams = new StringBuilder();
        Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> e = it.next();
            String key = e.getKey();
            if (TextUtils.isEmpty(key)) continue;
            String value = e.getValue();
            if (value == null) value = "";
            // Every pair gets a leading "&" and the first one is cut off afterwards. For {a=1,
            // b=2}, "&a=1&b=2" becomes "a=1&b=2", in HashMap order.
            sbParams.append("&");
            sbParams.append(key);
            sbParams.append("=");
            sbParams.append(value);
        }

        String qs = sbParams.toString();
        // `qs` is empty when every key was empty, and an empty string is returned.
        if (!TextUtils.isEmpty(qs)) {
            qs = sbParams.substring(1);
            sbParams = new StringBuilder(qs);
        }

        return sbParams.toString();
    }

    /**
     * 获取表单参数
     */
    public HashMap<String, String> getFormParams() {
        // Returns the live map, not a copy, so changes made by the caller change the body that is
        // sent.
        return formParams;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

}
