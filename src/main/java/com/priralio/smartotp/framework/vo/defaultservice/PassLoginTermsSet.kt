package com.priralio.smartotp.framework.vo.defaultservice

import java.io.Serializable

class PassLoginTermsSet(private val serviceTerms: MutableList<DefaultServiceTerm>) : Iterable<DefaultServiceTerm>, Serializable{
    /**
     * 모든 필수약관에 대해 체크되었는지 검사함.
     *
     * @return 체크하지 않은 필수항목이 남아 있으면 true.
     */
    fun hasRemainTerms(): Boolean {
        for (term in serviceTerms) {
            if (term.isMandatory && term.isAgree == false) return true
        }
        return false
    }

    override fun iterator(): MutableIterator<DefaultServiceTerm> {
        // Returns the backing list's iterator, so remove() also drops the term from this set.
        return serviceTerms.iterator()
    }
}
