/*
 * Fetches a JSON envelope and parses its data array into a list of the element type that the
 * callback's class declares. handleResponse resolves that type, reads the body, reads the code,
 * message and data keys, and routes to onSuccessList or onFailure. Each of these paths, like
 * deliverError and a failed readBody, ends in a callback handed to postRunnable. The key names and
 * the success code are fixed fields read through getters that subclasses can override.
 */
package com.midalio.android.fate_it.h.request;

import okhttp3.Response;

import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.midalio.android.fate_it.http.BaseRequest;
import com.midalio.android.fate_it.http.HttpException;
import com.midalio.android.fate_it.http.TypedParam;
import com.midalio.android.fate_it.utils.GenericTypeUtil;
import com.midalio.android.fate_it.utils.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListRequest<T> extends BaseRequest {
    private ListCallback<T> callback;
    private String codeKey    = "code";
    private String messageKey = "msg";
    private String dataKey    = "data";


    private String successCode = "1";

    private String rawJson;

    public ListRequest(int method, String url, ListCallback<T> callback) {
        // The base request gets a null callback, so results go only through this class's
        // ListCallback.
        super(method, url, null);
        this.callback = callback;
    }


    /**
     * 返回状态码字段的键名
     */
    public String getCodeKey() {
        return codeKey;
    }

    @Override
    public void handleResponse(Response response) {
        if (response == null) {
            return;
        }
        // The element class comes from the type argument that the callback's class gives
        // ListCallback. If it cannot be resolved, the request fails with -2 before the body is
        // read.
        Class<T> clazz = (Class<T>) GenericTypeUtil
                .resolveTypeArgument(callback.getClass(), ListCallback.class);
        if (clazz == null) {
            onFailure(String.valueOf(-2), "解析失败");
            return;
        }
        String body = readBody(response);
        if (body == null) {
            return;
        }
        // A non-empty getRawJson() replaces the body that was just read.
        if (!TextUtils.isEmpty(getRawJson())) {
            body = getRawJson();
        }
        Log.d("http", "response = " + body);
        // An empty body is reported as 404.
        if (TextUtils.isEmpty(body)) {
            onFailure(String.valueOf(404), "网络超时");
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject(body);

            TypedParam<List<T>> jsonResponse = new TypedParam<>();
            // A missing code key counts as success, so {"data":[]} gives an empty list. A numeric
            // code is read in string form, so {"code":1} matches "1".
            if (jsonObj.has(getCodeKey())) {
                jsonResponse.code = jsonObj.optString(getCodeKey(), "-1");
            } else {
                jsonResponse.code = getSuccessCode();
            }
            // A missing message becomes an empty string, so {"code":"0"} fails with code 0 and an
            // empty message.
            jsonResponse.message = jsonObj.optString(getMessageKey());
            // Element parse errors are logged. With a success code they fail the request with -2;
            // otherwise value2 keeps its initial value and the failure code is reported.
            try {
                if (jsonObj.has(dataKey) && !jsonObj.isNull(dataKey)) {
                    JSONArray jsonArray = jsonObj.optJSONArray(dataKey);
                    List<T> data = new ArrayList<>();
                    // Each element is turned back into JSON text and parsed into the element class
                    // on its own.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        data.add(JsonUtils.fromJson(jsonArray.get(i).toString(), clazz));
                    }
                    jsonResponse.value2 = data;
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                if (jsonResponse.code.equals(getSuccessCode())) {
                    throw e;
                }
            }
            if (jsonResponse.code.equals(getSuccessCode())) {
                // 解析成功
                onSuccessList(jsonResponse.value2);
            } else {
                onFailure(jsonResponse.code, jsonResponse.message);
            }
        } catch (Exception e) {
            onFailure(String.valueOf(-2), "解析失败");
        }
        if (response != null) {
            response.close();
        }
    }

    /**
     * 请求失败时回调
     *
     * @param error 失败信息
     */
    @Override
    public void deliverError(HttpException error) {
        // The HTTP status code becomes the failure code, with an empty message.
        onFailure(String.valueOf(error.getStatusCode()), "");
    }

    protected void onSuccessList(final List<T> data) {
        if (callback == null) {
            return;
        }
        // onCacheLoaded runs at once on the current thread. onSuccess with the same list is posted
        // after it.
        callback.onCacheLoaded(data);
        postRunnable(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        });
    }

    /**
     * Returns the body text, or null after posting a -2 failure when reading throws.
     */
    protected String readBody(Response response) {
        try {
            // Reads the whole body into memory as one string.
            return response.body().string();
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
        postRunnable(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(String.valueOf(-2), "解析失败");
                }
            }
        });
        return null;
    }


    /**
     * Logs, then posts. The callback is checked again when the posted task runs.
     */
    protected void onFailure(final String errCode, final String msg) {
        Log.d("http", "Failure  errCode = " + errCode + " msg = " + msg);
        if (callback == null) {
            return;
        }
        postRunnable(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(errCode, msg);
                }
            }
        });

    }


    public String getMessageKey() {
        return messageKey;
    }


    /**
     * 获取 code 成功的码
     */
    public String getSuccessCode() {
        return successCode;
    }

    public String getRawJson() {
        return rawJson;
    }
}
