/*
 * Callback that reports whether authentication succeeded, with optional request details.
 */
package com.priralio.smartotp.ui.certification.signing

import com.priralio.smartotp.framework.vo.auth.AuthRequestInfo

interface AuthResultDelegate {
    fun onResultAuth(isSuccess: Boolean, authRequestInfo: AuthRequestInfo?)
}
