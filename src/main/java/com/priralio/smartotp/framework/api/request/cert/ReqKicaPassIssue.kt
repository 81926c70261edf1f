package com.priralio.smartotp.framework.api.request.cert

open class ReqKicaPassIssue {
    /**
     * Nullable, so null can be sent as distinct from the default false.
     */
    var isTryReissue: Boolean? = false //true and false(default)
}
