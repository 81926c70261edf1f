/*
 * Base request body for MDLS calls: svcId and uuid become JSON fields, while the two app-user
 * values go to Request.
 */
package com.priralio.smartotp.framework.network.protocol.mdls

import com.google.gson.annotations.SerializedName
import com.priralio.smartotp.framework.network.protocol.Request

open class MdlsRequest(
    appUserId: String,
    appUserPartIdx: String,

    @SerializedName("svcId")
    val svcId: String,

    @SerializedName("uuid")
    val uuid: String
): Request(
    appUserId,
    appUserPartIdx,
    ""
) {
}
