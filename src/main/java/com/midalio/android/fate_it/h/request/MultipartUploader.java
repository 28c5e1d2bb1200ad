/*
 * Builds a multipart form POST from collected text fields and file paths, and sends it
 * asynchronously through one OkHttpClient shared by all instances. Progress and the result go to
 * an UploadCallback on the main thread. Callers set the URL, fields, files and callback before
 * upload(). upload wraps the body so written bytes feed a UiProgressListener, then queues the
 * call. The response handler parses the JSON reply and sends mainHandler message 1 for success, or
 * message 2 for failure with the code in arg1 and the text in obj.
 */
package com.midalio.android.fate_it.h.request;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.midalio.android.fate_it.net.http.MimeTypes;
import com.midalio.android.fate_it.h.progress.factory.ProgressBodyFactory;
import com.midalio.android.fate_it.h.progress.listener.ui.UiProgressListener;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class MultipartUploader {
    private String url;

    /**
     * Both maps are keyed by part name, so adding the same name again replaces the earlier value,
     * and HashMap iteration sets the part order.
     */
    private Map<String, String> files  = new HashMap<>();
    private Map<String, String> fields = new HashMap<>();

    private UploadCallback listener;
    private String         rawResponse;
    private String         uploadedPath;
    private static final OkHttpClient httpClient = new OkHttpClient();


    /**
     * Bound to the main looper, so UploadCallback results are delivered on the UI thread. It
     * forwards to this class's own dispatchMessage, not Handler's.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            MultipartUploader.this.dispatchMessage(msg);
        }
    };

    private void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (listener != null) {
                    listener.onSuccess(this);
                }
                break;
            case 2:
                if (listener != null) {
                    listener.onFailure(this, msg.arg1, (String) msg.obj);
                }
                break;
            default:
                break;
        }
    }

    public String upload() {
        UiProgressListener uiProgressListener = new UiProgressListener() {
            @Override
            public void onUpdate(long progress, long total, boolean done) {
                // The percent is a double: 512 of 2048 bytes gives 25.0.
                double percent = (double) progress * 100 / total;
                if (listener != null) {
                    listener.onProgress(MultipartUploader.this, percent);
                }
            }

            @Override
            public void onStart(long progress, long total, boolean done) {
                super.onStart(progress, total, done);
            }

            @Override
            public void onFinish(long progress, long total, boolean done) {
                super.onFinish(progress, total, done);
            }
        };

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (fields != null && fields.size() > 0) {
            Iterator<String> iterator = fields.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = fields.get(key);
                if (!TextUtils.isEmpty(value)) {
                    builder.addFormDataPart(key, value);
                }
            }
        }

        if (files != null && files.size() > 0) {
            Iterator<String> iterator = files.keySet().iterator();
            while (iterator.hasNext()) {
                final String key = iterator.next();
                // Each path is opened as a File, and its name gives both the MIME type lookup and
                // the filename in the part header.
                File file = new File(files.get(key));
                final String fileName = file.getName();
                RequestBody fileBody = RequestBody.create(MediaType.parse(MimeTypes.getMimeType(fileName)), file);
                builder.addPart(
                        Headers.of("Content-Disposition",
                                "form-data; name=\"" + key + "\";filename=\"" + fileName
                                        + "\""),
                        fileBody);
            }
        }
        RequestBody requestBody = builder.build();

        // The progress wrapper covers the whole multipart body, so the percent counts fields,
        // headers and boundaries as well as file bytes.
        Request request = new Request.Builder()
                .url(url)
                .post(ProgressBodyFactory.wrap(requestBody, uiProgressListener))
                .build();


        // enqueue returns at once. The reply arrives on an OkHttp worker thread and is passed back
        // through mainHandler.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    // An error reading the body is treated like a network failure and reported as
                    // 404.
                    onFailure(call, e);
                    return;
                }
                Log.d("onResponse", body);
                try {
                    JSONObject jsonObject = new JSONObject(body);

                    // Only code 1 is success. A missing or non-numeric code gives -1 and a
                    // failure.
                    int code = jsonObject.optInt("code", -1);
                    String msg = jsonObject.optString("message", "解析失败");

                    Message message;
                    if (code == 1) {
                        setRawResponse(body);
                        message = mainHandler.obtainMessage(1);
                    } else {
                        message = mainHandler.obtainMessage(2, code, 0, msg);
                    }
                    message.sendToTarget();
                } catch (Exception e) {
                    // Malformed JSON is reported as code -2.
                    mainHandler.obtainMessage(2, -2, 0, "解析失败").sendToTarget();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("111", e.toString());
                mainHandler.obtainMessage(2, 404, 0, "网络错误").sendToTarget();
            }
        });


        // Returns at once, before any response, with whatever setUploadedPath last stored.
        return uploadedPath;
    }


    public void setListener(UploadCallback listener) {
        this.listener = listener;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void addFile(String partName, String path) {
        files.put(partName, path);
    }

    /**
     * A form field sent before the files. Null or empty values are left out.
     */
    public void addField(String name, String value) {
        fields.put(name, value);
    }

    public void setRawResponse(String rawResponse) {
        this.rawResponse = rawResponse;
    }

    public void setUploadedPath(String uploadedPath) {
        this.uploadedPath = uploadedPath;
    }
}
