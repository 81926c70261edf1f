package com.priralio.smartotp.ui.common.fontViews

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * 앱 공통 텍스트 (레이아웃과 바인딩에서 쓰는 이름)
 */
open class PassTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr)
