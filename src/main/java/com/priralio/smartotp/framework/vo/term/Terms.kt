/*
 * Converts term lists from several network responses into term objects. Each function walks its
 * input in order and drops any entry whose required fields are null or empty, or whose number is
 * null. It then wraps a new Term in a holder type specific to that response. Flags arrive as
 * strings and become Booleans only on an exact match, so anything other than "Y", or "M" for the
 * mandatory flag in the QR and Mdls paths, gives false. The functions keep no shared state, and
 * each call returns a fresh list that is empty when no entry passes the checks.
 */
package com.priralio.smartotp.framework.vo.term

import com.priralio.smartotp.framework.network.protocol.GetTerms
import com.priralio.smartotp.framework.network.protocol.certification.GetCertTerms
import com.priralio.smartotp.framework.network.protocol.mdls.GetMdlsTermsInfo
import com.priralio.smartotp.framework.network.protocol.passlogin.GetPassLoginTerms
import com.priralio.smartotp.framework.network.protocol.qrcheckin.GetQRCheckInTerms
import com.priralio.smartotp.framework.network.protocol.vas.GetExternalSvcTerms
import com.priralio.smartotp.framework.vo.defaultservice.DefaultServiceTerm
import com.priralio.smartotp.framework.vo.defaultservice.MdlsTerm
import java.util.Locale

object Terms {
    /**
     * Requires seq, version, title, content and type to be non-empty. necessary, agreeYn and
     * checkBoxNecessary may be null and then become false. The comparisons are case-sensitive, so
     * necessary = "y" gives isMandatory false.
     */
    fun fromLogin(loginTerms: List<GetPassLoginTerms.LoginTerm>): ArrayList<DefaultServiceTerm> {
        val terms = ArrayList<DefaultServiceTerm>()

        loginTerms.forEach { loginTerm ->
            val term = with(loginTerm) {
                if (!seq.isNullOrEmpty() &&
                    !version.isNullOrEmpty() &&
                    !title.isNullOrEmpty() &&
                    !content.isNullOrEmpty() &&
                    !type.isNullOrEmpty()
                ) {
                    DefaultServiceTerm(
                        term = Term(
                            seq = seq,
                            version = version,
                            title = title,
                            content = content,
                            type = type,
                            isMandatory = "Y" == necessary,
                            isAgree = "Y" == agreeYn
                        ),
                        isCheckBoxNecessary = "Y" == checkBoxNecessary
                    )
                } else null
            }

            // Dropped entries leave no gap, so once anything is skipped the output positions no
            // longer match the input positions.
            if (term != null) terms.add(term)
        }

        return terms
    }

    /**
     * Uses the same filter as fromLogin, but wraps each Term in a ServiceTerm whose isExist comes
     * from existYn.
     */
    fun fromRp(rpTerms: List<GetTerms.RPTerm>): List<ServiceTerm> {
        val terms = ArrayList<ServiceTerm>()

        rpTerms.forEach { rpTerm ->
            val term = with(rpTerm) {
                if (!seq.isNullOrEmpty() &&
                    !version.isNullOrEmpty() &&
                    !title.isNullOrEmpty() &&
                    !content.isNullOrEmpty() &&
                    !type.isNullOrEmpty()
                ) {
                    ServiceTerm(
                        term = Term(
                            seq = seq,
                            version = version,
                            title = title,
                            content = content,
                            type = type,
                            isMandatory = "Y" == necessary,
                            isAgree = "Y" == agreeYn
                        ),
                        isExist = "Y" == existYn
                    ).apply {
                        // rpTerm is named explicitly because inside apply the implicit receiver is
                        // the new ServiceTerm. An explicit reAccpType takes priority over
                        // necessary. For example, "01" gives POST_AUTH even when necessary is "Y".
                        // A null or other code falls back to necessary: "Y" gives PRE_AUTH and "N"
                        // gives NONE.
                        reAgreeType = when (rpTerm.reAccpType) {
                            "00" -> ServiceTerm.ReAgreeType.PRE_AUTH
                            "01" -> ServiceTerm.ReAgreeType.POST_AUTH
                            else -> if ("Y" == rpTerm.necessary) ServiceTerm.ReAgreeType.PRE_AUTH else ServiceTerm.ReAgreeType.NONE
                        }
                    }
                } else null
            }

            if (term != null) terms.add(term)
        }

        return terms
    }

