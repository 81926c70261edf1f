/*
 * Holds one HTTP exchange with the server: a typed request body, the parsed reply, the HTTP
 * status, and the handles needed to abort it. Subclasses only fix the body and reply types and the
 * path. A caller fills getRequest(), registers the running Future or OkHttp Call with setFuture or
 * setCall, and stores results through setResponse and the HTTP status setters. getStatusCode then
 * maps the reply's text status onto StatusCode.
 */
package com.priralio.fido.network.protocol;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.priralio.fido.network.NetworkManager;
import com.priralio.fido.network.StatusCode;
import com.priralio.fido.network.vo.request.Request;
import com.priralio.fido.network.vo.response.Response;

import java.io.Serializable;
import java.util.concurrent.Future;

import okhttp3.Call;

public abstract class BaseProtocol<T extends Request, R extends Response> implements Serializable {
    private static final String logTag = BaseProtocol.class.getSimpleName();

    protected T mRequest;
    private R mResponse;

    private Future<JsonObject> mFuture;
    private Call mCall;

    private int mHttpStatusCode;
    private String mHttpStatusMessage;

    /**
     * Cancels each handle in its own try block, so a failure on the Future still lets the Call be
     * cancelled. Null handles are skipped, so this works before setFuture or setCall.
     */
    public final void cancel() {
        try {
            if (mFuture != null && !mFuture.isCancelled() && !mFuture.isDone()) {
                mFuture.cancel(true);
            }
        } catch (Error | Exception e) {
            Log.getStackTraceString(e);
        }
        try {
            if (mCall != null && !mCall.isCanceled()) {
                mCall.cancel();
            }
        } catch (Error | Exception e) {
            Log.getStackTraceString(e);
        }
    }

    public final int getHttpStatusCode() {
        return mHttpStatusCode;
    }

    public final String getHttpStatusMessage() {
        return mHttpStatusMessage;
    }

    public final T getRequest() {
        return mRequest;
    }

    public final R getResponse() {
        return mResponse;
    }

    @Nullable
    public final StatusCode getStatusCode() {
        if (mResponse == null) {
            return null;
        }
        String sStatusCode = mResponse.getStatusCode();
        if (TextUtils.isEmpty(sStatusCode)) {
            return null;
        }
        // Matches by prefix in enum declaration order, so the first constant whose code starts the
        // reply's string wins. A string matching none gives UNKNOWN, while a missing reply or
        // empty string gives null.
        for (StatusCode statusCode : StatusCode.values()) {
            if (sStatusCode.startsWith(statusCode.getStrStatusCode())) {
                return statusCode;
            }
        }
        return StatusCode.UNKNOWN;
    }


    /**
     * Joins the shared base URL and the subclass path; FacetIdList overrides this with a full URL.
     */
    public String getURL() {
        return NetworkManager.URL.getURL() + getPath();
    }
    public abstract String getPath();

    public final void setCall(Call call) {
        mCall = call;
    }

    public final void setFuture(Future<JsonObject> future) {
        mFuture = future;
    }

    public final void setHttpStatusCode(int statusCode) {
        mHttpStatusCode = statusCode;
    }

    public final void setHttpStatusMessage(String statusMsg) {
        mHttpStatusMessage = statusMsg;
    }

    public final void setResponse(R response) {
        mResponse = response;
    }
}
