/*
 * Approval and deletion each have request, in-progress and complete states, which Gson reads from
 * their seven-digit codes.
 */
package com.priralio.smartotp.framework.constants.mdls

import com.google.gson.annotations.SerializedName

/**
 * 제휴앱 연동상태 ( 1016 )
 */
enum class CpStatusCode {
    @SerializedName("1016001") REQ_APPROVAL,
    @SerializedName("1016002") PRG_APPROVAL,
    @SerializedName("1016003") COMP_APPROVAL,
    @SerializedName("1016004") REQ_DELETE,
    @SerializedName("1016005") PRG_DELETE,
    @SerializedName("1016006") COMP_DELETE
}
