/*
 * Screen names a web page can request. Gson matches the JSON string against each @SerializedName
 * value, not the constant name, so "AuthHistory" gives AUTH_HISTORY. A string matching no value
 * yields null.
 */
package com.priralio.smartotp.ui.common.view.webview.bridge

import com.google.gson.annotations.SerializedName

enum class ScreenName {
    @SerializedName("Home")
    HOME,
    @SerializedName("AuthHistory")
    AUTH_HISTORY,
    @SerializedName("AuthHistoryPass")
    AUTH_HISTORY_PASS,
    @SerializedName("AuthHistoryPassLogin")
    AUTH_HISTORY_PASS_LOGIN,
    @SerializedName("Service")
    SERVICE,
    @SerializedName("Vas")
    VAS,
    @SerializedName("My")
    MY,
    @SerializedName("Total")
    TOTAL,
    @SerializedName("AuthenticatorManager")
    AUTHENTICATOR_MANAGER,
    @SerializedName("Cert")
    CERT,
    @SerializedName("PassLogin")
    PASS_LOGIN,
    @SerializedName("QR")
    QR,
    @SerializedName("Web")
    WEB,
    @SerializedName("SettingPushAlarm")
    SETTING_PUSH_ALARM,
    @SerializedName("Mdls")
    MDLS,

    /**
     * These serialized names put Vas first while the constant names put it last.
     */
    @SerializedName("VasSetting")
    SETTING_VAS,
    @SerializedName("VasFinance")
    FINANCE_VAS,
}
