package com.priralio.smartotp.framework.vo.defaultservice

import java.io.Serializable

class CertTermsSet(private val serviceTerms: MutableList<DefaultServiceTerm>) : Iterable<DefaultServiceTerm>, Serializable{
    /**
     * 모든 필수약관에 대해 체크되었는지 검사함.
     *
     * @return 체크하지 않은 필수항목이 남아 있으면 true.
     */
    fun hasRemainTerms(): Boolean {
        for (term in serviceTerms) {
            // Only isMandatory counts here, not isMandatoryInTermsUI; an empty list returns false.
            if (term.isMandatory && term.isAgree == false) return true
        }
        return false
    }

    override fun iterator(): MutableIterator<DefaultServiceTerm> {
        return serviceTerms.iterator()
    }

}
