package com.midalio.android.fate_it.http;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

/**
 * The response callback passing the response to the
 * {@link BaseRequest} to handle.
 *
 */
public class RequestCallback implements Callback {
    protected Call call;
    protected BaseRequest request;

    /**
     * Reports a failed call to the request as a 404 error.
     */
    @Override
    public void onFailure(Call call, IOException e) {
        // Every transport failure is reported with status 404, whatever its cause. HTTP error
        // statuses arrive through onResponse instead.
        if (request != null) {
            HttpException httpException = new HttpException(e);
            httpException.setStatusCode(404);
            request.deliverError(httpException);
        }
    }

    /**
     * Passes the response to the request.
     */
    @Override
    public void onResponse(Call call, Response response) {
        // Any HTTP status arrives here, so handleResponse has to check it.
        if (request != null) {
            request.handleResponse(response);
        }
    }

    public void setRequest(BaseRequest request) {
        this.request = request;
    }

    public boolean bindCall(Call call) {
        // Binds only once. A null call or a second bind is refused, and nothing is enqueued.
        if (call == null || this.call != null) return false;

        this.call = call;
        this.call.enqueue(this);

        return true;
    }
}
