/*
 * Holds the preference key names and numeric limits for the old memory authenticator. The common
 * keys come first, followed by one group per authenticator kind (PIN, finger, biometric), each
 * with the same set of fields: PIN, app ID, key ID, registration state and count, sign count and
 * version. The string values are the keys actually stored, so changing any of them, with spelling
 * exactly as it stands, makes existing entries unreadable.
 */
package com.priralio.fido.element.old.memory;

/**
 * [For Old API]
 * Shared Preferences Constants
 */
final class MemorySharedPrefConst {
    // 공통
    static final String PREF_FILE_NAME = "com.lg.fido.auth.memoryauthenticator.sharedpreference";
    /**
     * DataMigrator reads these two flags with defaults of true and false and writes them back.
     */
    static final String USIM_STATE = "usim_state";
    static final String MEMORY_STATE = "memory_state";
    static final String REG_AUTHENTICATOR_INDEX = "reg_authenticator_index";
    static final String MEMORY_AUTHENTICATOR_VERSION = "memory_authenticator_version";
    static final String MEMORY_PIN_TRYCOUNT = "memory_pin_trycount";
    static final String MEMORY_AUTHENTICATOR_TYPE = "memory_authenticator_type";

    // PIN
    static final String USIM_PIN_NUMBER = "usim_pin_number";
    /**
     * The PIN authenticator's keys keep the usim_ prefix.
     */
    static final String USIM_APP_ID = "usim_app_id";
    static final String USIM_KEY_ID = "usim_key_id";
    static final String USIM_REGISTRATION_STATE = "usim_registor_state";
    static final String USIM_REGISTRATION_COUNT = "usim_registor_count";
    static final String USIM_SIGN_COUNT = "usim_sing_count";
    static final String USIM_PIN_VERSION = "usim_pin_version";

    // FINGER
    static final String FINGER_PIN_NUMBER = "finger_pin_number";
    static final String FINGER_APP_ID = "finger_app_id";
    static final String FINGER_KEY_ID = "finger_key_id";
    static final String FINGER_REGISTRATION_STATE = "finger_registor_state";
    static final String FINGER_REGISTRATION_COUNT = "finger_registor_count";
    static final String FINGER_SIGN_COUNT = "finger_sing_count";
    static final String FINGER_VERSION = "finger_version";

    // BIOMETRIC
    static final int PIN_MIN_LENGTH = 8;

    static final int PIN_MAX_LENGTH = 9;

    static final int AUTH_KEY_LENGTH = 32;
    /**
     * The biometric keys repeat the PIN and finger layout under their own prefix.
     */
    static final String BIOMETRIC_PIN_NUMBER = "biometric_pin_number";
    static final String BIOMETRIC_APP_ID = "biometric_app_id";
    static final String BIOMETRIC_KEY_ID = "biometric_key_id";
    static final String BIOMETRIC_REGISTRATION_STATE = "biometric_registor_state";
    static final String BIOMETRIC_REGISTRATION_COUNT = "biometric_registor_count";
    static final String BIOMETRIC_SIGN_COUNT = "biometric_sing_count";
    static final String BIOMETRIC_VERSION = "biometric_version";
}
