/*
 * Sends protocol calls with OkHttp, using a client cached per protocol family by the nested
 * factory. request() checks the INTERNET permission and connectivity first. It then builds a
 * tagged POST whose Content-Type joins the protocol's ContentType list, whose body is JSON or
 * URL-encoded, and which carries any extra headers. It enqueues the call and suspends until the
 * callback resumes with OnFailure or OnResponse. get() instead runs a blocking GET and stores the
 * parsed response on the protocol. cancel() releases the shared factory, which cancels the tagged
 * calls and drops every client so that later calls build new ones.
 */
package com.priralio.smartotp.framework.network

import android.Manifest
import android.content.Context
import android.util.Log

import com.priralio.smartotp.R
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.network.protocol.BaseProtocol
import com.priralio.smartotp.framework.network.protocol.BaseRPProtocol
import com.priralio.smartotp.framework.network.protocol.IProtocolResponse
import com.priralio.smartotp.framework.network.protocol.certification.BaseCertProtocol
import com.priralio.smartotp.framework.network.protocol.passlogin.BasePassLoginProtocol
import com.priralio.smartotp.framework.network.protocol.vas.BaseVasJSONProtocol
import com.priralio.smartotp.framework.network.protocol.vas.BaseVasProtocol
import com.priralio.smartotp.framework.network.protocol.vcs.BaseVcsProtocol

import java.io.IOException
import java.net.SocketTimeoutException

import javax.net.ssl.TrustManager

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Cookie
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import okio.Buffer

class OkHttpNetworkExecutorV2 : BaseNetworkExecutor() {
    /**
     * This points at the singleton object, so every executor instance shares the same cached
     * clients and the same release().
     */
    private var clientFactory: OKHttpClientFactory = OKHttpClientFactory

    companion object {
        val TAG: String = OkHttpNetworkExecutorV2::class.java.simpleName
        private const val TAG_REQUEST = "TAGNetworkRequest"
    }

    /**
     * Writes the request body into an in-memory buffer and reads it back as UTF-8. It returns a
     * fixed placeholder text when writing throws IOException. It is used only for the
     * informational strings in the response callback.
     */
    fun bodyToString(request: Request): String = try {
        val copy = request.newBuilder().build()
        val buffer = Buffer()
        copy.body()?.writeTo(buffer)
        val bodyText = buffer.readUtf8()
        bodyText
    } catch (e: IOException) {
        "did not work"
    }

    /**
     * Creates each family's client on first demand and keeps it until release(). Both getClient()
     * and release() are synchronized on the object, so a client cannot be created and dropped at
     * the same time.
     */
    object OKHttpClientFactory {
        private var rpClient: OkHttpClient? = null
        private var vasClient: OkHttpClient? = null
        private var vcsClient: OkHttpClient? = null
        private var certClient: OkHttpClient? = null
        private var passLoginClient: OkHttpClient? = null

        // One client per protocol family; other protocols share the RP client.
        @Synchronized
        fun getClient(baseProtocol: BaseProtocol<*, *>): OkHttpClient = when (baseProtocol) {
            is BaseRPProtocol -> rpClient ?: createClient().also { rpClient = it }
            is BaseVasJSONProtocol, is BaseVasProtocol -> vasClient ?: createClient().also { vasClient = it }
            is BaseVcsProtocol -> vcsClient ?: createClient().also { vcsClient = it }
            is BaseCertProtocol -> certClient ?: createClient().also { certClient = it }
            is BasePassLoginProtocol -> passLoginClient ?: createClient().also { passLoginClient = it }
            else -> rpClient ?: createClient().also { rpClient = it }
        }

        /**
         * Every call in this file passes no TrustManager, so clients are built with tm left null.
         */
        private fun createClient(tm: TrustManager? = null): OkHttpClient =
            OkHttpNetworkConfigurator().getBuilder(tm).build()

        /**
         * Each client has its tagged calls cancelled before it is nulled, so the next getClient()
         * builds fresh clients.
         */
        @Synchronized
        fun release() {
            cancelCalls(vasClient)
            vasClient = null

            cancelCalls(vcsClient)
            vcsClient = null

            cancelCalls(certClient)
            certClient = null

            cancelCalls(passLoginClient)
            passLoginClient = null

            cancelCalls(rpClient)
            rpClient = null
        }

