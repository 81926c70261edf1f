/*
 * Holds a layout's width, height and color states, defaulting to zero or null.
 */
package com.priralio.smartotp.framework.vo

import android.content.res.ColorStateList

import com.priralio.smartotp.gson.Exclude

data class LayoutStyle (
    val width : Int = 0,
    val height: Int = 0,
    @Exclude val color : ColorStateList? = null
)
