/*
 * Sends a tap to MainTotalFragment.onAssetClick, passing the vasCd, cardType and cardSeq of the
 * CardBanner at the captured index, with each null mapped to an empty string.
 */
package com.priralio.smartotp.ui.MainFragment.setting

import android.view.View
import com.priralio.smartotp.framework.vo.auth.CardBanner

internal class MainTotalAssetClickListener2(
    private val index: Int,
    private val fragment: MainTotalFragment,
    private val list: List<*>
) :
    View.OnClickListener {
    override fun onClick(view: View) {
        // The element at index must be a CardBanner in range of the captured list, or the cast or
        // lookup throws.
        fragment.onAssetClick(
            assetsVasCd = (list[index] as CardBanner).vasCd.orEmpty(),
            assetsVasLinkUrl = (list[index] as CardBanner).cardType.orEmpty(),
            assetsCardSeq = (list[index] as CardBanner).cardSeq.orEmpty()
        )
    }
}
