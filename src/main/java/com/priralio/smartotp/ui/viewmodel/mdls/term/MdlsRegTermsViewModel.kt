/*
 * Sets up the shared MDLS terms flow to request only the REGISTRATION terms under the MDLS_AGREE
 * process type, so the agree call sends isReAgree as false.
 */
package com.priralio.smartotp.ui.viewmodel.mdls.term

import android.app.Application
import com.priralio.smartotp.framework.api.mdls.ReqGetMdlsTerms

class MdlsRegTermsViewModel(application: Application) : MdlsBaseTermsViewModel(application) {

    companion object {
        val TAG = MdlsRegTermsViewModel::class.java.simpleName
    }

    override val processType: ReqGetMdlsTerms.ProcessType
        get() = ReqGetMdlsTerms.ProcessType.MDLS_AGREE
    override val requestTermsType: ReqGetMdlsTerms.RequestTermsType
        get() = ReqGetMdlsTerms.RequestTermsType.REGISTRATION

}
