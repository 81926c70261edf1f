/*
 * Sends protocol requests to the server with OkHttp and reports the outcome to an
 * INetworkCallback. executeRequest checks the INTERNET permission and connectivity, then posts the
 * protocol's request as a form-encoded body to the protocol's URL and enqueues the call. On
 * OkHttp's worker thread, the response's HTTP status is recorded on the protocol and its JSON body
 * is parsed into the protocol's response type. A result or error Message then goes to a Handler on
 * the caller's looper, which invokes the callback there. Each request carries a fixed tag, so
 * cancelPendingCalls can find and cancel it.
 */
package com.priralio.fido.network;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.priralio.fido.api.ResultCode;
import com.priralio.fido.network.protocol.BaseProtocol;
import com.priralio.fido.util.Logs;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.EventListener;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

final class OkHttpNetworkExecutor extends BaseNetworkExecutor {
    private static final String className = "OkHttpNetworkExecutor";

    /**
     * cancelPendingCalls cancels only those calls whose request tag equals this value.
     */
    private static final String requestTag = "TAGNetworkRequest";

    /**
     * The what codes of the messages sendResultMessage and sendErrorMessage post.
     */
    private static final int MSG_RESULT = 0;

    /**
     * handleMessage acts only on these two what values; any other value is ignored.
     */
    private static final int MSG_ERROR = 1;

    /**
     * sendResultMessage, sendErrorMessage and handleMessage write and read the Bundle with string
     * literals equal to these key values, so renaming a key on one side alone breaks delivery.
     */
    private static final String KEY_PROTOCOL = "protocol";

    private static final String KEY_RESULT_CODE = "resultCode";

    private OkHttpClient client;

    /**
     * Matches buildQueryString's output, which is key=value pairs joined by &.
     */
    private MediaType mediaType;

    /**
     * If parsing or building throws, the error is logged and client and mediaType stay null.
     */
    OkHttpNetworkExecutor() {
        try {
            mediaType = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

            // With a null trust manager the configurator leaves OkHttp's default TLS setup in
            // place.
            client = new OkHttpNetworkConfigurator()
                    .getBuilder(null)
                    .build();
        } catch (Error | Exception e) {
            Logs.vocLog("NETWORK_OK_HTTP_1", Log.getStackTraceString(e));
            Log.getStackTraceString(e);
        }
    }

    // 요청 body 를 문자열로 읽는다
    private String readRequestBody(Request request){
        // The body is written into an okio Buffer from a rebuilt copy of the request and read back
        // as UTF-8. A request without a body gives an empty string, and an IOException gives the
        // fixed text below.
        try {
            final Request copyOfRequest = request.newBuilder().build();
            final Buffer buffer = new Buffer();
            if(copyOfRequest.body() != null){
                copyOfRequest.body().writeTo(buffer);
            }

            return buffer.readUtf8();
        }catch (final IOException e){
            return "did not work";
        }
    }

    private static final String KEY_RESULT_DESCRIPTION = "resultDescription";

