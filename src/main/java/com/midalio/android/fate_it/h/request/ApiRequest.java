/*
 * Sends a request and turns its JSON reply into a typed result for a ResponseListener.
 * handleResponse takes the result class from the listener's type argument or from the constructor,
 * reads the body (or the mock response), and passes it to parseResponse, which splits out code,
 * message and data under configurable keys. A code equal to the success code goes to notifySuccess
 * and any other code goes to notifyFailure. Read and parse errors are reported as code -2.
 * deliverError runs the request again on a 404, up to three times, before it reports the status
 * code.
 */
package com.midalio.android.fate_it.h.request;

import android.text.TextUtils;
import android.util.Log;

import com.midalio.android.fate_it.http.BaseRequest;
import com.midalio.android.fate_it.http.HttpException;
import com.midalio.android.fate_it.http.RequestExecutor;
import com.midalio.android.fate_it.http.TypedParam;
import com.midalio.android.fate_it.utils.GenericTypeUtil;
import com.midalio.android.fate_it.utils.JsonUtils;

import org.json.JSONObject;

import okhttp3.Response;

public class ApiRequest<T> extends BaseRequest {
    /**
     * When this is null, handleResponse and the notify methods deliver nothing.
     */
    protected final ResponseListener listener;
    /**
     * JSON keys read by parseResponse; an empty code, message or data key means that field is not
     * looked up.
     */
    private String codeKey = "code";
    private String messageKey = "message";
    private String dataKey = "data";
    /**
     * A reply whose code equals this string is a success; a reply with no code field also takes
     * this value.
     */
    private String successCode = "1";
    /**
     * When non-empty, replaces the body after the real body has been read.
     */
    private String mockResponse;
    /**
     * Counts the re-runs started by retry, so a request that keeps getting 404 is sent at most
     * four times in all.
     */
    private int retryCount = 0;
    /**
     * The class the data is parsed into when the listener's own type argument cannot be read, as
     * for a raw {@code new ResponseListener(){...}}.
     */
    private Class<T> resultType;

    public ApiRequest(int method, String url, ResponseListener listener) {
        super(method, url, null);
        this.listener = listener;
    }

    public ApiRequest(int method, String url, ResponseListener listener, Class<T> resultType) {
        this(method, url, listener);
        this.resultType = resultType;
    }

    // Re-queues the request, at most three times.
    private boolean retry() {
        if (retryCount < 3) {
            retryCount++;
            RequestExecutor.execute(this, false);
            return true;
        }
        return false;
    }

    /**
     * Returns null when the text is not a JSON object, unless a String result is wanted and the
     * code key is empty. Example: {"code":"0","message":"bad","data":{...}} with a bean class
     * gives code "0", message "bad" and data parsed from the data field. Without a data field, the
     * whole reply is parsed into the class.
     */
    public TypedParam<T> parseResponse(String response, Class<T> cls) {
        try {
            JSONObject json = new JSONObject(response);
            TypedParam<T> typedParam = new TypedParam<>();
            // Defaulting to the success code makes a reply with no code field count as a success.
            typedParam.code = getSuccessCode();
            if (!TextUtils.isEmpty(getCodeKey()) && json.has(getCodeKey())) {
                typedParam.code = json.optString(getCodeKey());
            }
            typedParam.message = null;
            if (!TextUtils.isEmpty(getMessageKey()) && json.has(getMessageKey())) {
                typedParam.message = json.optString(getMessageKey());
            }
            boolean hasData = !TextUtils.isEmpty(this.dataKey) ? json.has(this.dataKey) : false;
            if (!cls.getSimpleName().equals("String")) {
                typedParam.data = JsonUtils.fromJson(hasData ? json.optString(this.dataKey) : response, cls);
                return typedParam;
            } else if (hasData && !TextUtils.isEmpty(getCodeKey())) {
                typedParam.data = (T) json.optString(this.dataKey);
                return typedParam;
            } else {
                try {
                    typedParam.data = (T) response;
                    return typedParam;
                } catch (Exception e) {
                    typedParam.data = null;
                    return typedParam;
                }
            }
        } catch (Exception e) {
            // Plain-text responses are accepted as-is when no code key is configured.
            if (cls.getSimpleName().equals("String") && TextUtils.isEmpty(getCodeKey())) {
                TypedParam<T> textParam = new TypedParam<>();
                textParam.code = getSuccessCode();
                textParam.data = (T) response;
                return textParam;
            }
            return null;
        }
    }

