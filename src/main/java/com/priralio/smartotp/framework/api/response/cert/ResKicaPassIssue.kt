/*
 * Holds a nullable certificate issue result, null until something assigns it.
 */
package com.priralio.smartotp.framework.api.response.cert

import com.priralio.smartotp.framework.vo.certification.Certification

class ResKicaPassIssue {
    var issueResult : Certification.IssueCertificationInfo? = null
}
