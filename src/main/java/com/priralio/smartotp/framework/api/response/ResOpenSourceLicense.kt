/*
 * Response wrapper holding a required read-only list of open source license entries.
 */
package com.priralio.smartotp.framework.api.response

import com.priralio.smartotp.framework.vo.setting.OpenSourceLicense

data class ResOpenSourceLicense (
    val openSourceLicenses: List<OpenSourceLicense>
)
