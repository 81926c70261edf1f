/*
 * Holds the result of an app state check as an immutable data class: an auth request, update, user
 * and current state values, and a market URL. Each of these is nullable.
 */
package com.priralio.smartotp.framework.api.response

import com.priralio.smartotp.framework.constants.AppCurrentState
import com.priralio.smartotp.framework.constants.AppUpdateState
import com.priralio.smartotp.framework.constants.AppUserState
import com.priralio.smartotp.framework.vo.auth.AuthRequestInfo

/**
 * Only isRequireTermsReAgree is non-null. It falls back to false when the constructor omits it.
 */
data class ResCheckAppState(
    val authRequestInfo: AuthRequestInfo?,                  // authRequestInfo
    val appUpdateState: AppUpdateState?,            // AppUpdateState
    val appUserState: AppUserState?,                // AppUserState
    val appCurrentState: AppCurrentState?,          // AppCurrentState
    val marketUrl: String?,
    val isRequireTermsReAgree: Boolean = false           // 약관 재동의 안내
)
