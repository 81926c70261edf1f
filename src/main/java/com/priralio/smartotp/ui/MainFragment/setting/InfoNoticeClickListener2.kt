/*
 * Tap handler for an info-notice banner. It logs an event with the banner's code, then opens the
 * banner through PassUICompat.startInfoNoti.
 */
package com.priralio.smartotp.ui.MainFragment.setting

import android.view.View
import com.priralio.smartotp.framework.vo.auth.CardBanner
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.GAPATH
import com.priralio.smartotp.ui.common.PassUICompat
import com.priralio.smartotp.ui.common.PassUIRequestCode

internal class InfoNoticeClickListener2(
    private val index: Int,
    private val totalFragment: MainTotalFragment,

    private val list:List<CardBanner>

) : View.OnClickListener {

    override fun onClick(v: View) {
        // Defaulting vasCd to "" keeps the event code and the GA path free of "null".
        val vasCd : String = list[index].vasCd ?: ""
        totalFragment.googleAnalytics(GA.GA.strCode, String.format(GA.ALL_INFO_NOTICE_CLICK.strCode, vasCd))
        // Null link and title become "". The start path gets the "_freeCp" suffix.
        PassUICompat.startInfoNoti(
            totalFragment, vasCd, list[index].vasLinkUrl ?: "", list[index].bannerTitle ?: "",
            String.format(GAPATH.ALL_INFO_VAS_CD.strGAPath, vasCd),totalFragment.dataManager.appStartPath + "_freeCp", PassUIRequestCode.NONE.ordinal
        )
    }
}
