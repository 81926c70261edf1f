/*
 * Holds a button's text style, size and color states, defaulting to null or zero.
 */
package com.priralio.smartotp.framework.vo

import android.content.res.ColorStateList

import com.priralio.smartotp.gson.Exclude

data class ButtonStyle (
    val textStyle : TextStyle? = null,
    val width : Int = 0,
    val height: Int = 0,
    @Exclude val color : ColorStateList? = null,
)
