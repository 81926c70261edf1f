/*
 * Decodes a Base64 UTF-8 string, URL-decodes the result, logs it and passes it to the fragment's
 * move2VasDetail.
 */
package com.priralio.smartotp.ui.MainFragment.MainServiceObject

import com.priralio.smartotp.util.*
import android.util.Base64
import java.net.URLDecoder

internal class MoveExternalSvcAction2(
    private val bridge: BaseVasContentFragment.VasWebScriptBridge,
    private val url: String
) : () -> Unit {
    override fun invoke() {
        // runCatching swallows malformed Base64, bad percent escapes and any exception thrown by
        // move2VasDetail, so a failure does nothing and shows no error.
        runCatching {
            bridge.fragment.apply {
                var decodedUrl: String = String(Base64.decode(url, Base64.DEFAULT), Charsets.UTF_8)
                decodedUrl = URLDecoder.decode(decodedUrl, "UTF-8")
                "moveExternalSvc: $decodedUrl".dbg()
                move2VasDetail(decodedUrl)
            }
        }
    }
}
