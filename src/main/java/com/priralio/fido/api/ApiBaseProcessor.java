/*
 * Base for API operations. process() runs doProcess on the calling thread when there is no
 * listener; with a listener it takes the ApiContext lock and runs doProcess on a new background
 * thread that has its own Looper. Network callbacks enter through onNetworkError and
 * onNetworkResult, which screen out invalid replies before calling the subclass hooks. Each path
 * ends in finish, which builds the subclass response. In async mode it posts a serializable Result
 * to the handler, which releases the lock and calls the listener; in sync mode it returns the
 * Result directly when the third type argument is Result. Once a result is produced, later finish
 * calls return null without effect.
 */
package com.priralio.fido.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.priralio.fido.api.param.ApiRequest;
import com.priralio.fido.api.param.ApiResponse;
import com.priralio.fido.network.INetworkCallback;
import com.priralio.fido.network.protocol.BaseProtocol;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * T is the request, T1 the response built by createResponse, and T2 the value process returns;
 * sync mode returns a Result only when T2 is Result.
 */
abstract class ApiBaseProcessor<T extends ApiRequest, T1 extends ApiResponse, T2> implements IApiProcessor<T2>, INetworkCallback {
    private static final String TAG = ApiBaseProcessor.class.getSimpleName();

    private static final int MSG_WHAT_RESULT = 0;
    private static final String KEY_RESULT = "result";

    protected FidoProgressListener progressListener;

    private Looper callerLooper;

    T request;

    /**
     * True only for the listener constructor; it chooses a background thread, the context lock and
     * handler delivery.
     */
    private boolean isAsync = false;

    /**
     * Set only after the lock is acquired, so the handler releases only a lock this instance
     * holds.
     */
    private boolean isLocked = false;

    /**
     * Written from the worker thread in finish and from the handler's thread, hence atomic.
     */
    private AtomicBoolean isResponded = new AtomicBoolean(false);

    /**
     * Binds to the looper of the thread that constructs the processor, so listener results are
     * delivered on that thread, or to the main looper when that thread has none.
     */
    private Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            logDebug("handleMessage");

            if (msg == null) {
                logDebug("msg null");
                return;
            }

