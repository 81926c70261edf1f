package com.priralio.fido.network;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.priralio.fido.network.protocol.BaseProtocol;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Base for network executors. The constructor probes the client class, so a missing HTTP library
 * leaves the executor uninitialized instead of failing later.
 */
abstract class BaseNetworkExecutor {
    private static final String TAG = "BaseNetworkExecutor";

    private boolean initialized = false;

    Gson gson = new GsonBuilder().setPrettyPrinting().create();

    @Nullable
    private ConnectivityManager connectivityManager;

    BaseNetworkExecutor() {
        initialize();
    }

    /**
     * 초기화
     */
    private void initialize() {
        // getClientClass runs from the base constructor before subclass fields are assigned, so an
        // override must return a constant class. Catching Error also covers NoClassDefFoundError.
        try {
            // network client 클래스를 사용할 수 있는지 확인
            getClientClass();
            initialized = true;
        } catch (Error | Exception e) {
            Log.getStackTraceString(e);
            initialized = false;
        }
    }

    /**
     * 모든 요청 취소
     */
    void cancelAll() {
        // Dropping the cached manager makes the next isNetworkConnected fetch it again from the
        // context it is given.
        connectivityManager = null;
        cancelPendingCalls();
    }

    /**
     * 실행 대기중인 호출 모두 취소
     */
    abstract void cancelPendingCalls();

    /**
     * UAF 서버 호출
     *
     * @param context  {@link Context} 응용프로그램 컨텍스트
     * @param protocol {@link BaseProtocol} 상속을 받는 Request, Response 를 정의한 객체
     * @param callback {@link INetworkCallback} 요청 및 에러에 대한 UI Callback
     * @return boolean true 정상 실행
     */
    abstract boolean executeRequest(@NonNull Context context, @NonNull BaseProtocol protocol, @NonNull INetworkCallback callback);

    /**
     * 사용중인 network client 객체 class
     *
     * @return network client 객체 class
     */
    abstract Class<?> getClientClass();

    /**
     * 요청에 필요한 HTTP 헤더 설정
     *
     * @return HTTP 헤더값을 갇고 있는 Map
     */
    Map<String, String> createHeaders() {
        return new HashMap<>();
    }

    /**
     * BaseProtocol 상속을 받은 Request, Response 객체 타입을 추출한다.
     *
     * @param object protocol 객체
     * @return Request, Response 객체 타입
     */
    Type[] getTypeArguments(Object object) {
        // Reads only the direct superclass. For X extends BaseProtocol<Req, Res> this gives {Req,
        // Res}. A raw subclass, or a class one level below X, gives null.
        Type superclass = object.getClass().getGenericSuperclass();
        if (!ParameterizedType.class.isAssignableFrom(superclass.getClass())) {
            return null;
        }

        return ((ParameterizedType) superclass).getActualTypeArguments();
    }

    /**
     * 서버에 전송할 인자를 URI Encoding format 으로 만든다.
     *
     * @param protocol {@link BaseProtocol} 상속을 받는 Request, Response 를 정의한 객체
     * @return URI Encoding 된 Parameter string
     */
    String buildQueryString(BaseProtocol protocol) {
        // The request must serialize to a JSON object of primitive values, since getAsString
        // throws on nested objects or arrays. Gson omits null fields by default, so they are not
        // sent.
        JsonObject jsonObjectBody = (JsonObject) gson.toJsonTree(protocol.getRequest());
        "jsonObjectBody : ".concat(String.valueOf(jsonObjectBody));
        Set<String> setKey = jsonObjectBody.keySet();

        Uri.Builder builder = new Uri.Builder();
        for (String key : setKey) {
            // Uri.Builder percent-encodes each key and value. {"a":"1","b":"x y"} becomes
            // "?a=1&b=x%20y".
            builder.appendQueryParameter(key, jsonObjectBody.get(key).getAsString());
        }

        String strUriEncoded = builder.toString();
        // 앞의 '?' 문자를 제거한다
        if (!TextUtils.isEmpty(strUriEncoded)) {
            // With keys present the string starts with '?'. With no keys the builder yields "" and
            // nothing is cut.
            strUriEncoded = strUriEncoded.substring(1);
        }
        "strUriEncoded : ".concat(String.valueOf(strUriEncoded));

        return strUriEncoded;
    }

    /**
     * 비행기모드 체크
     *
     * @param context {@link Context} 응용프로그램 컨텍스트
     * @return 비행기 모드로 설정한 상태면 true. 아니면 false return
     */
    @SuppressLint("ObsoleteSdkInt")
    boolean isAirplaneModeOn(Context context) {
        // Before API 17 the setting is read from Settings.System under the same key name. A
        // missing value reads as 0, meaning off.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Settings.System.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        } else {
            return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        }
    }

    /**
     * 단말의 Network 상태 체크
     *
     * @param context {@link Context} 응용프로그램 컨텍스트
     * @return 연결상태면 true 아니면 false
     */
    boolean isNetworkConnected(@NonNull Context context) {
        // Without ACCESS_NETWORK_STATE the device is reported as disconnected, not as a permission
        // error.
        if (!hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            return false;
        }

        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        if (connectivityManager != null) {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            if (activeNetwork != null) {
                // A connecting link counts as connected, so a request may go out before the link
                // is fully up.
                if (activeNetwork.isConnectedOrConnecting()) {
                    "activeNetwork type name : ".concat(String.valueOf(activeNetwork.getTypeName()));
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 권한 체크
     *
     * @param context    {@link Context} 응용프로그램 컨텍스트
     * @param permission 권한 이름
     * @return 권한이 있으면 true, 없으면 false
     */
    boolean hasPermission(@NonNull Context context, @NonNull String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    boolean isInitialized() {
        return initialized;
    }
}
