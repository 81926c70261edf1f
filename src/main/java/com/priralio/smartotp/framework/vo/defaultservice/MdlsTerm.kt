/*
 * Wraps a Term as an ITerm, forwarding every interface property to the wrapped term and adding one
 * mutable extra-info string.
 */
package com.priralio.smartotp.framework.vo.defaultservice

import com.priralio.smartotp.framework.vo.term.ITerm
import com.priralio.smartotp.framework.vo.term.Term
import java.io.Serializable

/**
 * mdls 전용 약관객체
 * [termExtInfo] 초기값은 empty.
 */
data class MdlsTerm(val term: Term): ITerm, Serializable {
    /**
     * Declared in the class body, so data-class equals, hashCode and copy ignore it.
     */
    var termExtInfo: String = ""

    /**
     * [ITerm] 인터페이스 구현
     */
    override val type: String get() = term.type
    override val version: String get() = term.version
    override val seq: String get() = term.seq
    /**
     * Writes go to the wrapped Term, so anything holding the same Term sees the change.
     */
    override var isAgree: Boolean
        get() = term.isAgree
        set(isAgree) { term.isAgree = isAgree }
    override val isMandatory: Boolean get() = term.isMandatory
    override val title: String get() = term.title
    override val content: String get() = term.content
}
