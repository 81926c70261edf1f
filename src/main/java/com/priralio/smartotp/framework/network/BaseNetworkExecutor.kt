/*
 * Serves as a base for network executors: subclasses supply the target class, cancellation and the
 * suspend request call, and reuse shared helpers for connectivity, airplane mode, permissions,
 * generic type lookup and form encoding. One lazily built Gson instance serves getUriEncoded, and
 * the ConnectivityManager fetched by isConnectAvailable is kept until clear drops it.
 */
package com.priralio.smartotp.framework.network

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.priralio.smartotp.framework.network.protocol.BaseProtocol
import com.priralio.smartotp.framework.network.protocol.IProtocolResponse
import com.priralio.smartotp.framework.network.protocol.Request
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * 네트워크 기본 통신을 위하여 상속용도로만 사용됩니다.
 */
abstract class BaseNetworkExecutor {
    /**
     * Delegates to gsonHolder, so the Gson instance is built only on first access and then shared
     * by every later caller.
     */
    val gson get() =
        gsonHolder.value

    abstract val targetClass: Class<Any>

    var connectivityManager: ConnectivityManager? = null

    private val gsonHolder = lazy {
        GsonBuilder()
            .create()
    }

    /**
     * 네트워크 자원을 정리합니다.
     */
    fun clear() {
        // Dropping the cached manager makes the next isConnectAvailable look it up again from the
        // context it is given.
        connectivityManager = null
        cancel()
    }

    /**
     * 네트워크를 해제합니다.
     */
    abstract fun cancel()

    /**
     * 목표 클래스 사용이 가능한지 여부를 체크합니다.
     */
    fun isUsable(): Boolean {
        // Merely reading targetClass runs the subclass getter; any Throwable it raises, such as a
        // class that fails to load, turns into false.
        return try {
            targetClass
            true
        } catch (throwable: Throwable) {
            Log.getStackTraceString(throwable)
            false
        }
    }

    /**
     * 콘넥션이 가능한지 여부를 판단합니다.
     */
    fun isConnectAvailable(context: Context): Boolean {
        // Without ACCESS_NETWORK_STATE the result is false before any system service is touched.
        val result = if (isPermissionGranted(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            if (connectivityManager == null) {
                connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            }
            connectivityManager?.let { cm ->
                val isConnect = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val activeNetwork = cm.activeNetwork
                    val capabilities = cm.getNetworkCapabilities(activeNetwork)

                    // From API 29 the device counts as connected whenever the active network
                    // reports any capabilities; no particular capability is checked.
                    capabilities != null
                } else {
                    cm.activeNetworkInfo?.isConnectedOrConnecting == true && cm.activeNetworkInfo != null
                }
                if (isConnect) {
                    true
                } else {
                    false
                }
            } ?: run {
                false
            }
        } else {
            false
        }
        return result
    }

    /**
     * 프로토콜의 공통헤더를 가져옵니다.
     */
    fun getHeader(): MutableMap<String, String> {
        return HashMap<String, String>()
    }

    /**
     * 비행기 모드가 사용중인지 여부를 확인합니다.
     */
    fun isAirplaneModeOn(context: Context): Boolean {
        // Below API 17 the setting lives in Settings.System, later in Settings.Global; a missing
        // value defaults to 0, meaning off.
        return if (Build.VERSION.SDK_INT < 17) {
            Settings.System.getInt(context.contentResolver, Settings.System.AIRPLANE_MODE_ON, 0) != 0
        } else {
            Settings.Global.getInt(context.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0
        }
    }

    /**
     * 권한 획득여부 결과를 가져옵니다.
     */
    fun isPermissionGranted(context: Context, permission: String): Boolean {
        // Before API 23 permissions are granted at install, so true is returned; later, a failing
        // check counts as not granted.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            runCatching {
                context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
            }.getOrElse {
                false
            }
        } else {
            true
        }
    }

    /**
     * 네트워크 통신을 진행합니다.
     *
     * @param baseProtocol 목표 프로토콜
     */
    abstract suspend fun <REQUEST : Request, RESPONSE : IProtocolResponse> request(context: Context, baseProtocol: BaseProtocol<REQUEST, RESPONSE>): NetworkExecuteResult


    /**
     * 제네릭 타입을 구합니다.
     *
     * @param obj 대상 클래스 인스턴스
     */
    fun getParameterizedTypes(obj: Any): Array<Type>? {
        // Reads the type arguments of the runtime class's direct superclass: for class P :
        // BaseProtocol<A, B>() it returns [A, B], and null when that superclass is not
        // parameterized.
        return obj::class.java.run {
            val genericSuperclass: Type? = genericSuperclass
            if (genericSuperclass != null) {
                if (!ParameterizedType::class.java.isAssignableFrom(genericSuperclass.javaClass)) {
                    return@run null
                }
            }
            (genericSuperclass as ParameterizedType).actualTypeArguments
        }
    }

    /**
     * 프로토콜의 파라메터를 URL 인코딩 텍스트로 가져옵니다.
     *
     * @param baseProtocol 프로토콜
     */
    fun getUriEncoded(baseProtocol: BaseProtocol<out Request, out IProtocolResponse>): String {
        var strUriEncoded = ""
        val uriBuilder = Uri.Builder()

        // The request is turned into a JSON tree and each top-level field becomes a query
        // parameter; a request that is not a JSON object adds none.
        val jsonElementBody = gson.toJsonTree(baseProtocol.request)
        val jsonObjectBody = jsonElementBody as? JsonObject

        jsonObjectBody?.let { jsonObject ->
            jsonObject.keySet().forEach { key ->
                uriBuilder.appendQueryParameter(key, jsonObject[key].asString)
            }
        }

        strUriEncoded = uriBuilder.toString()
        if (uriBuilder.toString().isNotEmpty()) {
            // Uri.Builder renders the query with a leading '?', e.g. ?id=7&name=x%20y; dropping
            // the first character leaves id=7&name=x%20y.
            strUriEncoded = strUriEncoded.substring(1)
        }

        return strUriEncoded
    }

    companion object {
        val TAG: String = BaseNetworkExecutor::class.java.simpleName
    }

}
