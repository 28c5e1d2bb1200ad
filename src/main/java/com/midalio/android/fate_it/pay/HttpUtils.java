package com.midalio.android.fate_it.pay;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Small blocking HTTP helpers of the pay flow; call them off the main thread.
 */
public class HttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * POSTs body as form text with the given extra headers (may be null) and returns the response
     * text, or null when the server answers with an error status.
     */
    public static String post(String url, String body, Map<String, String> headers) throws IOException {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"),
                body == null ? "" : body);
        Request.Builder builder = new Request.Builder().url(url).post(requestBody);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        Response response = CLIENT.newCall(builder.build()).execute();
        try {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            return response.body().string();
        } finally {
            response.close();
        }
    }

    /**
     * Returns the Content-Type the server gives for url (a HEAD request), or null when it cannot
     * be reached.
     */
    public static String getResponseHeader(String url) {
        try {
            Request request = new Request.Builder().url(url).head().build();
            Response response = CLIENT.newCall(request).execute();
            try {
                String contentType = response.header("Content-Type");
                if (contentType != null && contentType.contains(";")) {
                    contentType = contentType.substring(0, contentType.indexOf(';')).trim();
                }
                return contentType;
            } finally {
                response.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
