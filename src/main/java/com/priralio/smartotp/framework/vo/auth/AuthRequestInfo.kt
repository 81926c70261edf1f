/*
 * Describes the kinds of authentication request as a closed set of immutable data holders, so a
 * `when` over an AuthRequestInfo can be exhaustive without an else branch. Each subclass carries
 * only the fields its request kind needs. The sealed parent implements Serializable, so every
 * subclass can be written by Java serialization, provided each field type is serializable too.
 */
package com.priralio.smartotp.framework.vo.auth

import com.priralio.smartotp.framework.constants.DefaultServiceId
import com.priralio.smartotp.framework.constants.VasProcessType
import com.priralio.smartotp.framework.constants.mdls.VerifyJobCode
import java.io.Serializable

sealed class AuthRequestInfo : Serializable {
    /**
     * Only the first five strings are required. The two flags default to false, and fidoTrdNo and
     * verifyJobJode have defaults, so callers can omit them.
     */
    data class IdentificationInfo(
        val serviceId: String,
        val compName: String,
        val cpName: String,
        val transactionId: String,
        val policyId: String,
        val isRequireEvmevikAuth: Boolean = false,
        val isRequireMdlsAuth: Boolean = false,
        val fidoTrdNo: String="",
        val verifyJobJode : VerifyJobCode? = null,
    ) : AuthRequestInfo()

    /**
     * The ctn field has a default, so a caller can build this with compName alone.
     */
    data class PassLoginInfo(
        val compName: String,
        val ctn: String = "" ,
    ) : AuthRequestInfo()

    data class PassCertInfo(
        val compName: String
    ) : AuthRequestInfo()

    data class VasInfo(
        val title: String,
        val price: String,
        val processType: VasProcessType,
    ) : AuthRequestInfo()

    data class VasReAgreeInfo(
        val title: String,
    ) : AuthRequestInfo()

    data class DefaultServiceJoinInfo(
        val defaultService: DefaultServiceId,
    ) : AuthRequestInfo()

    /**
     * Unlike IdentificationInfo, verifyJobJode here is non-null and has no default, so every
     * caller must supply it.
     */
    data class MdlsIdentificationInfo(
        val cpTransactionId: String,
        val mdlsTransactionId: String,
        val agentName: String,
        val merchantName: String,
        val branchName: String,
        val verifyJobJode : VerifyJobCode,
    ) : AuthRequestInfo()

}
