package com.priralio.smartotp.ui.common.terms

import android.content.Context

/**
 * The default accessors return false and ignore writes, so only overriding classes keep expand or
 * parent-expand state.
 */
interface TermItemInterface {

    /**
     * title 최상위 카테고리 명에 대한 프로퍼티.
     */
    fun getTitle(context: Context): CharSequence

    /**
     * isExpand 항목의 확장 상태에 대한 프로퍼티.
     */
    var isExpand: Boolean
        get() = false
        set(isExpand) {}

    /**
     * isAgree 항목 체크 여부에 대한 프로퍼티.
     */
    var isAgree: Boolean

    /**
     * isExpandable 항목의 확장 가능한 여부에 대한 프로퍼티.
     */
    val isExpandable: Boolean
        get() = false


    /**
     * isParentExpand 는 부모(Group) 의 펼침 여부를 판단하기 위한 프로퍼티.
     */
    var isParentExpand: Boolean
        get() = false
        set(isParentExpand) {}


    /**
     * 해당 뷰 모델이 해제 된다.
     */
    fun onCleared()
}
