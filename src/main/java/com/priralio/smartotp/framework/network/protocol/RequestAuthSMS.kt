/*
 * Defines the SMS authentication call on /user/reqAuthSMS and a converter around it.
 * convertRequest turns the api-layer ReqAuthSMS into this protocol's body and fills in the device
 * id and push key itself. The reply is parsed into ResAuthSMS, and convertResult saves its ids and
 * trId in DataManager as temporary values instead of returning them.
 */
package com.priralio.smartotp.framework.network.protocol

import android.content.Context
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.data.DataManager
import com.priralio.smartotp.util.DeviceUtil

class RequestAuthSMS : BaseRPProtocol<RequestAuthSMS.ReqAuthSMS, RequestAuthSMS.ResAuthSMS>() {
    override fun getPath() = "/user/reqAuthSMS"
    override fun getSimpleConverter(): BaseProtocol<ReqAuthSMS, ResAuthSMS>.SimpleConverter<Any, Any>? {
        return object : SimpleConverter<Any, Any>() {
            override suspend fun Any.convertRequest(context: Context): ReqAuthSMS? {
                // A receiver of any other type gives null instead of a request.
                return (this as? com.priralio.smartotp.framework.api.request.ReqAuthSMS)?.let {
                    // The device id is awaited from DeviceUtil and the push key is read from
                    // DataManager; isNative is sent as the string Y or N.
                    ReqAuthSMS(
                            deviceId = DeviceUtil.getAwaitDeviceIdString(context),
                            userNm = it.user.userName,
                            birthDate = it.user.birthDate,
                            gender = it.user.gender.strGender,
                            ctn = it.user.ctn,
                            nativeYn = if (it.user.isNative) "Y" else "N",
                            pushKey = DataManager.getInstance().pushKey
                    )
                }
            }

            override suspend fun ResAuthSMS.convertResult(context: Context): Any? {
                with(DataManager.getInstance()) {
                    // A null id or trId is stored as an empty string, and runCatching swallows any
                    // exception that the setters throw.
                    runCatching {
                        setTempAppUserId(this@convertResult.appUserId ?: "")
                        setTempAppUserPartIdx(this@convertResult.appUserPartIdx ?: "")
                        setTrId(this@convertResult.trId ?: "")
                    }
                }
                // Always returns null, so the reply's only effect is the values stored above.
                return null
            }
        }
    }

    override fun Gson.fromJsonToResult(strJson: String): ResAuthSMS? {
        return fromJson(strJson, ResAuthSMS::class.java)
    }

    /**
     * appUserId and appUserPartIdx reach Request as empty strings, and only the device id is
     * passed through.
     */
    class ReqAuthSMS constructor(
            deviceId: String,
            @SerializedName("userNm") val userNm: String,
            @SerializedName("birthDate") val birthDate: String,
            @SerializedName("gender") val gender: String,
            @SerializedName("ctn") val ctn: String,
            @SerializedName("nativeYn") val nativeYn: String,
            @SerializedName("pushKey") val pushKey: String
    ) : Request("", "", deviceId) {
        @SerializedName("os") val os = "A"
    }

    class ResAuthSMS(
            @SerializedName("appUserId") val appUserId: String? = null,
            @SerializedName("appUserPartIdx") val appUserPartIdx: String? = null,
            @SerializedName("trId") val trId: String? = null
    ) : Response()
}
