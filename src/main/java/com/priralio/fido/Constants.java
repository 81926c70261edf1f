/*
 * Groups compile-time constants into nested holder classes: build and network switches at the top
 * level, string settings under TSM, version numbers and strings under Version, and identifier
 * strings under VocLogId. Every field is static final. IS_DEBUG and Version.BUILD_COMMIT are read
 * from BuildConfig, so they follow whatever that generated class holds for the build. The other
 * values are literals written here. Each VocLogId value is identical to its own field name, so an
 * identifier found in a log can be matched back to its constant by text alone.
 */
package com.priralio.fido;

/**
 * Only static members live here, reached as Constants.X or through the nested classes
 * Constants.TSM, Constants.Version and Constants.VocLogId.
 */
public final class Constants {

    /**
     * TEST 네트워크 설정
     * 0: Real Server
     * 1: QA Server
     */
    public static final boolean IS_TEST_NETWORK = false;
    /**
     * BuildConfig.DEBUG is a constant expression, so this is one too and javac inlines it into
     * every class that reads it; changing BuildConfig means recompiling those readers, not just
     * this class, before the new value takes effect.
     */
    public static final boolean IS_DEBUG = BuildConfig.DEBUG;

    /**
     * Four String settings held as literals; nothing in this class reads or combines them.
     */
    public static final class TSM{
        /**
         * Kept as a String although it holds only digits, so it compares and concatenates as text
         * and would keep any leading zeros.
         */
        public static final String ota_com_code = "9999";
        /**
         * The two encrypt-key entries differ only by their _pro and _debug suffixes; this class
         * does not choose between them.
         */
        public static final String ota_uiccid_encryptkey_pro = "YOUR_OTA_UICCID_ENCRYPT_KEY_PRO";
        public static final String ota_com_appkey = "YOUR_OTA_APP_KEY";
        public static final String ota_uiccid_encryptkey_debug = "YOUR_OTA_UICCID_ENCRYPT_KEY_DEBUG";
    }

    /**
     * Mirrors the version already present in BuildConfig as VERSION_MAJOR, VERSION_MINOR,
     * VERSION_MICRO and VERSION_NAME; nothing links the two copies, so both must change together.
     */
    public static class Version {
        /**
         * The three shorts are not used to build VERSION; VERSION is a separate literal, so
         * bumping any of them means editing it by hand too, two digits per part, for example 1, 4,
         * 0 gives "01.04.00".
         */
        public static final short MAJOR = 1;
        public static final short MINOR = 4;
        public static final short MICRO = 0;
        /**
         * Inlined like IS_DEBUG because BuildConfig.VERSION_BUILD_COMMIT is a compile-time
         * constant String.
         */
        public static final String BUILD_COMMIT = BuildConfig.VERSION_BUILD_COMMIT;
        public static final String VERSION = "01.04.00";
        /**
         * A constant expression joined at compile time; with the values shown it is "01.04.00" +
         * "." + "f752d7aa", which gives "01.04.00.f752d7aa".
         */
        public static final String FULL_VERSION = VERSION + "." + BUILD_COMMIT;
    }