    public String getCodeKey() {
        return this.codeKey;
    }

    @Override
    public void handleResponse(Response response) {
        String failureCode;
        String failureMessage;
        if (response == null) {
            return;
        }
        if (this.listener == null) {
            return;
        }
        // The listener's type argument wins; a raw listener takes the result type given by the
        // caller. With neither, the request fails with code -2 and the body is never read.
        Class<T> resultClass = (Class<T>) GenericTypeUtil.resolveTypeArgument(this.listener.getClass(), ResponseListener.class);
        if (resultClass == null) {
            resultClass = this.resultType;
        }
        if (resultClass == null) {
            failureCode = String.valueOf(-2);
            failureMessage = "没有传入泛型的类型";
        } else {
            String readBody = readBody(response);
            // readBody has already posted a -2 failure, so returning here avoids reporting a
            // second one.
            if (readBody == null) {
                return;
            }
            // The real body is read first, so it is consumed even when a mock reply replaces it.
            if (!TextUtils.isEmpty(getMockResponse())) {
                readBody = getMockResponse();
            }
            Log.d("xxxx", "url=" + this.url + " response=" + readBody);
            if (TextUtils.isEmpty(readBody)) {
                failureCode = String.valueOf(-2);
                failureMessage = "解析失败";
            } else {
                TypedParam<T> parsed = parseResponse(readBody, resultClass);
                if (parsed == null) {
                    notifyFailure(String.valueOf(-2), "解析失败");
                    return;
                }
                String code = parsed.code;
                // A missing code becomes "-1", which fails unless the success code is "-1".
                if (TextUtils.isEmpty(code)) {
                    code = "-1";
                }
                if (code.equals(getSuccessCode())) {
                    notifySuccess(parsed);
                    return;
                } else {
                    notifyFailure(code, parsed.message);
                    return;
                }
            }
        }
        notifyFailure(failureCode, failureMessage);
    }

    @Override
    public void deliverError(HttpException httpException) {
        String message = "";
        if (httpException.getStatusCode() != 404 || !retry()) {
            if (httpException.getStatusCode() == 404) {
                message = "网络超时";
            }
            notifyFailure(String.valueOf(httpException.getStatusCode()), message);
        }
    }

    /**
     * onAsyncResponse runs at once on the calling thread, before onResponse is handed to
     * postRunnable.
     */
    protected void notifySuccess(final TypedParam<T> typedParam) {
        if (this.listener == null) {
            return;
        }
        this.listener.onAsyncResponse(typedParam.data);
        postRunnable(new Runnable() {
            @Override
            public void run() {
                if (ApiRequest.this.listener != null) {
                    ApiRequest.this.listener.onResponse(typedParam.data);
                }
            }
        });
    }

    /**
     * On a read error this posts a failure and returns null.
     */
    protected String readBody(Response response) {
        try {
            return response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    if (ApiRequest.this.listener != null) {
                        ApiRequest.this.listener.onFailure(String.valueOf(-2), "解析失败");
                    }
                }
            });
            return null;
        }
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    protected void notifyFailure(final String code, final String message) {
        if (this.listener == null) {
            return;
        }
        postRunnable(new Runnable() {
            @Override
            public void run() {
                if (ApiRequest.this.listener != null) {
                    ApiRequest.this.listener.onFailure(code, message);
                }
            }
        });
    }

    public void setMessageKey(String messageKey) {
        this.messageKey = messageKey;
    }

    public String getMessageKey() {
        return this.messageKey;
    }

    public String getSuccessCode() {
        return this.successCode;
    }

    public String getMockResponse() {
        return this.mockResponse;
    }
}
