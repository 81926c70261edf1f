/*
 * Lets an implementer report a result status of any chosen type.
 */
package com.priralio.smartotp.framework.network.protocol

/**
 * STATUS_CODE is picked by each implementer.
 */
interface IStatusCode<STATUS_CODE> {
    /** 결과 */
    fun getStatusCode(): STATUS_CODE
}
