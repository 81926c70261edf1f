/*
 * Serializes a wrapped payload to JSON with Gson, then encrypts that text through KISAFunction,
 * passing the given service id and uuid.
 */
package com.priralio.smartotp.framework.vo

import com.google.gson.Gson
import com.priralio.smartotp.kisa.KISAFunction

class ReqEncryptedData<T>(
    private val plainData: T
) {

    fun toEncrypt(svcId: String, uuid: String): String = KISAFunction.encryptByKisa(
        Gson().toJson(plainData),
        svcId,
        uuid
    )

}
