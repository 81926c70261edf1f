/*
 * Turns a shape name string into one of two shape kinds, falling back to SQUARE.
 */
package com.priralio.smartotp.framework.vo

import java.util.Locale

enum class ShapeType {
    ROUND_SQUARE, SQUARE;

    companion object {
        fun fromString(shapeType: String?): ShapeType {
            // Matching ignores case, so "Round Square" gives ROUND_SQUARE, while null,
            // "round_square" or any other text gives SQUARE.
            return when (shapeType?.lowercase(Locale.KOREA)) {
                "round square" -> ROUND_SQUARE
                "square" -> SQUARE
                else -> SQUARE
            }
        }
    }
}