    /**
     * Identifiers are plain Strings whose text equals the field name, numbered from 1 within each
     * prefix group with no gaps; two fields sharing a text could not be told apart, so a new entry
     * needs both a unique name and the same unique value.
     */
    public static final class VocLogId {
        /**
         * A single entry with no number suffix, unlike the numbered groups that follow.
         */
        public static final String API_CHECK_SUPPORT_DEVICE = "API_CHECK_SUPPORT_DEVICE";
        /**
         * API_SET_MAIN runs 1 to 5 and API_USIM_TO_MEMORY 1 to 3.
         */
        public static final String API_SET_MAIN_1 = "API_SET_MAIN_1";
        public static final String API_SET_MAIN_2 = "API_SET_MAIN_2";
        public static final String API_SET_MAIN_3 = "API_SET_MAIN_3";
        public static final String API_SET_MAIN_4 = "API_SET_MAIN_4";
        public static final String API_SET_MAIN_5 = "API_SET_MAIN_5";
        public static final String API_USIM_TO_MEMORY_1 = "API_USIM_TO_MEMORY_1";
        public static final String API_USIM_TO_MEMORY_2 = "API_USIM_TO_MEMORY_2";
        public static final String API_USIM_TO_MEMORY_3 = "API_USIM_TO_MEMORY_3";
        /**
         * API_GET_REG_AUTHENTICATOR runs 1 to 3, API_CHECK_INFO 1 to 4 and API_RESET_INFO 1 to 2.
         */
        public static final String API_GET_REG_AUTHENTICATOR_1 = "API_GET_REG_AUTHENTICATOR_1";
        public static final String API_GET_REG_AUTHENTICATOR_2 = "API_GET_REG_AUTHENTICATOR_2";
        public static final String API_GET_REG_AUTHENTICATOR_3 = "API_GET_REG_AUTHENTICATOR_3";
        public static final String API_CHECK_INFO_1 = "API_CHECK_INFO_1";
        public static final String API_CHECK_INFO_2 = "API_CHECK_INFO_2";
        public static final String API_CHECK_INFO_3 = "API_CHECK_INFO_3";
        public static final String API_CHECK_INFO_4 = "API_CHECK_INFO_4";
        public static final String API_RESET_INFO_1 = "API_RESET_INFO_1";
        public static final String API_RESET_INFO_2 = "API_RESET_INFO_2";
        /**
         * API_REGISTRATION and API_AUTHENTICATE each run 1 to 12; their values sort as text with
         * 10 to 12 before 2, so ordering by value does not follow the numbers.
         */
        public static final String API_REGISTRATION_1 = "API_REGISTRATION_1";
        public static final String API_REGISTRATION_2 = "API_REGISTRATION_2";
        public static final String API_REGISTRATION_3 = "API_REGISTRATION_3";
        public static final String API_REGISTRATION_4 = "API_REGISTRATION_4";
        public static final String API_REGISTRATION_5 = "API_REGISTRATION_5";
        public static final String API_REGISTRATION_6 = "API_REGISTRATION_6";
        public static final String API_REGISTRATION_7 = "API_REGISTRATION_7";
        public static final String API_REGISTRATION_8 = "API_REGISTRATION_8";
        public static final String API_REGISTRATION_9 = "API_REGISTRATION_9";
        public static final String API_REGISTRATION_10 = "API_REGISTRATION_10";
        public static final String API_REGISTRATION_11 = "API_REGISTRATION_11";
        public static final String API_REGISTRATION_12 = "API_REGISTRATION_12";
        public static final String API_AUTHENTICATE_1 = "API_AUTHENTICATE_1";
        public static final String API_AUTHENTICATE_2 = "API_AUTHENTICATE_2";
        public static final String API_AUTHENTICATE_3 = "API_AUTHENTICATE_3";
        public static final String API_AUTHENTICATE_4 = "API_AUTHENTICATE_4";
        public static final String API_AUTHENTICATE_5 = "API_AUTHENTICATE_5";
        public static final String API_AUTHENTICATE_6 = "API_AUTHENTICATE_6";
        public static final String API_AUTHENTICATE_7 = "API_AUTHENTICATE_7";
        public static final String API_AUTHENTICATE_8 = "API_AUTHENTICATE_8";
        public static final String API_AUTHENTICATE_9 = "API_AUTHENTICATE_9";
        public static final String API_AUTHENTICATE_10 = "API_AUTHENTICATE_10";
        public static final String API_AUTHENTICATE_11 = "API_AUTHENTICATE_11";
        public static final String API_AUTHENTICATE_12 = "API_AUTHENTICATE_12";
        /**
         * API_DEREGISTER runs 1 to 9 and API_FAST_AUTH 1 to 6.
         */
        public static final String API_DEREGISTER_1 = "API_DEREGISTER_1";
        public static final String API_DEREGISTER_2 = "API_DEREGISTER_2";
        public static final String API_DEREGISTER_3 = "API_DEREGISTER_3";
        public static final String API_DEREGISTER_4 = "API_DEREGISTER_4";
        public static final String API_DEREGISTER_5 = "API_DEREGISTER_5";
        public static final String API_DEREGISTER_6 = "API_DEREGISTER_6";
        public static final String API_DEREGISTER_7 = "API_DEREGISTER_7";
        public static final String API_DEREGISTER_8 = "API_DEREGISTER_8";
        public static final String API_DEREGISTER_9 = "API_DEREGISTER_9";
        public static final String API_FAST_AUTH_1 = "API_FAST_AUTH_1";
        public static final String API_FAST_AUTH_2 = "API_FAST_AUTH_2";
        public static final String API_FAST_AUTH_3 = "API_FAST_AUTH_3";
        public static final String API_FAST_AUTH_4 = "API_FAST_AUTH_4";
        public static final String API_FAST_AUTH_5 = "API_FAST_AUTH_5";
        public static final String API_FAST_AUTH_6 = "API_FAST_AUTH_6";
        /**
         * ELEMENT_MANAGER carries no number, while ELEMENT_MEMORY continues from 1 to 26.
         */
        public static final String ELEMENT_MANAGER = "ELEMENT_MANAGER";
        public static final String ELEMENT_MEMORY_1 = "ELEMENT_MEMORY_1";
        public static final String ELEMENT_MEMORY_2 = "ELEMENT_MEMORY_2";
        public static final String ELEMENT_MEMORY_3 = "ELEMENT_MEMORY_3";
        public static final String ELEMENT_MEMORY_4 = "ELEMENT_MEMORY_4";
        public static final String ELEMENT_MEMORY_5 = "ELEMENT_MEMORY_5";
        public static final String ELEMENT_MEMORY_6 = "ELEMENT_MEMORY_6";
        public static final String ELEMENT_MEMORY_7 = "ELEMENT_MEMORY_7";
        public static final String ELEMENT_MEMORY_8 = "ELEMENT_MEMORY_8";
        public static final String ELEMENT_MEMORY_9 = "ELEMENT_MEMORY_9";
        public static final String ELEMENT_MEMORY_10 = "ELEMENT_MEMORY_10";
        public static final String ELEMENT_MEMORY_11 = "ELEMENT_MEMORY_11";
        public static final String ELEMENT_MEMORY_12 = "ELEMENT_MEMORY_12";
        public static final String ELEMENT_MEMORY_13 = "ELEMENT_MEMORY_13";
        public static final String ELEMENT_MEMORY_14 = "ELEMENT_MEMORY_14";
        public static final String ELEMENT_MEMORY_15 = "ELEMENT_MEMORY_15";
        public static final String ELEMENT_MEMORY_16 = "ELEMENT_MEMORY_16";
        public static final String ELEMENT_MEMORY_17 = "ELEMENT_MEMORY_17";
        public static final String ELEMENT_MEMORY_18 = "ELEMENT_MEMORY_18";
        public static final String ELEMENT_MEMORY_19 = "ELEMENT_MEMORY_19";
        public static final String ELEMENT_MEMORY_20 = "ELEMENT_MEMORY_20";
        public static final String ELEMENT_MEMORY_21 = "ELEMENT_MEMORY_21";
        public static final String ELEMENT_MEMORY_22 = "ELEMENT_MEMORY_22";
        public static final String ELEMENT_MEMORY_23 = "ELEMENT_MEMORY_23";
        public static final String ELEMENT_MEMORY_24 = "ELEMENT_MEMORY_24";
        public static final String ELEMENT_MEMORY_25 = "ELEMENT_MEMORY_25";
        public static final String ELEMENT_MEMORY_26 = "ELEMENT_MEMORY_26";
        /**
         * ELEMENT_MEMORY_KEYSTORE runs 1 to 9 as its own sequence, separate from the
         * ELEMENT_MEMORY numbers above even though it shares that prefix.
         */
        public static final String ELEMENT_MEMORY_KEYSTORE_1 = "ELEMENT_MEMORY_KEYSTORE_1";
        public static final String ELEMENT_MEMORY_KEYSTORE_2 = "ELEMENT_MEMORY_KEYSTORE_2";
        public static final String ELEMENT_MEMORY_KEYSTORE_3 = "ELEMENT_MEMORY_KEYSTORE_3";
        public static final String ELEMENT_MEMORY_KEYSTORE_4 = "ELEMENT_MEMORY_KEYSTORE_4";
        public static final String ELEMENT_MEMORY_KEYSTORE_5 = "ELEMENT_MEMORY_KEYSTORE_5";
        public static final String ELEMENT_MEMORY_KEYSTORE_6 = "ELEMENT_MEMORY_KEYSTORE_6";
        public static final String ELEMENT_MEMORY_KEYSTORE_7 = "ELEMENT_MEMORY_KEYSTORE_7";
        public static final String ELEMENT_MEMORY_KEYSTORE_8 = "ELEMENT_MEMORY_KEYSTORE_8";
        public static final String ELEMENT_MEMORY_KEYSTORE_9 = "ELEMENT_MEMORY_KEYSTORE_9";
        /**
         * NETWORK_OK_HTTP runs 1 to 2 and UAF_PROCESSOR 1 to 14.
         */
        public static final String NETWORK_OK_HTTP_1 = "NETWORK_OK_HTTP_1";
        public static final String NETWORK_OK_HTTP_2 = "NETWORK_OK_HTTP_2";
        public static final String UAF_PROCESSOR_1 = "UAF_PROCESSOR_1";
        public static final String UAF_PROCESSOR_2 = "UAF_PROCESSOR_2";
        public static final String UAF_PROCESSOR_3 = "UAF_PROCESSOR_3";
        public static final String UAF_PROCESSOR_4 = "UAF_PROCESSOR_4";
        public static final String UAF_PROCESSOR_5 = "UAF_PROCESSOR_5";
        public static final String UAF_PROCESSOR_6 = "UAF_PROCESSOR_6";
        public static final String UAF_PROCESSOR_7 = "UAF_PROCESSOR_7";
        public static final String UAF_PROCESSOR_8 = "UAF_PROCESSOR_8";
        public static final String UAF_PROCESSOR_9 = "UAF_PROCESSOR_9";
        public static final String UAF_PROCESSOR_10 = "UAF_PROCESSOR_10";
        public static final String UAF_PROCESSOR_11 = "UAF_PROCESSOR_11";
        public static final String UAF_PROCESSOR_12 = "UAF_PROCESSOR_12";
        public static final String UAF_PROCESSOR_13 = "UAF_PROCESSOR_13";
        public static final String UAF_PROCESSOR_14 = "UAF_PROCESSOR_14";
        /**
         * AUTHENTICATOR_FINGER runs 1 to 10; its exception entry is declared last in this class
         * rather than here, which has no effect since each value is fixed by its own literal.
         */
        public static final String AUTHENTICATOR_FINGER_1 = "AUTHENTICATOR_FINGER_1";
        public static final String AUTHENTICATOR_FINGER_2 = "AUTHENTICATOR_FINGER_2";
        public static final String AUTHENTICATOR_FINGER_3 = "AUTHENTICATOR_FINGER_3";
        public static final String AUTHENTICATOR_FINGER_4 = "AUTHENTICATOR_FINGER_4";
        public static final String AUTHENTICATOR_FINGER_5 = "AUTHENTICATOR_FINGER_5";
        public static final String AUTHENTICATOR_FINGER_6 = "AUTHENTICATOR_FINGER_6";
        public static final String AUTHENTICATOR_FINGER_7 = "AUTHENTICATOR_FINGER_7";
        public static final String AUTHENTICATOR_FINGER_8 = "AUTHENTICATOR_FINGER_8";
        public static final String AUTHENTICATOR_FINGER_9 = "AUTHENTICATOR_FINGER_9";
        public static final String AUTHENTICATOR_FINGER_10 = "AUTHENTICATOR_FINGER_10";
        /**
         * Unnumbered entries such as this one sit between numbered groups; position in the list
         * carries no meaning.
         */
        public static final String AUTHENTICATOR_BIOMETRIC_EXCEPTION = "AUTHENTICATOR_BIOMETRIC_EXCEPTION";
        /**
         * AUTHENTICATOR_PIN runs 1 to 6, followed by its unnumbered exception entry.
         */
        public static final String AUTHENTICATOR_PIN_1 = "AUTHENTICATOR_PIN_1";
        public static final String AUTHENTICATOR_PIN_2 = "AUTHENTICATOR_PIN_2";
        public static final String AUTHENTICATOR_PIN_3 = "AUTHENTICATOR_PIN_3";
        public static final String AUTHENTICATOR_PIN_4 = "AUTHENTICATOR_PIN_4";
        public static final String AUTHENTICATOR_PIN_5 = "AUTHENTICATOR_PIN_5";
        public static final String AUTHENTICATOR_PIN_6 = "AUTHENTICATOR_PIN_6";
        public static final String AUTHENTICATOR_PIN_EXCEPTION = "AUTHENTICATOR_PIN_EXCEPTION";
        public static final String AUTHENTICATOR_FINGER_EXCEPTION = "AUTHENTICATOR_FINGER_EXCEPTION";
    }

}
