/*
 * Holds an encrypted response string; toPlain decrypts it through KISAFunction with the service id
 * and uuid, then parses the JSON with Gson.
 */
package com.priralio.smartotp.framework.vo

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.kisa.KISAFunction

class ResEncryptedData<T>(
    @SerializedName("encryptedData")
    val encryptedData: String?
) {

    /**
     * This function's reified T shadows the class's T, so each call picks its own result type.
     */
    inline fun <reified T> toPlain(svcId: String, uuid: String): T? {
        if (encryptedData.isNullOrEmpty()) return null

        val gson = Gson()
        return KISAFunction.decryptByKisa(encryptedData, svcId, uuid).run {
            gson.fromJson(this, T::class.java)
        }
    }

}