    private Handler createCallbackHandler() {
        // The handler is bound to the looper of the thread that calls executeRequest, so callbacks
        // run on that thread and not on OkHttp's worker thread.
        return new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(@NonNull Message message) {
                if (message == null) {
                    return;
                }

                // The callback travels in message.obj, so a message without one is dropped
                // silently.
                INetworkCallback callback = (INetworkCallback) message.obj;
                Bundle data = message.getData();

                try {
                    switch(message.what) {
                        case MSG_RESULT:
                            if (callback != null) {
                                callback.onNetworkResult((BaseProtocol) data.getSerializable("protocol"));
                            }
                            break;
                        case MSG_ERROR:
                            if (callback != null) {
                                // If sendErrorMessage left out the code or an empty description,
                                // the getters return null and the callback receives null for that
                                // argument.
                                callback.onNetworkError((ResultCode) data.getSerializable("resultCode"), data.getString("resultDescription"));
                            }
                    }
                } catch (Exception | Error e) {
                    // Exceptions thrown by the callback are caught here and go no further than
                    // this handler.
                    Log.getStackTraceString(e);
                }

            }
        };
    }

    @Override
    void cancelPendingCalls() {
        // Queued calls are cancelled before running ones, and both lists come from this executor's
        // own client. OkHttp reports a cancelled enqueued call through onFailure, which then posts
        // an error message.
        for (Call call : client.dispatcher().queuedCalls()) {
            if(call != null){
                Request request = call.request();
                if(request != null){
                    Object tag = request.tag();
                    if(tag != null && tag.equals(requestTag)){
                        "url : ".concat(String.valueOf(request.url()));
                        call.cancel();
                    }
                }
            }
        }

        for (Call call : client.dispatcher().runningCalls()) {
            if(call != null){
                Request request = call.request();
                if(request != null){
                    Object tag = request.tag();
                    if(tag != null && tag.equals(requestTag)){
                        "url : ".concat(String.valueOf(request.url()));
                        call.cancel();
                    }
                }
            }
        }


    }

    @Override
    Class<?> getClientClass() {
        return OkHttpClient.class;
    }

    @Override
    boolean executeRequest(@NonNull Context context, @NonNull BaseProtocol baseProtocol, @NonNull INetworkCallback networkCallback) {
        // This error is reported synchronously on the calling thread with an empty description,
        // before any handler exists, so the callback fires before false is returned.
        if (!hasPermission(context, Manifest.permission.INTERNET)) {
            networkCallback.onNetworkError(ResultCode.NETWORK_INTERNET_PERMISSION_DENIED, "");
            return false;
        } else if (!isNetworkConnected(context)) {
            if (isAirplaneModeOn(context)) {
                networkCallback.onNetworkError(ResultCode.NETWORK_AIRPLANE_MODE, "Device AirplaneMode On.");
            } else {
                networkCallback.onNetworkError(ResultCode.NETWORK_DISCONNECT, "Device network is disconnected.");
            }

            return false;
        } else {
            final BaseProtocol protocol = baseProtocol;
            final INetworkCallback callback = networkCallback;
            // Each request gets its own handler, tied to the current thread's looper.
            final Handler handler = this.createCallbackHandler();
            Map<String, String> requestHeaders = this.createHeaders();
            // buildQueryString flattens the request's top-level JSON fields into a query string.
            // For example, fields a=1 and b="x y" give the body a=1&b=x%20y.
            RequestBody body = RequestBody.create(mediaType, this.buildQueryString(protocol));
            okhttp3.Request.Builder request_builder = new okhttp3.Request.Builder().url(baseProtocol.getURL()).tag(requestTag).post(body);
            for (String keyName : requestHeaders.keySet()) {
                String headerValue = requestHeaders.get(keyName);
                "getHeader name : ".concat(String.valueOf(keyName));
                "getHeader value : ".concat(String.valueOf(headerValue));
                // createHeaders is not overridden in this class, so the base empty map leaves this
                // loop with nothing to add.
                request_builder.addHeader(keyName, headerValue);
            }

            Request request = request_builder.build();

            Call call = this.client.newCall(request);
            // Stored on the protocol before enqueue, so the worker thread's clear always comes after it.
            baseProtocol.setCall(call);
            try {
                call.enqueue(new Callback() {

                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException exception) {
                        "onFailure Exception : ".concat(String.valueOf(Log.getStackTraceString(exception)));
                        // A SocketTimeoutException maps to NETWORK_TIMEOUT and any other
                        // IOException to NETWORK_ERROR. The null description means the callback
                        // receives no description text.
                        protocol.setCall((Call)null);
                        this.sendErrorMessage((ResultCode)(exception instanceof SocketTimeoutException ? ResultCode.NETWORK_TIMEOUT : ResultCode.NETWORK_ERROR), (String)null);
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response)throws IOException {

                        "onResponse requestBody : ".concat(String.valueOf(readRequestBody(response.request())));

                        protocol.setCall((Call)null);

                        boolean isSuccessful = response.isSuccessful();
                        int httpStatus = response.code();

                        String httpStatusmessage = response.message();
                        "onResponse isSuccessful : ".concat(String.valueOf(isSuccessful));
                        "onResponse httpStatus : ".concat(String.valueOf(httpStatus));
                        "onResponse httpStatusmessage : ".concat(String.valueOf(httpStatusmessage));

                        // isSuccessful is never used to branch, so 4xx and 5xx responses are
                        // parsed and delivered as results like any other, with the status recorded
                        // here.
                        protocol.setHttpStatusCode(httpStatus);
                        protocol.setHttpStatusMessage(httpStatusmessage);

                        ResponseBody body = response.body();
                        String strResBody;
                        try {
                            // string() reads the whole body at once. A read failure goes to the
                            // error path, and the response is closed before returning.
                            strResBody = body != null ? body.string() : null;
                        } catch (IOException exception) {
                            this.sendErrorMessage((ResultCode)(exception instanceof SocketTimeoutException ? ResultCode.NETWORK_TIMEOUT : ResultCode.NETWORK_ERROR), (String)null);
                            response.close();
                            return;
                        }
                        if (TextUtils.isEmpty(strResBody)) {
                            // 응답 body 없음
                        }

                        "strResBody : ".concat(String.valueOf(strResBody));
                        Type typeResponseBody = null;
                        // For a protocol declared as X extends BaseProtocol<A, B>, types is {A, B}
                        // and index 1 gives B. A non-parameterized superclass gives null, and the
                        // base Response class is used instead.
                        Type[] types = OkHttpNetworkExecutor.this.getTypeArguments(protocol);

                        com.priralio.fido.network.vo.response.Response resProtocol;

                        if (types != null) {
                            try {
                                typeResponseBody = types[1];
                            } catch (IndexOutOfBoundsException e) {
                                Log.getStackTraceString(e);
                            }

                        }

                        // A parse failure reports NETWORK_RESPONSE_JSON_PARSING_ERROR and closes
                        // the response. No result is sent in that case.
                        if (!TextUtils.isEmpty(strResBody)) {
                            try {
                                if(typeResponseBody != null){
                                    resProtocol = (com.priralio.fido.network.vo.response.Response) OkHttpNetworkExecutor.this.gson.fromJson(strResBody, typeResponseBody);
                                }else{
                                    resProtocol = OkHttpNetworkExecutor.this.gson.fromJson(strResBody, com.priralio.fido.network.vo.response.Response.class);
                                }
                            } catch (Exception e) {
                                Log.getStackTraceString(e);
                                this.sendErrorMessage(ResultCode.NETWORK_RESPONSE_JSON_PARSING_ERROR, "Network response JSON parsing error.");
                                response.close();
                                return;
                            }
                        } else {
                            // An empty or missing body still counts as success: the protocol gets
                            // a null response and is delivered as a result.
                            resProtocol = null;
                        }

                        protocol.setResponse(resProtocol);
                        "StatusCode : ".concat(String.valueOf(protocol.getStatusCode()));

                        "Description : ".concat(String.valueOf(protocol.getResponse() != null ? protocol.getResponse().getDescription() : ""));

                        // The body was already read fully into a string, so closing after posting
                        // only releases the connection.
                        sendResultMessage(protocol);
                        response.close();



                    }
                    // Message.obtain takes a pooled message. The protocol is stored under
                    // "protocol" and is left out when null, in which case handleMessage hands the
                    // callback null.
                    private void sendResultMessage(@Nullable BaseProtocol baseProtocol) {
                        Message message = Message.obtain();
                        message.what = MSG_RESULT;
                        message.obj = callback;
                        Bundle bundle = new Bundle();
                        if (baseProtocol != null) {
                            "baseProtocol : ".concat(String.valueOf(baseProtocol.getClass().getName()));
                            bundle.putSerializable("protocol", baseProtocol);
                        }

                        message.setData(bundle);
                        handler.sendMessage(message);
                    }

                    private void sendErrorMessage(@Nullable ResultCode resultCode, String resultDescription) {
                        "sendErrorMessage ResultCode : ".concat(String.valueOf(resultCode));
                        "sendErrorMessage description : ".concat(String.valueOf(resultDescription));
                        Message message = Message.obtain();
                        message.what = MSG_ERROR;
                        message.obj = callback;
                        Bundle bundle = new Bundle();
                        // Null codes and empty descriptions are left out of the bundle and arrive
                        // as null in handleMessage.
                        if (resultCode != null) {
                            bundle.putSerializable("resultCode", resultCode);
                        }

                        if (!TextUtils.isEmpty(resultDescription)) {
                            bundle.putString("resultDescription", resultDescription);
                        }

                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                });
                // True means only that the call was enqueued; the outcome arrives later through
                // the callback.
                return true;
            } catch (IllegalStateException e) {
                // The stored call is cleared when enqueue fails, so the protocol does not point at
                // a call that was never sent. No callback is invoked on this path.
                baseProtocol.setCall((Call)null);
                Log.getStackTraceString(e);
                Logs.vocLog("NETWORK_OK_HTTP_2", Log.getStackTraceString(e));
                return false;
            }

        }
    }

    /**
     * Overrides OkHttp's call start, end and failure hooks; each one reads the request URL.
     */
    static class OkHttpEventListener extends EventListener {
        private static final String TAG = "OkHttpEventListener";

        @Override
        public void callFailed(Call call, IOException ioe) {
            "callFailed Call : ".concat(String.valueOf(call.request().url()));
        }

        @Override
        public void callEnd(Call call) {
            "callEnd Call : ".concat(String.valueOf(call.request().url()));
        }

        @Override
        public void callStart(Call call) {
            "callStart Call : ".concat(String.valueOf(call.request().url()));

        }
    }
}
