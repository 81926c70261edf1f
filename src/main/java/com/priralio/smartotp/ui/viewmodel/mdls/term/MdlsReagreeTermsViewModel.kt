/*
 * Sets up the shared MDLS terms flow for re-agreement: the MDLS_REAGREE process type makes the
 * agree request send isReAgree as true, and all terms are requested.
 */
package com.priralio.smartotp.ui.viewmodel.mdls.term

import android.app.Application
import com.priralio.smartotp.framework.api.mdls.ReqGetMdlsTerms

class MdlsReagreeTermsViewModel(application: Application) : MdlsBaseTermsViewModel(application) {

    companion object {
        val TAG = MdlsReagreeTermsViewModel::class.java.simpleName
    }

    override val processType: ReqGetMdlsTerms.ProcessType
        get() = ReqGetMdlsTerms.ProcessType.MDLS_REAGREE
    override val requestTermsType: ReqGetMdlsTerms.RequestTermsType
        get() = ReqGetMdlsTerms.RequestTermsType.ALL

}
