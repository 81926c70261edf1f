/*
 * Handles a tap on a service icon. It logs an analytics event chosen by the paid flag, then opens
 * the service through PassUICompat.startVAS. Both steps are keyed by vasInfo.serviceId.
 */
package com.priralio.smartotp.ui.MainFragment.setting

import android.view.View
import com.priralio.smartotp.framework.vo.VasInfo
import com.priralio.smartotp.ui.ProcessType
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.GAPATH
import com.priralio.smartotp.ui.common.PassUICompat
import com.priralio.smartotp.ui.common.PassUIRequestCode

internal class ExternalSvcClickListener1(private val isPaid: Boolean, private val vasInfo: VasInfo, private val totalFragment: MainTotalFragment) :
    View.OnClickListener {
    override fun onClick(v: View) {
        // isPaid only chooses which format string receives the service id. The launch below runs
        // in both cases.
        if (isPaid) {
            totalFragment.googleAnalytics(GA.GA.strCode, String.format(GA.ALL_SVC_PAIDICON_CLICK.strCode, vasInfo.serviceId))
        } else {
            totalFragment.googleAnalytics(GA.GA.strCode, String.format(GA.ALL_SVC_FREEICON_CLICK.strCode, vasInfo.serviceId))
        }

        // The appended suffix makes the start path, for example, "home_detailCp" when appStartPath
        // is "home".
        PassUICompat.startVAS(
            totalFragment, ProcessType.MOVE, null,
            vasInfo.serviceId, vasInfo.vasLinkUrl,
            false, String.format(GAPATH.ALL_SVC_VAS_CD.strGAPath, vasInfo.serviceId), PassUIRequestCode.NONE.ordinal, totalFragment.dataManager.appStartPath + "_detailCp"
        )
    }
}
