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
    override fun getType(): String { return term.type }
    override fun getVersion(): String { return term.version }
    override fun getSeq(): String { return term.seq }
    override fun isAgree(): Boolean { return term.isAgree }
    /**
     * Writes through to the wrapped Term, so every holder of that Term sees the change.
     */
    override fun setAgree(isAgree: Boolean) { term.isAgree = isAgree }
    override fun isMandatory(): Boolean { return term.isMandatory }
    override fun getTitle(): String { return term.title }
    override fun getContent(): String { return term.content }
}
