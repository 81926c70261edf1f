/*
 * Small shared helpers: timing a block with a debug log, a null-or-empty fallback, hex conversion
 * in both directions and HTML parsing that picks its API by SDK level.
 */
@file:JvmName("FuntionsKt")

package com.priralio.smartotp.util

import android.os.Build
import android.text.Html
import android.text.Spanned

internal inline fun <T> measureBlockTime(tag: String, msg: String, block: () -> T): T {
    val startTime = System.currentTimeMillis()
    // The elapsed milliseconds are logged only after the block returns. If the block throws,
    // nothing is logged.
    return block().also {
        Logger.d("$msg: ${System.currentTimeMillis() - startTime}", tag)
    }
}

internal inline fun <T : CharSequence> T?.ifEmpty(defaultValue: () -> T): T =
    if (isNullOrEmpty()) defaultValue() else this

internal fun String.hexStringToBytes(): ByteArray {
    // Odd lengths drop the last character, e.g. "0a1F3" gives [0x0A, 0x1F], and any non-hex pair
    // throws NumberFormatException.
    val retBytes = ByteArray(length / 2)
    var i = 0
    var j = 0
    while (i < retBytes.size) {
        val `val` = substring(j, j + 2).toInt(16)
        retBytes[i] = `val`.toByte()
        j += 2
        i++
    }
    return retBytes
}

internal fun String.fromHtml(): Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
    Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
} else {
    Html.fromHtml(this)
}

private val digits = "0123456789ABCDEF"

/**
 * bytes to hex string
 */
internal fun ByteArray.toHexString(): String {
    val chs = CharArray(size * 2)
    for (i in indices) {
        // Masking with 0xff turns a negative byte such as -1 into 255, which prints as "FF" in
        // uppercase.
        val b = get(i).toInt() and 0xff
        chs[i + i] = digits[b.ushr(4)]
        chs[i + i + 1] = digits[b and 0xf]
    }
    return String(chs)
}
