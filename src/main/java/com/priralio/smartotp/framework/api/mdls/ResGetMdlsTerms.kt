/*
 * Holds the list of terms entries that an mdls terms response returns.
 */
package com.priralio.smartotp.framework.api.mdls

import com.priralio.smartotp.framework.network.protocol.mdls.GetMdlsTermsInfo

data class ResGetMdlsTerms(
    val termList: List<GetMdlsTermsInfo.ResGetMdlsTermsInfo.MdlsTermsInfo>,
)
