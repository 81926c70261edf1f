/*
 * Defines the common shape of a server call. Subclasses supply the URL, path, content type, extra
 * headers, JSON parsing and a success check. The base holds the request, the parsed response, the
 * HTTP status and the in-flight handles. SimpleConverter is an inner class, so convertResult reads
 * the owning protocol's response and gives null until response is set.
 */
package com.priralio.smartotp.framework.network.protocol

import android.content.Context

import com.google.gson.Gson
import com.google.gson.JsonObject

import java.io.Serializable
import java.util.concurrent.Future

import okhttp3.Call
import okhttp3.Headers

/**
 * Base class of all Protocol that communicate with server to use some data or to display something
 *
 * REQUEST: Request class of each protocol
 * RESPONSE: Response class of each protocol
 */
abstract class BaseProtocol<REQUEST: Request, RESPONSE: IProtocolResponse>: Serializable {
    companion object {
        val TAG = BaseProtocol::class.java.simpleName
    }

    enum class ContentType(val strContentType: String) {
        JSON("application/json"),
        URL_ENCODED("application/x-www-form-urlencoded"),
        BASE64("application/base64"),
        KISA_SEED_CBC("application/kisa-seed-cbc-128"),
        CHARSET_UTF8("charset=utf-8")
    }

    /**
     * Lets content types be chained with +: URL_ENCODED + CHARSET_UTF8 gives a two-element list,
     * and the list overload below appends any further types.
     */
    operator fun ContentType.plus(other: ContentType): ArrayList<ContentType> {
        return arrayListOf<ContentType>(this, other)
    }

    /**
     * Adds to the left list in place and returns that same list, so the left operand is changed.
     */
    operator fun ArrayList<ContentType>.plus(other: ContentType): ArrayList<ContentType> {
        this.add(other)

        return this
    }

    var request: REQUEST? = null
    var response: RESPONSE? = null

    /**
     * These variables are used for the cancel() process.
     */
    var call: Call? = null
    lateinit var future: Future<JsonObject>


    /**
     * Stays at Integer.MIN_VALUE until a status is assigned.
     */
    var httpStatusCode: Int = Integer.MIN_VALUE
    var httpStatusMessage = ""

    fun cancel() {
        try {
            // isInitialized guards the lateinit future, which throws if read before assignment.
            // Only a future still pending is cancelled, and its thread is interrupted.
            if(this::future.isInitialized && future.isCancelled == false && future.isDone == false) {
                future.cancel(true)
            }
        } catch (e: Throwable) {}

        try {
            if(call?.isCanceled == false) {
                call?.cancel()
            }
        } catch (e: Throwable) {}
    }

    abstract fun getURL(): String
    abstract fun getPath(): String
    abstract fun getSimpleConverter(): SimpleConverter<*, *>?
    open fun getContentType(): ArrayList<ContentType> = ContentType.URL_ENCODED + ContentType.CHARSET_UTF8
    open fun getExtHeaders(): Headers? = null

    abstract fun Gson.fromJsonToResult(strJson: String): RESPONSE?
    abstract fun isSuccessStatus(): Boolean

    abstract inner class SimpleConverter<REQ_TARGET, RES_TARGET> {
        /**
         * A null source gives a null request without calling the subclass's extension.
         */
        suspend fun convertRequest(context: Context, reqTarget: REQ_TARGET?): REQUEST? {
            return if (reqTarget == null) null else reqTarget.convertRequest(context)
        }
        abstract suspend fun REQ_TARGET.convertRequest(context: Context): REQUEST?
        suspend fun convertResult(context: Context): RES_TARGET? {
            return response?.convertResult(context)
        }
        abstract suspend fun RESPONSE.convertResult(context: Context): RES_TARGET?
    }
}
