/*
 * Gson maps three-digit license check result codes to these constants, and each constant also
 * keeps its code in code for use outside JSON. Every code starting with 0 has a NORMAL name. Codes
 * in the 100s name a license that is invalid, does not match, is lost or was reissued. 999 is the
 * catch-all for any other error.
 */
package com.priralio.smartotp.framework.constants.mdls

import com.google.gson.annotations.SerializedName

enum class CheckLicenseTruthCode(val code: String) {
    @SerializedName("000") NORMAL("000"),
    @SerializedName("001") NORMAL_DELAY("001"),
    @SerializedName("002") NORMAL_NO_ISSUE("002"),
    @SerializedName("003") NORMAL_NO_PHOTO("003"),

    /**
     * The 01x codes name aptitude test periods, overdue dates and incomplete training.
     */
    @SerializedName("010") NORMAL_APTITUDE_TEST_PERIOD_1("010"),
    @SerializedName("011") NORMAL_APTITUDE_TEST_OVER_DATE_1("011"),
    @SerializedName("012") NORMAL_APTITUDE_TEST_PERIOD_2("012"),
    @SerializedName("013") NORMAL_APTITUDE_TEST_PERIOD_TRAINING_NOT_COMP("013"),
    @SerializedName("014") NORMAL_APTITUDE_TEST_OVER_DATE_2("014"),
    @SerializedName("015") NORMAL_APTITUDE_TEST_COMP_TRAINING_NOT_COMP("015"),

    /**
     * The 02x codes follow the same pattern for license renewal.
     */
    @SerializedName("020") NORMAL_RENEWAL_PERIOD_1("020"),
    @SerializedName("021") NORMAL_RENEWAL_OVER_DATE_1("021"),
    @SerializedName("022") NORMAL_RENEWAL_PERIOD_2("022"),
    @SerializedName("023") NORMAL_RENEWAL_PERIOD_TRAINING_NOT_COMP("023"),
    @SerializedName("024") NORMAL_RENEWAL_OVER_DATE_2("024"),
    @SerializedName("025") NORMAL_TRAINING_NOT_COMP("025"),

    /**
     * From here on, names describe a license that did not pass the check.
     */
    @SerializedName("100") INVALID_LICENSE_CANCEL("100"),
    @SerializedName("101") INVALID_LICENSE_SUSPEND("101"),
    @SerializedName("102") INVALID_LICENSE_USER_STATUS_CHANGED("102"),

    /**
     * The 11x codes name a license field that did not match, and the 12x codes name a holder field
     * that did not match.
     */
    @SerializedName("110") NO_MATCHED_LICENSE_NUMBER("110"),
    @SerializedName("111") NO_MATCHED_LICENSE_ISSUE_DATE("111"),
    @SerializedName("112") NO_MATCHED_LICENSE_ESSENTIAL_CODE("112"),
    @SerializedName("113") COMPARE_FAILED_LICENSE_ESSENTIAL_CODE("113"),

    @SerializedName("120") NO_MATCHED_LICENSE_USER_NAME("120"),
    @SerializedName("121") NO_MATCHED_LICENSE_BIRTHDATE("121"),

    @SerializedName("130") LOST_LICENSE("130"),
    @SerializedName("131") REISSUANCE_LICENSE("131"),

    @SerializedName("999") ERROR_OTHER("999"),
}
