/*
 * Wraps the external service ID strings in one immutable value, in list order.
 */
package com.priralio.smartotp.framework.api.response

data class ResGetExternalSvcList(val externalSvcIdList: List<String>)
