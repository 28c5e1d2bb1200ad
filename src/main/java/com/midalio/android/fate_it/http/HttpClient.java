/*
 * Turns a BaseRequest into an OkHttp Request and starts it on one shared OkHttpClient. `execute`
 * builds the URL, tag, headers and a body chosen by method. It then creates a Call on the
 * singleton's client and hands it to a RequestCallback, which enqueues it, so results arrive
 * asynchronously. The client uses 20-second timeouts and does not retry failed connections.
 */
package com.midalio.android.fate_it.http;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

/**
 * To perform a http call.
 *
 */
public class HttpClient {
    /**
     * `volatile` makes the double-checked locking in `getInstance` publish a fully built client.
     */
    private static volatile HttpClient instance;
    private OkHttpClient client;

    /**
     * Each directly constructed instance builds its own client. `execute` uses only the singleton.
     */
    public HttpClient() {
        client = createClient();
    }

    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    public static RequestCallback execute(BaseRequest request) {
        if (request == null) return null;

        Request okRequest = buildOkRequest(request);

        // The first call creates the singleton lazily.
        Call call = getInstance().getClient().newCall(okRequest);

        RequestCallback callback = new RequestCallback();
        callback.setRequest(request);
        // `bindCall` enqueues the call. `setRequest` comes first so that a response or failure
        // arriving at the callback finds the request.
        callback.bindCall(call);

        return callback;
    }

    private static Request buildOkRequest(BaseRequest request) {
        if (request == null)
            return null;

        Request.Builder builder = new Request.Builder();

        String url = request.getUrl();

        // 0 is GET: the params go into the url.
        if (request.method == 0) {
            // Only GET carries `params`. A POST ignores them.
            String queryString = request.getQueryString();
            if (!TextUtils.isEmpty(queryString)) {
                if (!url.contains("?")) url += "?";
                else if (!url.endsWith("&")) url += "&";
                url += queryString;
            }
        }

        builder.url(url);

        builder.tag(request.getTag());

        // This replaces every header set on the builder so far.
        builder.headers(request.buildHeaders());

        switch (request.method) {
            case 0:
                builder.get();
                break;
            case 1:
                RequestBody requestBody = null;
                // Files or streams give a multipart body, otherwise a non-empty body gives text,
                // otherwise a form body, which may be empty.
                if (request.hasFiles()
                        || request.hasStreams()) {
                    requestBody = request.buildMultipartBody();
                } else if (request.hasBody()) {
                    requestBody = request.buildTextBody();
                } else {
                    requestBody = request.buildFormBody();
                }

                builder.post(requestBody);
                break;
            default:
                // This is thrown while building, before any Call is created.
                throw new RuntimeException("Unsupported http method.");
        }

        return builder.build();
    }

    private static OkHttpClient createClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Three 20-second durations.
        builder.connectTimeout(20 * 1000, TimeUnit.MILLISECONDS);
        builder.readTimeout(20 * 1000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(20 * 1000, TimeUnit.MILLISECONDS);

        // A connection failure is not retried silently and goes straight to
        // `RequestCallback.onFailure`.
        builder.retryOnConnectionFailure(false);

        OkHttpClient client = builder.build();

        return client;
    }

    public OkHttpClient getClient() {
        return client;
    }

}
