/*
 * Prepares a BaseRequest in place and then passes it to `HttpClient.execute`, returning the
 * RequestCallback. Preparation appends the shared query string from CommonParams to the URL, for
 * GET and POST alike, unless `hasParam` is false. It then adds the default headers. Because the
 * URL is rewritten in place, executing the same request again appends the common string again.
 */
package com.midalio.android.fate_it.http;

import android.text.TextUtils;

import com.midalio.android.fate_it.http.params.CommonParams;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The request executor of http.
 *
 */
public class RequestExecutor {
    private static RequestExecutor instance = new RequestExecutor();

    public static RequestCallback execute(BaseRequest request) {
        return HttpClient.execute(prepareRequest(request));
    }

    public static RequestCallback execute(BaseRequest request, boolean hasParam) {
        return HttpClient.execute(prepareRequest(request, hasParam));
    }

    public static HashMap<String, String> defaultHeaders() {
        HashMap<String, String> headers = new HashMap<String, String>();
        // Added last, so this User-Agent overrides one the caller set.
        headers.put("User-Agent", "JiuXuJinBao Android v1.0.3.8193");
        return headers;
    }

    /**
     * Prepare the request.
     */
    private static BaseRequest prepareRequest(BaseRequest request) {
        if (request == null)
            return null;

        appendGlobalParams(request);
        applyHeaders(request);

        return request;
    }

    private static BaseRequest prepareRequest(BaseRequest request, boolean hasParam) {
        if (request == null)
            return null;

        if (hasParam) {
            appendGlobalParams(request);
        }

        applyHeaders(request);

        return request;
    }

    /**
     * Append global params.
     */
    private static void appendGlobalParams(BaseRequest request) {
        String url = request.getUrl();

        // An empty URL is left unchanged.
        if (TextUtils.isEmpty(url))
            return;

        String queryString = CommonParams.getQueryString();
        if (TextUtils.isEmpty(queryString))
            return;

        if (!url.contains("?")) url += "?";
        if (!url.endsWith("&") && !url.endsWith("?")) url += "&";

        if (queryString.indexOf("?") == 0) {
            queryString = queryString.substring(1);
        }

        url += queryString;
        request.setUrl(url);
    }

    /**
     * Append default headers.
     */
    private static void applyHeaders(BaseRequest request) {
        HashMap<String, String> headers = defaultHeaders();
        if (headers == null || headers.isEmpty())
            return;

        Iterator<Map.Entry<String, String>> it = headers.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> e = it.next();
            String key = e.getKey();
            if (TextUtils.isEmpty(key))
                continue;

            request.addHeader(key, e.getValue());
        }
    }
}
