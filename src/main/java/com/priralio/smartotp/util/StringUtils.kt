package com.priralio.smartotp.util

import android.util.Base64
import org.bouncycastle.crypto.engines.SEEDEngine
import org.bouncycastle.crypto.modes.CBCBlockCipher
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher
import org.bouncycastle.crypto.params.KeyParameter
import org.bouncycastle.crypto.params.ParametersWithIV
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 문자열 유틸: 서버 전달 데이터 복호화, 난수 문자열, 날짜 형식 변환, 전화번호 형식
 */
object StringUtils {
    private const val RANDOM_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
    private val random = SecureRandom()

    /**
     * Decrypts Base64 data with SEED-CBC (PKCS#7 padding). The key and the IV are the UTF-8 bytes
     * of the given strings, cut or zero-padded to the 16-byte block. Returns null when any input
     * is missing or the data does not decrypt.
     */
    @JvmStatic
    fun dataDecrypt(key: String?, iv: String?, data: String?): String? {
        if (key.isNullOrEmpty() || iv.isNullOrEmpty() || data.isNullOrEmpty()) return null
        return runCatching {
            val cipher = PaddedBufferedBlockCipher(CBCBlockCipher(SEEDEngine()))
            cipher.init(false, ParametersWithIV(KeyParameter(block(key)), block(iv)))
            val input = Base64.decode(data, Base64.DEFAULT)
            val out = ByteArray(cipher.getOutputSize(input.size))
            val len = cipher.processBytes(input, 0, input.size, out, 0)
            String(out, 0, len + cipher.doFinal(out, len), Charsets.UTF_8)
        }.getOrNull()
    }

    private fun block(value: String): ByteArray = value.toByteArray(Charsets.UTF_8).copyOf(16)

    @JvmStatic
    fun getRandomString(length: Int): String =
        (1..length).map { RANDOM_CHARS[random.nextInt(RANDOM_CHARS.length)] }.joinToString("")

    /** A date that does not parse in fromFormat is returned as it is ("" for null). */
    @JvmStatic
    fun convertDateFormat(fromFormat: String, toFormat: String, date: String?): String {
        if (date.isNullOrEmpty()) return ""
        return runCatching {
            val parsed = SimpleDateFormat(fromFormat, Locale.KOREA).parse(date)!!
            SimpleDateFormat(toFormat, Locale.KOREA).format(parsed)
        }.getOrDefault(date)
    }

    /** 01012345678 -> 010-1234-5678; anything else is returned as it is. */
    @JvmStatic
    fun getRegexMdn(mdn: String?): String =
        mdn?.replace(Regex("^(\\d{2,3})(\\d{3,4})(\\d{4})$"), "$1-$2-$3") ?: ""
}
