/*
 * Bridges the callback-based ApiListener to a suspended coroutine. When the push-link call reports
 * back, the whole Result resumes the stored continuation unchanged, whether it succeeded or
 * failed.
 */
package com.priralio.smartotp.ui

import com.priralio.smartotp.framework.api.ApiListener
import com.priralio.smartotp.framework.api.Result
import com.priralio.smartotp.framework.network.protocol.vcs.VcsPushLink
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class MainActivityPushLinkResultListener<T>(
    private val continuation: Continuation<Any?>,
) : ApiListener<VcsPushLink.ResVcsPushLink> {
    override fun onResult(
        requestId: Int,
        result: Result<VcsPushLink.ResVcsPushLink>,
    ) {
        continuation.resume(result)
    }
}
