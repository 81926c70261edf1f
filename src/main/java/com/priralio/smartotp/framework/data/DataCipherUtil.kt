/*
 * Encrypts and decrypts strings with a Tink AEAD (AES128_EAX) and passes ciphertext around as
 * URL-safe Base64 without line wraps. The AEAD's keyset is stored in shared preferences and
 * protected by an Android Keystore master key. The constructor builds the primitive once; if setup
 * throws, the error is logged and aead stays null. After that, encrypt and decrypt return an empty
 * string. Null or empty input also yields an empty string. Absent or empty associated data is
 * replaced by an empty byte array, so a value must be decrypted with the same associated data used
 * to encrypt it.
 */
package com.priralio.smartotp.framework.data

import android.content.Context
import android.util.Base64
import android.util.Log
import com.google.crypto.tink.Aead
import com.google.crypto.tink.KeysetHandle
import com.google.crypto.tink.aead.AeadConfig
import com.google.crypto.tink.aead.AeadKeyTemplates
import com.google.crypto.tink.integration.android.AndroidKeysetManager

class DataCipherUtil(
    val context: Context
) {
    @Suppress("SameParameterValue")
    companion object {
        val TAG: String = DataCipherUtil::class.java.simpleName

        private const val TINK_KEYSET_NAME = "pass_by_u_keyset"
        private const val PREF_FILE_NAME = "pass_by_u_pref"
        private const val MASTER_KEY_URI = "android-keystore://pass_by_u_master_key"

        private val EMPTY_ASSOCIATED_DATA = ByteArray(0)
    }

    /**
     * Null until init succeeds, and null for good if setup failed; every use goes through ?. so a
     * missing primitive turns into an empty result rather than an exception.
     */
    private var aead: Aead? = null

    init {
        runCatching {
            AeadConfig.register()

            val keysetHandle: KeysetHandle = AndroidKeysetManager.Builder()
                .withSharedPref(context, TINK_KEYSET_NAME, PREF_FILE_NAME)
                .withKeyTemplate(AeadKeyTemplates.AES128_EAX)
                .withMasterKeyUri(MASTER_KEY_URI)
                .build()
                .keysetHandle

            aead = keysetHandle.getPrimitive(Aead::class.java)
        }.onFailure { Log.e(TAG, "AEAD setup failed", it) }
    }

    /* Base64 */
    // @see Base64.URL_SAFE or Base64.NO_WRAP

    private fun decodeBase64(msg: String): ByteArray =
        Base64.decode(msg, Base64.URL_SAFE or Base64.NO_WRAP)

    private fun encodeBase64(data: ByteArray): String =
        Base64.encodeToString(data, Base64.URL_SAFE or Base64.NO_WRAP)

    /* AEAD(AES) */
    // (상황 및 취향에 따라 associatedData(AAD)는 생략 가능)

    fun decrypt(msg: String?, associatedData: ByteArray?): String {
        if (msg.isNullOrEmpty()) {
            return ""
        }

        // Malformed Base64 throws here, and a ciphertext that fails authentication, including one
        // checked with different associated data, throws in aead.decrypt; decrypt catches neither.
        val ctBytes = decodeBase64(msg)

        val ptBytes: ByteArray? =
            if (associatedData?.isNotEmpty() == true) {
                aead?.decrypt(ctBytes, associatedData)
            } else {
                @Suppress("KotlinConstantConditions")
                aead?.decrypt(ctBytes, EMPTY_ASSOCIATED_DATA)
            }

        @Suppress("KotlinConstantConditions")
        return if (ptBytes?.isNotEmpty() == true) String(ptBytes) else ""
    }

    fun encrypt(msg: String?, associatedData: ByteArray?): String {
        if (msg.isNullOrEmpty()) {
            return ""
        }

        val ptBytes = msg.toByteArray()

        val ctBytes: ByteArray? =
            if (associatedData?.isNotEmpty() == true) {
                aead?.encrypt(ptBytes, associatedData)
            } else {
                @Suppress("KotlinConstantConditions")
                aead?.encrypt(ptBytes, EMPTY_ASSOCIATED_DATA)
            }

        @Suppress("KotlinConstantConditions")
        return if (ctBytes?.isNotEmpty() == true) encodeBase64(ctBytes) else ""
    }

}