            try {
                if (msg.what == MSG_WHAT_RESULT) {
                    logDebug("Handler lock release");
                    if (isLocked) {
                        context.unlock();
                    }

                    logDebug("Handler result");

                    // finish put the Result into the Bundle on the worker thread; it is read back
                    // here on the handler's thread.
                    Result<T1> result = (Result<T1>) msg.getData().getSerializable(KEY_RESULT);

                    isResponded.set(true);
                    if (listener != null) {
                        listener.onResult(requestId, result);
                    } else {
                        logDebug("Handler result FidoListener null");
                    }
                }
            } catch (Exception | Error e) {
                Log.getStackTraceString(e);
            }
        }
    };

    ApiContext context;

    private FidoListener listener;
    private int requestId;

    // Only the log tag is assembled here; no log output is written.
    private void logDebug(final String message) {
        new StringBuilder().append(TAG).append("(").append(getTag()).append(")");
    }

    // Only the log tag is assembled here; no log output is written.
    private void logError(final String message) {
        new StringBuilder().append(TAG).append("(").append(getTag()).append(")");
    }

    protected abstract String getTag();

    protected abstract T2 doProcess();

    protected abstract T1 createResponse();

    /**
     * Default hooks that only log; subclasses override them to handle screened network outcomes.
     */
    void onNetworkFailure(final ResultCode resultCode, final String description) {
        logDebug("onApiNetworkError");
    }

    void onNetworkSuccess(final BaseProtocol baseProtocol) {
        logDebug("onApiNetworkResult");
    }

    /**
     * Sync constructor: no listener, request id -1, so results come back only as the return value
     * of process.
     */
    ApiBaseProcessor(ApiContext apiContext) {
        this.context = apiContext;
        listener = null;
        requestId = -1;
        isAsync = false;
    }

    ApiBaseProcessor(ApiContext apiContext, int requestId, FidoListener listener) {
        this.context = apiContext;
        this.listener = listener;
        this.requestId = requestId;
        this.isAsync = true;
    }

    @Override
    public final void onNetworkError(ResultCode resultCode, String description) {
        logDebug("onNetworkError");

        if (resultCode != null) {
            // Permission denial is finished here directly and bypasses the subclass
            // onNetworkFailure.
            if (resultCode == ResultCode.NETWORK_INTERNET_PERMISSION_DENIED) {
                logDebug("Internet permission denied");
                finishWithCode(resultCode);
                return;
            }
        }

        onNetworkFailure(resultCode, description);
    }

    @Override
    public final void onNetworkResult(BaseProtocol baseProtocol) {
        logDebug("onNetworkResult");

        if (baseProtocol == null) {
            logDebug("baseProtocol is null");
            finish(ResultCode.NETWORK_ERROR, "Invalid response Network Protocol");
            return;
        }

        // A missing response body is reported with the HTTP status; for example, code 404 with
        // message "Not Found" gives the description "404 Not Found".
        if (baseProtocol.getResponse() == null) {
            final String reason = String.format(Locale.getDefault(), "%d %s", baseProtocol.getHttpStatusCode(), baseProtocol.getHttpStatusMessage());

            logDebug("response is null : " + reason);
            finish(ResultCode.NETWORK_ERROR, reason);
            return;
        }

        if (baseProtocol.getStatusCode() == null) {
            logDebug("StatusCode is null");
            finish(ResultCode.NETWORK_INVALID_RESPONSE_DATA, "Invalid statusCode");
            return;
        }

        // An exception thrown by the subclass while handling a reply becomes ResultCode.ERROR
        // instead of reaching the network layer.
        try {
            onNetworkSuccess(baseProtocol);
        } catch (Exception e) {
            logError(Log.getStackTraceString(e));
            finishWithCode(ResultCode.ERROR);
        }
    }

    /**
     * Finishes with an empty description.
     */
    T2 finishWithCode(ResultCode resultCode) {
        return finish(resultCode, "");
    }

    @Override
    public final T2 process() {
        logDebug("process Fido SDK Version : 01.04.00.f752d7aa");
        logDebug("process isAsync : " + isAsync);
        // Recorded so finish can tell whether it runs on a looper other than the caller's.
        callerLooper = Looper.myLooper();
        if (callerLooper != null) {
            logDebug("process caller looper : " + callerLooper.toString());
        } else {
            logDebug("process caller looper is null");
        }

        // Checked before locking, so a missing base context never takes the lock.
        if (context.getBaseContext() == null) {
            logDebug("Context is null");
            return finishWithCode(ResultCode.ERROR_INVALID_API_PARAMS);
        }

        if (isAsync) {
            // Another async API holds the lock; since isAsync is true, this code reaches the
            // listener through the handler and isLocked stays false, so nothing is unlocked.
            if (!context.lock()) {
                logDebug("Semaphore is already locked");
                return finishWithCode(ResultCode.ERROR_ALREADY_PROCESSING_OTHER_API);
            }
            isLocked = true;

            return asyncProcess();
        } else {
            return doProcess();
        }
    }

    /**
     * Returns null at once; the result reaches the listener later through finish and the handler.
     */
    private T2 asyncProcess() {
        logDebug("asyncProcess");

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    // The worker gets its own Looper so that callbacks posted to this thread
                    // during doProcess can run; loop() keeps the thread alive until finish quits
                    // it.
                    Looper.prepare();
                    doProcess();
                    Looper.loop();
                } catch (Exception | Error e) {
                    Log.getStackTraceString(e);
                    finishWithCode(ResultCode.ERROR);
                }
            }
        });

        thread.setName("FIDO-" + thread.getName());
        thread.setDaemon(true);
        thread.start();

        return null;
    }

    T2 finish(ResultCode resultCode, String description) {
        logDebug("onResult resultCode : " + resultCode);
        logDebug("onResult description : " + description);
        logDebug("onResult isAsync : " + isAsync);
        logDebug("onResult isResultResponse : " + isResponded);

        // Once a result exists, further calls, such as a late network callback, do nothing.
        if (isResponded.get()) {
            logDebug("already response");
            return null;
        }

        // Called on failures too, so subclasses must build a response even when their state is
        // incomplete; a null response is still delivered.
        T1 apiResponse = createResponse();
        if (apiResponse == null) {
            logDebug("apiResponse null");
        }

        if (isAsync) {
            Message msg = Message.obtain();
            msg.what = MSG_WHAT_RESULT;

            Bundle data = new Bundle();
            // The Result must be Serializable to be stored with putSerializable in the Bundle.
            Result<T1> result = new Result<>(resultCode, apiResponse, description);

            Gson gson = new GsonBuilder().setPrettyPrinting().create();

            try {
                logDebug("result : \n" + gson.toJson(result));
            } catch (Exception e) {
                Log.getStackTraceString(e);
            }

            data.putSerializable(KEY_RESULT, result);
            msg.setData(data);

            // The handler is bound to the looper of the constructing thread, or the main looper,
            // so the listener runs there.
            handler.sendMessage(msg);

            Looper myLooper = Looper.myLooper();

            logDebug("mCallerLooper : " + callerLooper);
            logDebug("myLooper : " + myLooper);
            // After posting, the current thread's looper is quit safely so Looper.loop returns and
            // the worker ends. This happens only when the caller had a looper and the current
            // looper is neither the caller's nor the main one.
            if (callerLooper != null) {
                if (myLooper != callerLooper) {
                    logDebug("myLooper != mCallerLooper");
                    if (myLooper != null) {
                        if (myLooper != Looper.getMainLooper()) {
                            myLooper.quitSafely();
                        }
                    } else {
                        logDebug("myLooper null");
                    }
                }
            }
        } else {
            // Sync path: a Result is returned when T2 is the raw Result class or a parameterized
            // type whose name starts with Result's canonical name; otherwise the method falls
            // through and returns null.
            Type itemType = getResultType();

            if (itemType != null) {
                logDebug("type : " + itemType.toString());

                if (itemType instanceof Class) {
                    logDebug("type instanceof Class");
                    Class itemClass = (Class) itemType;

                    logDebug("API return type : " + itemClass.getName());
                    if (Result.class.getCanonicalName().equals(itemClass.getName())) {
                        logDebug("type detected : Result");
                        isResponded.set(true);
                        return (T2) new Result<>(resultCode, apiResponse, description);
                    }
                } else if (itemType.toString().startsWith(Result.class.getCanonicalName())) {
                    logDebug("Result Type");
                    isResponded.set(true);
                    return (T2) new Result<>(resultCode, apiResponse, description);
                } else {
                    logDebug("Unknown Type");
                }
            } else {
                logDebug("type null");
            }
        }

        // Async calls, and sync calls whose T2 is not Result, end here, marked as responded and
        // returning null.
        isResponded.set(true);

        return null;
    }

    /**
     * Index 2 is T2 as written in the subclass's extends clause; for ApiAuthenticate, declared
     * with <ReqAuthenticate, ResAuthenticate, Void>, it is Void, so a sync finish returns null.
     */
    private Type getResultType() {
        logDebug("getResultType");

        Type apiResultType = null;

        Type[] types = getParameterizedTypes(this);
        if (types != null) {
            logDebug("Types : " + Arrays.toString(types));
            try {
                final int resultTypeIndex = 2;
                apiResultType = types[resultTypeIndex];
            } catch (IndexOutOfBoundsException e) {
                logError(Log.getStackTraceString(e));
            }
        }

        return apiResultType;
    }

    /**
     * Resolves type arguments only when the object's class directly extends a parameterized
     * superclass; otherwise it returns null and getResultType yields null.
     */
    private Type[] getParameterizedTypes(final Object object) {
        logDebug("getParameterizedTypes");

        final Class<ParameterizedType> parameterizedType = ParameterizedType.class;
        Type genericSuperClass = object.getClass().getGenericSuperclass();

        Type[] parameterizedTypes = null;

        // The check is made on the runtime class of the Type object, to see whether the generic
        // superclass is a ParameterizedType.
        if (parameterizedType.isAssignableFrom(genericSuperClass.getClass())) {
            parameterizedTypes = ((ParameterizedType) genericSuperClass).getActualTypeArguments();
        } else {
            logDebug("isAssignableFrom : false");
        }

        return parameterizedTypes;
    }

    public void setProgressListener(FidoProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Must be called before process, because doProcess in subclasses reads request.
     */
    void setRequest(T request) {
        this.request = request;
    }
}
