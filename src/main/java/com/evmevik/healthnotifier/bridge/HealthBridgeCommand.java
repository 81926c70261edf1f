/*
 * Holds the string keys that name bridge commands and their parameters. HealthBridgeJavascript
 * passes one of these keys as the first argument of HealthBridgeListener.scriptCommand, so the
 * listener can tell which web call arrived.
 */
package com.evmevik.healthnotifier.bridge;

public class HealthBridgeCommand {
    /**
     * Listeners compare these values as exact, case-sensitive strings, so editing one changes
     * which command they recognise.
     */
    public static final String USER_INFO_KEY = "userInfo";
    public static final String UPDATE_HEALTH_KEY = "updateHealthInfo";
    public static final String PARAM_NAME_KEY = "name";
    public static final String PARAM_PHONE_KEY = "phone";
    public static final String PARAM_BIRTH_KEY = "birth";
    public static final String OPEN_WEB_KEY = "openWeb";
    public static final String TYPE_KEY = "type";
    public static final String STATE_KEY = "state";
    public static final String CALLBACK_KEY = "callbackId";
    public static final String SCRAP_AGREE_KEY = "scrapAgree";
    public static final String CALL_NUMBER_KEY = "callNumber";
    public static final String PARAM_SCRAPPING_INSR_LIST = "insrList";
    public static final String SEND_USER_INFO_KEY = "sendUserInfo";
    public static final String SEND_INSR_APP_URL_KEY = "insrAppUrl";
    public static final String MEDICAL_INFO_KEY = "medicalInfo";
    public static final String TYPE_MSG = "msg";
    public static final String TYPE_URL = "url";
    /**
     * selectMenuItem and getMainViewState forward these two keys.
     */
    public static final String SELECT_MENU_ITEM = "selectMenuItem";
    public static final String MENU_ID_KEY = "menuid";
    public static final String GET_MAIN_VIEW_STATE = "getMainViewState";
}
