package com.priralio.smartotp.framework.vo

import android.content.res.ColorStateList
import com.priralio.smartotp.gson.Exclude

/**
 *
 * text Stringalization 할 값, UI에 직접 들어가는 값
 * size Text Content의 크기
 * color Text Content의 Color. Default는 null
 * style Font 서체스타일. Default는 Regular
 */
data class TextStyle(
        val text: CharSequence = "",
        val size: Int = 0,
        @field:Exclude val color: ColorStateList? = null,
        val style: FontStyle = FontStyle.REGULAR
)
