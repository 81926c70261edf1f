/*
 * Decodes a Base64, URL-encoded UTF-8 link and opens it through PassUICompat.startFinance. The
 * service code, link type, title from the data manager and the fragment's analytics path are
 * passed along with it.
 */
package com.priralio.smartotp.ui.MainFragment.MainServiceObject

import com.priralio.smartotp.util.*
import android.util.Base64
import com.priralio.smartotp.ui.common.PassUICompat
import java.net.URLDecoder

internal class MoveExternalSvcFinanceAction(
    private val bridge: BaseVasContentFragment.VasWebScriptBridge,
    private val url: String?,
    private val vasCd: String?,
    private val linkType: String?
) : () -> Unit {
    override fun invoke() {
        // A null url ends the action before any decoding or navigation.
        url ?: return
        // The logging decode runs first, so a malformed link throws there and runCatching swallows
        // it before startFinance is reached; errors from startFinance are swallowed too.
        runCatching {
            "url : ${
                URLDecoder.decode(
                    String(
                        Base64.decode(
                            url,
                            Base64.DEFAULT
                        ), Charsets.UTF_8
                    ), "UTF-8"
                )
            }".dbg()
            // The link is decoded a second time in the same way. A null vasCd or linkType becomes
            // "", and a missing service info gives an empty title.
            PassUICompat.startFinance(
                bridge.fragment, vasCd ?: "", linkType ?: "",
                bridge.fragment.dataManager.getExternalSvcInfo(vasCd)?.title ?: "",
                URLDecoder.decode(
                    String(
                        Base64.decode(
                            url, Base64.DEFAULT
                        ), Charsets.UTF_8
                    ), "UTF-8"
                ), bridge.fragment.strGaPath, 0
            )
        }
    }
}
