/*
 * Ties each default service id to a title string resource and a report id, with a reverse lookup
 * from the service id.
 */
package com.priralio.smartotp.framework.constants

import com.priralio.smartotp.R

enum class DefaultServiceId(val serviceId: String, val titleResourceId: Int, val gaReportId: String) {
    PASS_CERTIFICATE("00", R.string.pass_certification, "99"),
    /** 로그인 : 01 */
    PASS_LOGIN("01", R.string.pass_login_title, "98"),
    PASS_MDLS("02", R.string.mdls_name, "97");

    companion object {
        fun fromServiceId(serviceId: String): DefaultServiceId? {
            // An empty id returns null before the scan; an unknown id such as "03" also ends in
            // null after the loop.
            if(serviceId.isEmpty()) return null
            for (type in values()) {
                if (type.serviceId == serviceId) return type
            }
            return null
        }
    }
}