        // Cancels the queued and running calls that this executor tagged.
        private fun cancelCalls(client: OkHttpClient?) {
            if (client == null) {
                return
            }
            with(client.dispatcher()) {
                queuedCalls().forEach {
                    it?.request()?.run {
                        tag()?.run {
                            // Only TAG_REQUEST matches. The GETs built in get() carry no such tag,
                            // so they keep running.
                            if (this == TAG_REQUEST) {
                                "url : ${it.request().url()}"
                                it.cancel()
                            }
                        }
                    }
                }
                runningCalls().forEach {
                    it?.request()?.run {
                        tag()?.run {
                            if (this == TAG_REQUEST) {
                                "url : ${it.request().url()}"
                                it.cancel()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Because the factory is shared, this cancels tagged calls started by any executor instance,
     * not just this one.
     */
    override fun cancel() {
        clientFactory.release()
    }


    /**
     * Runs a synchronous GET, so execute() blocks the calling thread until the reply arrives.
     * Every exception is swallowed, and the protocol is returned either way. If the request fails
     * before the assignment, the response keeps whatever value it had before.
     */
    fun <REQUEST : com.priralio.smartotp.framework.network.protocol.Request, RESPONSE : IProtocolResponse> get(
        context: Context,
        baseProtocol: BaseProtocol<REQUEST, RESPONSE>
    ): BaseProtocol<REQUEST, RESPONSE> {
        val request = Request.Builder()
            .url(baseProtocol.getURL())
            .build()
        try {
            val restResponse = clientFactory.getClient(baseProtocol).newCall(request).execute()

            val resHeaders = restResponse.headers()
            "resHeaders : $resHeaders"

            // Cookies are parsed from the Set-Cookie response headers against the request URL.
            val cookies = Cookie.parseAll(request.url(), resHeaders)

            var strResBody = restResponse.body()?.string()
            // A missing or empty body becomes "{}", so the parser always receives text and the
            // emptiness check that follows always passes.
            if (strResBody.isNullOrEmpty()) {
                strResBody = "{}"
            }

            "strResBody : $strResBody"

            var protocolResponse: IProtocolResponse? = null
            if (!strResBody.isNullOrEmpty()) {
                try {
                    protocolResponse = baseProtocol.run { gson.fromJsonToResult(strResBody) }
                } catch (e: Exception) {
                    Log.getStackTraceString(e)
                }
            }

            // When parsing failed, protocolResponse is null, so no cookies or headers are attached
            // and the protocol's response is set to null.
            protocolResponse?.cookies = cookies
            protocolResponse?.headers = resHeaders

            @Suppress("UNCHECKED_CAST")
            (baseProtocol as BaseProtocol<REQUEST, IProtocolResponse>).response = protocolResponse
            restResponse.close()
        } catch (exception: Exception) {
            Log.getStackTraceString(exception)
        }
        return baseProtocol
    }

    /**
     * Reports OkHttpClient as the target class. The unchecked cast only widens the type parameter.
     */
    @Suppress("UNCHECKED_CAST")
    override val targetClass: Class<Any> get() {
        return OkHttpClient::class.java as Class<Any>
    }

    override suspend fun <REQUEST : com.priralio.smartotp.framework.network.protocol.Request, RESPONSE : IProtocolResponse> request(
        context: Context, baseProtocol: BaseProtocol<REQUEST, RESPONSE>
    ) : NetworkExecuteResult {
        if (clientFactory == null) {
            return NetworkExecuteResult.OnFailure(baseProtocol, ResultCode.NETWORK_REQUEST_FAILED, "OKHttpClientFactory is null")
        }
        // The permission check runs before the connectivity check. When the device is offline,
        // airplane mode is reported as NETWORK_AIRPLANE_MODE; any other offline state gives
        // NETWORK_DISCONNECT.
        if (!isPermissionGranted(context, Manifest.permission.INTERNET)) {
            return NetworkExecuteResult.OnFailure(baseProtocol, ResultCode.NETWORK_INTERNET_PERMISSION_DENIED, "")
        }

        if (!isConnectAvailable(context)) {
            return if (isAirplaneModeOn(context)) {
                NetworkExecuteResult.OnFailure(baseProtocol, ResultCode.NETWORK_AIRPLANE_MODE, "Device AirplaneMode On.")
            } else {
                NetworkExecuteResult.OnFailure(baseProtocol, ResultCode.NETWORK_DISCONNECT, "Device network is disconnected.")
            }

        }

        val contentTypeList: ArrayList<BaseProtocol.ContentType> = baseProtocol.getContentType()

        // Sorting by ordinal makes the header follow the enum's declaration order rather than the
        // protocol's list order. For example, entries listed as [B, A] with A declared first yield
        // "A-type; B-type".
        if (contentTypeList.size > 1) {
            contentTypeList.sortBy { it.ordinal }
        }
        val strContentType = contentTypeList.joinToString("; ") {
            it.strContentType
        }
        "strContentType:$strContentType"

        // The body is Gson JSON of the request when JSON is among the content types, and
        // URL-encoded otherwise. The media type is null because the Content-Type header is added
        // explicitly.
        var body: okhttp3.RequestBody = RequestBody.create(
            null, if (contentTypeList.contains(BaseProtocol.ContentType.JSON)) gson.toJson(baseProtocol.request) else getUriEncoded(baseProtocol)
        )

        // The tag is what lets cancelCalls() find and cancel this call during release().
        val request = Request.Builder().url(baseProtocol.getURL()).addHeader("Content-Type", strContentType).tag(TAG_REQUEST).post(body)
        // Each non-empty header name is added once, with all its values joined by ", ". For
        // example, values "a" and "b" become the single header value "a, b".
        baseProtocol.getExtHeaders()?.let { extHeaders ->
            for (name in extHeaders.names()) {
                if (name.isNotEmpty()) {
                    val headers = baseProtocol.getExtHeaders()
                    val values = headers?.values(name)
                    var value: String? = if (headers != null && values != null) {
                        values.joinToString { it }
                    } else {
                        null
                    }
                    "name: $name, value: $value"
                    // A missing value becomes an empty string, so addHeader never receives null.
                    if (value == null) {
                        value = ""
                    }
                    request.addHeader(name, value)
                }
            }
        }

        val okHttpClient = clientFactory.getClient(baseProtocol)
        val call = okHttpClient.newCall(request.build())
        // Storing the call lets holders of the protocol reach the call while it is in flight. Both
        // callbacks clear it before resuming.
        baseProtocol.call = call
        // Every path through both callbacks resumes the continuation exactly once. The early
        // returns in onResponse keep a second resume from happening.
        return suspendCoroutine { continuation ->
            call.enqueue(object : Callback {

                override fun onFailure(call: Call, e: IOException) {
                    "onFailure Exception : ${Log.getStackTraceString(e)}"
                    baseProtocol.call = null
                    // BaseRPProtocol calls get the NETWORK_* codes and all other protocols get
                    // NETWORK_ETC_*. For example, a VAS call that times out yields
                    // NETWORK_ETC_TIMEOUT.
                    val isSystemError = (baseProtocol is BaseRPProtocol)
                    val resultCode = if (e is SocketTimeoutException) {
                        if (isSystemError) ResultCode.NETWORK_TIMEOUT else ResultCode.NETWORK_ETC_TIMEOUT
                    } else {
                        if (isSystemError) ResultCode.NETWORK_ERROR else ResultCode.NETWORK_ETC_ERROR
                    }
                    continuation.resume(NetworkExecuteResult.OnFailure(baseProtocol, resultCode, ""))
                }

                override fun onResponse(call: Call, response: Response) {
                    // These strings are informational only, so anything thrown while building them
                    // must not stop the response handling.
                    try {
                        "onResponse url : ${response.request().url().toString()}"
                        "onResponse requestHeader : ${response.request().headers().toString()}"
                        "onResponse requestBody : ${bodyToString(response.request())}"
                    } catch (t: Throwable) {
                        // request details are informational only
                    }
                    baseProtocol.call = null

                    val isSuccessful = response.isSuccessful()
                    val code = response.code()
                    val strHttpStatusMessage = response.message()
                    "onResponse isSuccessful : $isSuccessful"
                    "onResponse httpStatus : $code"
                    "onResponse httpStatusMessage : $strHttpStatusMessage"
                    // The status code and message are stored before any branching, so callers can
                    // read them even on the failure paths.
                    baseProtocol.httpStatusCode = code
                    baseProtocol.httpStatusMessage = strHttpStatusMessage

                    var protocolResponse: IProtocolResponse?
                    if (code == 503) {
                        // A 503 is reported as a failure with a localized message, and the body is
                        // never read.
                        val resultCode = if (baseProtocol is BaseRPProtocol) ResultCode.NETWORK_ERROR else ResultCode.NETWORK_ETC_ERROR
                        response.close()
                        val errorMsg = context.resources.getString(R.string.dialog_common_error_non_terminate_app)
                        continuation.resume(NetworkExecuteResult.OnFailure(baseProtocol, resultCode,errorMsg))
                    } else {
                        // An IOException while reading the body closes the response and resumes
                        // with a family-specific error code.
                        val body = try {
                            response.body()?.string()
                        } catch (e: IOException) {
                            Log.getStackTraceString(e)
                            response.close()
                            val resultCode = if (baseProtocol is BaseRPProtocol) ResultCode.NETWORK_ERROR else ResultCode.NETWORK_ETC_ERROR
                            continuation.resume(NetworkExecuteResult.OnFailure(baseProtocol, resultCode, ""))
                            return
                        }
                        "strResBody : $body"
                        protocolResponse = null
                        // A null or empty body leaves the response null yet still resumes
                        // OnResponse. Non-2xx statuses other than 503 also reach OnResponse, so
                        // callers must check httpStatusCode.
                        if (!body.isNullOrEmpty()) {
                            try {
                                // A parse failure resumes with NETWORK_API_ERROR and the localized
                                // common error message.
                                protocolResponse = baseProtocol.run { gson.fromJsonToResult(body) }
                            } catch (e: Exception) {
                                Log.getStackTraceString(e)
                                response.close()
                                val errorMsg = context.resources.getString(R.string.dialog_common_error_non_terminate_app)
                                continuation.resume(
                                        NetworkExecuteResult.OnFailure(
                                                baseProtocol, ResultCode.NETWORK_API_ERROR,
                                                errorMsg
                                        )
                                )
                                return
                            }
                        }
                        // The cast is needed because fromJsonToResult is typed to the protocol's
                        // own RESPONSE, while the value here is held as IProtocolResponse.
                        @Suppress("UNCHECKED_CAST")
                        (baseProtocol as BaseProtocol<REQUEST, IProtocolResponse>).response = protocolResponse
                        "StatusCode : ${baseProtocol.response?.statusCode}"
                        "Description : ${baseProtocol.response?.description}"
                        response.close()
                        continuation.resume(NetworkExecuteResult.OnResponse(baseProtocol))
                    }
                }

            })
        }
    }
}
