/*
 * Handles a tap on a financial list entry. It reads the entry at the stored index, logs an
 * analytics event for it, then passes the entry's fields to PassUICompat.startFinance.
 */
package com.priralio.smartotp.ui.MainFragment.setting

import android.view.View
import com.priralio.smartotp.framework.network.protocol.vas.FinancialList
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.GAPATH
import com.priralio.smartotp.ui.common.PassUICompat
import com.priralio.smartotp.ui.common.PassUIRequestCode
import kotlin.jvm.internal.Ref

internal class FinancialClickListener1(
    private val index: Int,
    private val totalFragment: MainTotalFragment,

    private val list:ArrayList<*>,
    private val item: Any?

) : View.OnClickListener {

    override fun onClick(v: View) {
        // The entry is read when the tap happens, not when the listener is built. The label falls
        // back to finTitle when vasCd is null; if both are null, String.format writes "null".
        val s = (list[index] as FinancialList.FinancialData).vasCd ?: (list[index] as FinancialList.FinancialData).finTitle

        totalFragment.googleAnalytics(GA.GA.strCode,
            String.format(GA.ALL_FINANCE_CLICK.strCode, s))

        // Each field is cast to FinancialData, so list[index] must hold that type. Null fields
        // become empty strings.
        PassUICompat.startFinance(
            totalFragment, (list[index] as FinancialList.FinancialData).vasCd ?: "", (list[index] as FinancialList.FinancialData).linkType ?: "", (list[index] as FinancialList.FinancialData).finTitle ?: "", (list[index] as FinancialList.FinancialData).linkUrl ?: "",
            String.format(GAPATH.ALL_SVC_VAS_CD.strGAPath, (list[index] as FinancialList.FinancialData).vasCd ?: ""), PassUIRequestCode.NONE.ordinal
        )
    }
}
