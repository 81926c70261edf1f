/*
 * Fetches a configuration object for one vasCd and billType. The request sends user and device ids
 * blank, and Gson parses the JSON reply into ResVasTermsEnv.
 */
package com.priralio.smartotp.framework.network.protocol.vas

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.network.protocol.Request
import com.priralio.smartotp.framework.network.protocol.Response

// VAS 환경 값 조회
class VasTermsEnv : BaseVasJSONProtocol<VasTermsEnv.ReqVasTermsEnv, VasTermsEnv.ResVasTermsEnv>() {

  /**
   * Only vasCd and billType come from the caller, and both are sent as given.
   */
  class ReqVasTermsEnv(
    @SerializedName("vasCd") val vasCd: String,
    @SerializedName("billType") val billType: String,
  ) : Request(
      appUserId = "",
      appUserPartIdx = "",
      deviceId = ""
    ) {
    /**
     * Sent as a fixed value in every request, and because it is not a constructor parameter,
     * callers cannot change it.
     */
    @SerializedName("os") val os: String = "A"
  }

  /**
   * contents is null when the reply lacks the key or Gson gets an empty body.
   */
  class ResVasTermsEnv (
    @SerializedName("contents") val contents: com.priralio.smartotp.framework.vo.configuration.VasTermsEnv?
  ) : Response()

  override fun getPath(): String {
    return "/v2/env/VasTermsEnv"
  }

  override fun Gson.fromJsonToResult(strJson: String): ResVasTermsEnv? {
    return this.fromJson(strJson, ResVasTermsEnv::class.java)
  }

  override fun getSimpleConverter(): SimpleConverter<Any, Any>? {
    return null
  }
}
