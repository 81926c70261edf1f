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
     * Outside the constructor, so equality ignores it and copy() resets it to empty.
     */
    var termExtInfo: String = ""

    /**
     * [ITerm] 인터페이스 구현
     */
    override fun getType(): String { return term.type }
    override fun getVersion(): String { return term.version }
    override fun getSeq(): String { return term.seq }
    override fun isAgree(): Boolean { return term.isAgree }
    /**
     * Mutates the wrapped Term itself, visible through any other wrapper of it.
     */
    override fun setAgree(isAgree: Boolean) { term.isAgree = isAgree }
    override fun isMandatory(): Boolean { return term.isMandatory }
    override fun getTitle(): String { return term.title }
    override fun getContent(): String { return term.content }
}
