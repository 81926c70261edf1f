/*
 * Names the two supported font weights and parses them from text.
 */
package com.priralio.smartotp.framework.vo

import java.util.Locale

enum class FontStyle {
    BOLD,
    REGULAR;


    companion object {
        fun fromString(fontStyle: String?): FontStyle {
            // Matching ignores case, and null or unknown text yields REGULAR.
            return when (fontStyle?.lowercase(Locale.KOREA)) {
                "bold" -> BOLD
                "regular" -> REGULAR
                else -> REGULAR
            }
        }

    }
}
