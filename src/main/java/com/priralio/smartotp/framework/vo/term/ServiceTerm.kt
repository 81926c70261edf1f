/*
 * Adds an existence flag and a re-agreement mode to a Term it forwards to; termType is parsed from
 * type once, on first read.
 */
package com.priralio.smartotp.framework.vo.term

import com.priralio.smartotp.framework.constants.TermType
import java.io.Serializable

class ServiceTerm(
    term: Term,
    val isExist: Boolean
) : ITerm by term, Serializable {
    enum class ReAgreeType { PRE_AUTH, POST_AUTH, NONE }

    private val termTypeLazy = lazy { TermType.fromString(type) }

    val termType get() = termTypeLazy.value
    var reAgreeType = ReAgreeType.NONE
}
