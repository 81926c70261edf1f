/*
 * Describes a call that fetches a job notice from the job.txt path on the RP server. The URL is
 * built from the server address in Constants. The reply is parsed into ResCheckJobNotice, and a
 * converter passes both sides through: the source only if it already is a Request, the result
 * unchanged.
 */
package com.priralio.smartotp.framework.network.protocol

import android.content.Context
import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.Constants

class CheckJobNotice : BaseRPProtocol<Request, CheckJobNotice.ResCheckJobNotice>() {

    private val jobNoticePath = "/job.txt"

    override fun getPath(): String {
        return jobNoticePath
    }

    override fun Gson.fromJsonToResult(strJson: String): ResCheckJobNotice? {
        return fromJson(strJson, ResCheckJobNotice::class.java)
    }

    override fun getSimpleConverter(): SimpleConverter<Any, ResCheckJobNotice> {
        // Passes the source through as the request only when it already is one
        return object : SimpleConverter<Any, ResCheckJobNotice>() {
            /**
             * The safe cast makes a source that is not a Request yield null instead of throwing.
             */
            public override suspend fun Any.convertRequest(context: Context): Request? {
                return this as? Request
            }

            public override suspend fun ResCheckJobNotice.convertResult(context: Context): ResCheckJobNotice? {
                return this
            }
        }
    }

    /**
     * The path's leading slash separates it from the server address, because the two strings are
     * joined with nothing added.
     */
    override fun getURL(): String = Constants.URL.getRPServerURL() + getPath()

    /**
     * Each of the three fields defaults to null, so a reply without that key leaves it null.
     */
    @Keep
    class ResCheckJobNotice(
        @SerializedName("result") val result: String? = null,
        @SerializedName("error") val error: String? = null,
        @SerializedName("message") val message: String? = null
    ) : Response() {
    }
}
