package com.priralio.smartotp.framework.vo.defaultservice

import com.priralio.smartotp.framework.vo.term.ITerm
import com.priralio.smartotp.framework.vo.term.Term
import java.io.Serializable

/**
 * 기본 서비스 전용 약관
 * [isCheckBoxNecessary] 약관동의 처리용 checkbox위치할 view가 필요한지 판단이유
 * [isMandatoryInTermsUI] 비필수약관을 필수약관으로 변경해서 보여줄때 필요한 필드
 */
data class DefaultServiceTerm(val term: Term, val isCheckBoxNecessary: Boolean): ITerm, Serializable {
    /**
     * Declared in the body, so equals, hashCode, toString and copy ignore it, and copy() resets it
     * to false.
     */
    var isMandatoryInTermsUI: Boolean = false

    /**
     * [ITerm] 인터페이스 구현
     */
    override val type: String get() = term.type
    override val version: String get() = term.version
    override val seq: String get() = term.seq
    /**
     * Writes through to the wrapped Term, so every holder of that Term sees the change.
     */
    override var isAgree: Boolean
        get() = term.isAgree
        set(isAgree) { term.isAgree = isAgree }
    override val isMandatory: Boolean get() = term.isMandatory
    override val title: String get() = term.title
    override val content: String get() = term.content
}
