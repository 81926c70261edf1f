package com.priralio.smartotp.ui.common.terms

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.vo.term.ITerm

/**
 * [ITerm] 서비스 약관을 감싸는 자식 항목 클래스입니다.
 *
 * @param T : [ITerm] 서비스 약관
 * @property isVisibleCheckBox 체크박스 표시 여부
 * @property isAppendKind 약관 종류 표시 여부
 * @property isAccent 중요 표시 여부
 * @property isVisibleRightArrow 우측 화살표 표시 여부
 */
open class TermChildItem<T : ITerm>(val term: T, val isVisibleCheckBox: Boolean = true, val isAppendKind: Boolean = true, val isAccent: Boolean = false, val isVisibleRightArrow: Boolean = false) : BaseObservable(),
    TermItemInterface {

    /**
     * 자식 객체에서 화면에 표시할 텍스트를 문자열로 반환합니다.
     *
     * @param context
     * @return 문자열(CharSequence)
     */
    override fun getTitle(context: Context): CharSequence {
        var title = ""

        // 본문에 표시되는 약관명에 필수, 선택 문구추가
        if (isAppendKind) {
            val kindText: String = if (term.isMandatory) {
                context.getString(R.string.intro_terms_necessary)
            } else {
                context.getString(R.string.intro_terms_optional)
            }
            title += "$kindText "
        }
        // Always ends with one space. For example, a term titled "  Privacy  " with isAppendKind
        // gives "<kind> Privacy ".
        title += term.title.trim() + " "

        // Without accent the result is a plain String with no spans.
        return if (!isAccent) {
            title
        } else {
            val span = SpannableStringBuilder(title)
            // The color covers the whole title, including the kind prefix and the trailing space.
            span.setSpan(ForegroundColorSpan(ResourcesCompat.getColor(context.resources, R.color.colorPink1, null)), 0, title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            span
        }
    }

    /**
     * 서비스약관 동의 여부(Boolean)를 반환합니다.
     */
    override var isAgree: Boolean
        get() = term.isAgree

    /**
     * 서비스약관 동의 여부(Boolean)를 설정합니다.
     * [isAgree]
     */
        @Bindable
        set(isAgree) {
        // An unchanged value returns early, so no change is notified and two-way binding cannot
        // loop on its own update.
        if (term.isAgree == isAgree) {
            return
        }

        term.isAgree = isAgree
        notifyPropertyChanged(1) // 동의 여부 변경 알림
    }

    /**
     * 해제 시 호출되는 함수입니다.
     */
    override fun onCleared() {
        // 아무것도 하지 않음
    }
}
