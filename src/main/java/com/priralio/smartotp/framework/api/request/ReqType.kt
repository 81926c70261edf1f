/*
 * Lists three push request kinds: normal, marketing and marketing use.
 */
package com.priralio.smartotp.framework.api.request

enum class ReqType {
    NORMAL_PUSH, MARKETING_PUSH, MARKETING_USE_PUSH
}
