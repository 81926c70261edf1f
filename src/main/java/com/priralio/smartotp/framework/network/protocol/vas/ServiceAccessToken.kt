/*
 * Requests an access token for an external service and caches it locally. The request carries the
 * service code (vasCd), and the Gson-parsed reply's contents carry the token, a link URL and
 * parameters. The converter passes a matching request through. Once the result arrives, it writes
 * the returned token into the DataManager entry for that service code, creating the entry if there
 * is none. It then returns the result unchanged.
 */
package com.priralio.smartotp.framework.network.protocol.vas

import android.content.Context

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.data.DataManager
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response
import com.priralio.smartotp.framework.vo.VasInfo

/**
 * 외부앱 간편 서비스 Access Token 발급
 * */
class ServiceAccessToken :
    BaseVasJSONProtocol<ServiceAccessToken.ReqServiceAccessToken, ServiceAccessToken.ResServiceAccessToken>() {
    override fun getSimpleConverter(): SimpleConverter<Any, Any>? {
        return object : SimpleConverter<Any, Any>() {
            /**
             * A soft cast: an argument of any other type yields null rather than throwing a
             * ClassCastException.
             */
            override suspend fun Any.convertRequest(context: Context): ReqServiceAccessToken? {
                return this as? ReqServiceAccessToken
            }

            override suspend fun ResServiceAccessToken.convertResult(
                context: Context
            ): Any? {
                val result = this
                // Without a service code there is no key to cache under, so the result is returned
                // as is.
                if(request?.vasCd.isNullOrEmpty()){
                    return result
                }

                var externalSvcInfo: VasInfo? = DataManager.getInstance().getExternalSvcInfo(request!!.vasCd)

                if (externalSvcInfo == null) {
                    // A fresh VasInfo tagged with the service code is built when nothing is cached
                    // for it yet.
                    externalSvcInfo = VasInfo()
                    externalSvcInfo.serviceId = request?.vasCd ?: ""
                }

                val contents = result.contents
                if (contents != null) {
                    // A null token in the reply is stored as an empty string. A null contents
                    // leaves any earlier tmsg in place.
                    externalSvcInfo.tmsg = contents.vasToken ?: ""
                }
                // The entry is written back even when contents was null, so a newly created entry
                // is stored without a token.
                DataManager.getInstance().setExternalSvcInfo(request!!.vasCd, externalSvcInfo)

                return result
            }
        }
    }

    override fun Gson.fromJsonToResult(
        strJson: String
    ): ResServiceAccessToken? {
        return fromJson<ResServiceAccessToken>(strJson, ResServiceAccessToken::class.java)
    }

    override fun getPath(): String {
        return "/v2/user/service/accessToken"
    }

    class ReqServiceAccessToken(
        appUserId: String,
        appUserPartIdx: String,
        @SerializedName("vasCd")        val vasCd: String,
        @SerializedName("vasToken")     val vasToken: String? = null,
        ) : Request(appUserId, appUserPartIdx, "")

    class ResServiceAccessToken(
        @SerializedName("contents") val contents: VasServiceResponseVO? = null,
        ) : Response()

    data class VasServiceResponseVO(
        @SerializedName("vasLinkUrl")   val vasLinkUrl: String? = null,
        @SerializedName("vasToken")     val vasToken: String? = null,
        @SerializedName("parameters")   val parameters: Map<String, Any>? = null
    )


}