    /**
     * Applies the same required fields and flag mapping as fromLogin, over the certification
     * response items.
     */
    fun fromCert(certTerms: List<GetCertTerms.CertTerm>): ArrayList<DefaultServiceTerm> {
        val terms = ArrayList<DefaultServiceTerm>()

        certTerms.forEach { certTerm ->
            val term = with(certTerm) {
                if (!seq.isNullOrEmpty() &&
                    !version.isNullOrEmpty() &&
                    !title.isNullOrEmpty() &&
                    !content.isNullOrEmpty() &&
                    !type.isNullOrEmpty()
                ) {
                    DefaultServiceTerm(
                        term = Term(
                            seq = seq,
                            version = version,
                            title = title,
                            content = content,
                            type = type,
                            isMandatory = "Y" == necessary,
                            isAgree = "Y" == agreeYn
                        ),
                        isCheckBoxNecessary = "Y" == checkBoxNecessary
                    )
                } else null
            }

            if (term != null) terms.add(term)
        }

        return terms
    }

    /**
     * No agreement value is read here, so every resulting Term keeps isAgree false.
     */
    fun fromVas(vasTerms: List<GetExternalSvcTerms.VasTerm>): List<VasTerm> {
        val terms = ArrayList<VasTerm>()

        vasTerms.forEach { vasTerm ->
            val term = with(vasTerm) {
                if (!seq.isNullOrEmpty() &&
                    !version.isNullOrEmpty() &&
                    !title.isNullOrEmpty() &&
                    !content.isNullOrEmpty() &&
                    !type.isNullOrEmpty()
                ) {
                    VasTerm(
                        term = Term(
                            seq = seq,
                            version = version,
                            title = title,
                            content = content,
                            type = type,
                            isMandatory = "Y" == necessary
                        )
                    ).also {
                        // withdrawYn is upper-cased with a fixed locale before the compare, so "y"
                        // also counts as withdrawn, unlike the case-sensitive flags elsewhere. A
                        // null value gives false.
                        it.isWithdraw = "Y" == withdrawYn?.uppercase(Locale.KOREA)
                    }
                } else null
            }

            if (term != null) terms.add(term)
        }

        return terms
    }

    /**
     * termNecessary is required here, unlike the other paths, and isMandatory is true only when it
     * upper-cases to "M". isAgree stays false. termNumber becomes seq through toString, so 3
     * becomes "3".
     */
    fun fromQRCheckIn(qrcheckInTerms: List<GetQRCheckInTerms.Contents>): List<QRCheckInTerm> {
        val terms = ArrayList<QRCheckInTerm>()

        qrcheckInTerms.forEach { vasTerm ->
            with(vasTerm) {
                if (!termContents.isNullOrEmpty() &&
                    !termNecessary.isNullOrEmpty() &&
                    !termTitle.isNullOrEmpty() &&
                    !termType.isNullOrEmpty() &&
                    !termVersion.isNullOrEmpty() &&
                    termNumber != null
                ) {
                    QRCheckInTerm(
                        term = Term(
                            seq = termNumber.toString(),
                            isMandatory = "M" == termNecessary.uppercase(Locale.KOREA),
                            version = termVersion,
                            title = termTitle,
                            content = termContents,
                            type = termType
                        )
                    )
                } else null
            }?.let { term ->
                terms.add(term)
            }
        }

        return terms
    }

    /**
     * termSeq only has to be non-null and is passed through toInt() then toString() to form seq.
     * termNecessary is compared to "M" without changing case, and termAgreeYn to "Y". Either flag
     * may be null, which gives false.
     */
    fun fromMdls(mdlsTerms: List<GetMdlsTermsInfo.ResGetMdlsTermsInfo.MdlsTermsInfo>): List<MdlsTerm> {
        val terms = ArrayList<MdlsTerm>()

        mdlsTerms.forEach { mdlsTerm ->
            val term = with(mdlsTerm) {
                if (termSeq != null &&
                    !termVersion.isNullOrEmpty() &&
                    !termTitle.isNullOrEmpty() &&
                    !termContents.isNullOrEmpty() &&
                    !termType.isNullOrEmpty()
                ) {
                    MdlsTerm(
                        term = Term(
                            seq = termSeq.toInt().toString(),
                            version = termVersion,
                            title = termTitle,
                            content = termContents,
                            type = termType,
                            isMandatory = "M" == termNecessary,
                            isAgree = "Y" == termAgreeYn
                        )
                    )
                } else null
            }

            // Entries that fail the checks are skipped in the same way as in the other converters.
            if (term != null) terms.add(term)
        }

        return terms
    }
}
