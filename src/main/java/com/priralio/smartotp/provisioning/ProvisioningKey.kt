/*
 * Holds string constants, grouped into nested objects for each provisioning flow, that serve as
 * keys for values passed into and returned from those flows. Outside SiteUrlKey, each constant's
 * value equals its own name. So several groups share identical strings such as "VAS_CD" and
 * "IS_FROM_SDK", and a key written through one group matches the same entry read through another.
 */
package com.priralio.smartotp.provisioning

object ProvisioningKey {

    /**
     * Unlike the other groups, these values are short camelCase strings rather than copies of the
     * constant names; PUPUP maps to "popup".
     */
    object SiteUrlKey {
        const val APP: String = "app"
        const val EVENT_PUSH: String = "eventPush"
        const val ETC_PUSH: String = "etcPush"
        const val PUPUP: String = "popup"
        const val VAS_PUSH: String = "vasPush"

        const val AUTH: String = "auth"
        const val FREE_CP: String = "freeCp"
        const val DETAIL_CP: String = "detailCp"
    }
    
    object MoveVASSetting {
        const val VAS_CD: String = "VAS_CD"
        const val IS_FROM_SDK: String = "IS_FROM_SDK"
        const val RES_VAS_CHANGED_STATE: String = "RES_VAS_CHANGED_STATE"
    }
    object VasCheckNeedTermsReAgree {
        const val VAS_CD: String = "VAS_CD"
        const val RES_IS_EXIST_MANDATORY: String = "RES_IS_EXIST_MANDATORY"
    }
    object VasChangeMultiCtn {
        const val VAS_CD: String = "VAS_CD"
        const val IS_FROM_SDK: String = "IS_FROM_SDK"
    }


    object VasRetract {
        const val VAS_CD: String = "VAS_CD"
        const val IS_FROM_SDK: String = "IS_FROM_SDK"
    }

    object ExternalServiceJoin {
        const val EXTERNAL_SVC_ID: String = "EXTERNAL_SVC_ID"
        const val SUB_SITE_URL: String = "SUB_SITE_URL"
        const val JOIN_TYPE: String = "JOIN_TYPE"
        const val IS_FROM_SDK: String = "IS_FROM_SDK"
        const val JOIN_FROM_GA_PATH: String = "JOIN_FROM_GA_PATH"
    }
    object VasInfo {
        const val VAS_CD: String = "VAS_CD"
        const val IS_FROM_SDK: String = "IS_FROM_SDK"
    }
    object AuthenticateFromSDKHelper {
        const val VAS_CD: String = "VAS_CD"
        const val IS_FROM_SDK: String = "IS_FROM_SDK"
    }
    object AuthenticateGetDeviceInfo {
        /**
         * Key under which AuthenticateGetDeviceInfoDelegate.getResultBundle puts the serialized
         * AuthRequestInfo.
         */
        const val RES_AUTH_REQUEST_INFO: String = "RES_AUTH_REQUEST_INFO"
        const val IS_SHOW_AUTN_END: String = "IS_SHOW_AUTN_END"

    }
}
