/*
 * Wraps a single MobileDriverLicense as the licence info response.
 */
package com.priralio.smartotp.framework.api.mdls

import com.priralio.smartotp.framework.vo.MobileDriverLicense

data class ResGetMdlsInfo(
    // 모바일 운전면허증 정보
    val mobileDriverLicense: MobileDriverLicense
)
