/*
 * Maps each path constant to the string code it carries, read back through getStrGAPath.
 */
package com.priralio.smartotp.ui.common;

public enum GAPATH {
    MAIN("main"),
    /**
     * Codes with a %s slot are String.format templates, not finished paths;
     * String.format("main_svc_%s", "x") gives "main_svc_x".
     */
    MAIN_SVC_VAS_CD("main_svc_%s"),
    MAIN_EVENT_VAS_CD("main_event_%s"),
    MAIN_INFO_VAS_CD("main_info_%s"),
    MAIN_ASSET_VAS_CD("main_asset_%s"),
    EVENT_POP("event_pop"),
    EVENT_PUSH("eventpush"),
    ALL_SVC_VAS_CD("all_svc_%s"),
    ALL_INFO_VAS_CD("all_info_%s"),
    ALL_ASSET_VAS_CD("all_asset_%s"),
    JOIN("join"),
    UPDATE("update"),
    PUSH_VAS_CD("push_%s"),
    NOTI_VAS_CD("noti_%s"),
    MY_NOTI("my_noti"),
    MY_VAS_CD("my_%s"),
    MORE_EVENT_VAS_CD("more_event_%s"),
    BENEFIT_VAS_CD("benefit_%s"),
    ICON("icon"),
    AUTH_PUSH("authpush"),
    AUTH_SUC_PUSH("auth_suc_push"),

    // AS 전용
    SVC_EXT_CD_PUSH("svc_%s_push"),

    AUTH_TAB("authtab"),
    SVC_TAB("svctab"),
    MY_TAB("mytab"),
    MORE("more"),
    JOIN_SUC("join_suc"),
    OTP_AUTH_PUSH("otpauthpush"),
    /**
     * UNKNOWN is the only code here written in upper case.
     */
    UNKNOWN("UNKNOWN")
    ;

    /**
     * Assigned only by the constructor and has no setter, so each constant's code is fixed once
     * the enum is initialized.
     */
    private String strGAPath = null;

    GAPATH( String strGAPath ) {
        this.strGAPath = strGAPath;
    }

    // 문자열 반환
    public String getStrGAPath() {
        return strGAPath;
    }
}
