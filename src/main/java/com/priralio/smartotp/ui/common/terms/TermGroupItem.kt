package com.priralio.smartotp.ui.common.terms

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import com.priralio.smartotp.R

/**
 * TermGroupItem은 약관 리스트에서 상위 레벨을 나타내는 클래스 이다.
 *
 * 가장 상위 레벨인 1depth 그룹과 2depth 그룹에 사용된다.
 *
 * List<T> 인 T는 상위 레벨에 대응되는 하위 레벨의 자식 아이템을 나타내는 타입이다.
 */
open class TermGroupItem<T>(
    val title: CharSequence,
    val isAppendKind: Boolean = true,
    val isMandatory: Boolean = false,
    val isAccent: Boolean = false,
    val termsList: List<T>
        ) : BaseObservable(), TermItemInterface where T : TermItemInterface {

    private var expanded: Boolean = false

    @get:Bindable
    override var isAgree: Boolean
        get() {
            // Returns true only when every child agrees; an empty termsList gives false.
            var agree = false
            termsList.forEach {
                agree = it.isAgree
                if(!agree) {
                    return agree
                }
            }
            return agree
        }
        /**
         * isAgree 동의 여부 변경.
         *
         * 해당 블록 아이템의 상태 전체에 대한 업데이트 주체이기 때문에 setter 로 구현.
         *
         * @param isAgree 동의 여부.
         */
        set(isAgree) {
            // When some children agree and some do not, the aggregate is already false, so setting
            // false changes no child.
            if(this.isAgree == isAgree)
                return

            // With an empty termsList nothing changes, and the getter still returns false after
            // setting true.
            termsList.forEach {
                it.isAgree = isAgree
            }
        }

    @get:Bindable
    override var isExpand
        get() = expanded
        set(isExpand) {
            // Children are told about isParentExpand only on a real change of this group's state.
            if(expanded == isExpand)
                return
            expanded = isExpand
            termsList.forEach {
                it.isParentExpand = expanded
            }
            notifyPropertyChanged(4)
        }

    override val isExpandable: Boolean
        get() = true

    override fun onCleared() {

    }

    override fun getTitle(context: Context): CharSequence {
        // Example: title " Location " with isAppendKind and isMandatory gives the necessary tag, a
        // space, "Location" and one trailing space.
        var title: CharSequence = this.title.trim()
        val tagStr = if(isAppendKind) {
            "${if(isMandatory) context.getString(R.string.intro_terms_necessary) else context.getString(R.string.intro_terms_optional) } "
        } else ""
        title = "$tagStr$title "                // 마지막 여백 처리
        // The color span covers the whole string, including the tag and the trailing space.
        if(isAccent) {
            val len = title.length
            title = SpannableStringBuilder(title).apply {
                setSpan(
                    ForegroundColorSpan(ResourcesCompat.getColor(context.resources, R.color.colorPink1, null)),
                    0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        return title
    }
}
