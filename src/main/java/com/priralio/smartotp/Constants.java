/*
 * Static settings grouped into nested classes: server names, service URLs, push channel ids and
 * names, scheme service codes, timeouts and limits. Each URL getter wraps a host constant in
 * URL.host, whereas the sub-path getters return bare paths for callers to join to a host. Some
 * values are read straight from BuildConfig, so they follow the build being run.
 */
package com.priralio.smartotp;

/**
 * App-wide constants. Every URL getter returns the real host, whatever the dev and stage constants
 * hold, unless the system property "smartotp.server" names another (see URL.host).
 */
public final class Constants {

    public static final boolean IS_MVACCINE = true;
    public static final boolean IS_APPIRON = true;
    /**
     * Mirrors BuildConfig.DEBUG, which is false in this build.
     */
    public static final boolean IS_DEBUG = BuildConfig.DEBUG;

    public static final class TSM {
        /** Kotlin callers read the target as a field. */
        public static final int target = getTarget();

        public static int getTarget() {
            return 0;
        }
    }

    public static final class Certificate {
        public static final String OS = "A";   // 인증서 발급 OS : A (Android)
    }

    /**
     * Taken from BuildConfig.SERVER_TARGET_NAME, which is "real" in this build; the dev and stage
     * names are plain literals.
     */
    public static final String SERVER_REAL_NAME    = BuildConfig.SERVER_TARGET_NAME;
    public static final String SERVER_DEV_NAME     = "dev";
    public static final String SERVER_STAGE_NAME   = "stage";

    public static final class URL {
        private static final String REAL_PASSLOGIN_SERVER = "https://login.example:5443";
        private static final String TEST_PASSLOGIN_SERVER = "https://dev-login.example:5443";

        private static final String REAL_CERT_SERVER = "https://cert.example";
        private static final String TEST_CERT_SERVER = "https://test-cert.example";

        private static final String MINANJI_REAL = "https://minanji.example/pns/req_auth";
        private static final String MINANJI_DEV = "https://dev.minanji.example/pns/req_auth";

        private static final String RP_DEV_HOST = "https://203.0.113.18";
        private static final String RP_REAL_HOST = "https://fido.example";
        private static final String RP_STAGE_HOST = "https://fidotest.example";
        private static final String RP_SUB_PATH = "/rp";

        /** The system property "smartotp.server" (a base URL, e.g. a server on this machine) stands in for the host of every URL below; the URL's path stays. */
        static String host(String url) {
            String server = System.getProperty("smartotp.server");
            return server == null ? url : server + java.net.URI.create(url).getRawPath();
        }

        public static String getPassLoginServerURL() {
            return host(REAL_PASSLOGIN_SERVER);
        }

        public static String getCertServerURL() {
            return host(REAL_CERT_SERVER);
        }

        public static String getMinanjiURL() {
            return host(MINANJI_REAL);
        }

        /**
         * Returns only a path and never passes through host(), so the system property leaves it as
         * is.
         */
        public static String getRPServerSubPath() {
            return RP_SUB_PATH;
        }

        public static String getRPServerURL() {
            return host(RP_REAL_HOST);
        }

        public static final class VAS {
            private static final String VAS_DEV_HOST = "http://203.0.113.56";
            private static final String VAS_REAL_HOST = "https://vas.example";
            private static final String VAS_STAGE_HOST = "https://stage-vas.example";

            private static final String VAS_SUB_PATH = "/vas";

            /**
             * Like getRPServerSubPath, a bare path that host() never touches.
             */
            public static String getSubPath() {
                return VAS_SUB_PATH;
            }

            public static String getHost() {
                return host(VAS_REAL_HOST);
            }
        }


        public static final class ESS {

            private static final String SUB_PATH_V1 = "/es/ex_card";
            private static final String SUB_PATH_V2 = "/vcs/services";

            private static final String CARD_WEBVIEW_REAL = "https://www.cards.example";
            private static final String CARD_WEBVIEW_STAGE = "https://dev.cards.example";
            private static final String CARD_WEBVIEW_DEV = "https://test.cards.example";

            /**
             * Version 1 picks the older card path; every other value, including 0 or a negative
             * number, falls through to SUB_PATH_V2.
             */
            public static String getSubPath(int apiVersion) {
                String url;
                if(apiVersion == 1) {
                    url = SUB_PATH_V1;
                } else {
                    url = SUB_PATH_V2;
                }
                return url;
            }

            public static String getURL() {
                return host(CARD_WEBVIEW_REAL);
            }
        }

        public static final class MDLS {
            private static final String MDLS_STAGE_HOST = "https://vex-mdl.example";
            private static final String MDLS_REAL_HOST = "https://mdl.example";
            private static final String MDLS_DEV_HOST = "https://dev-mdl.example";

            public static String getMdlsURL() {
                return host(MDLS_REAL_HOST);
            }
        }
    }

    public static final class GA {
        private static final String trackingId_real = "UA-000000000-1";
        private static final String trackingId_dev = "UA-000000000-2";

        /**
         * Returns a literal equal to trackingId_real rather than reading the field, so editing the
         * field alone would not change the result.
         */
        public static String getRealTrackingId() {
            return "UA-000000000-1";
        }
    }

    public static final class MVaccine {
        public static final int MESSAGE_ID = 12345;
        public static final int MESSAGE_ID1 = 123456;
        public static final int REQUEST_CODE = 777;
    }

    public static final class FCMRegistration {
        public static final String KEY_DATA_REG_RESULT = "com.priralio.smartotp.fcm.RegistrationIntentService.KEY_REG_RESULT";
        public static final String KEY_DATA_REG_PUSHKEY = "com.priralio.smartotp.fcm.RegistrationIntentService.KEY_REG_PUSHKEY";


        public static final String ACTION_REG_PUSH_KEY = "com.priralio.smartotp.fcm.RegistrationIntentService.ACTION_REG_PUSH_KEY";
        public static final String KEY_DATA = "com.priralio.smartotp.fcm.RegistrationIntentService.KEY_DATA_RESULT_CODE";
    }

    public static final class Scheme {
        public static final class ServiceType {
            public static final String MOBILE_DRIVER_LICENSE = "003";
            public static final String IDENTIFICATION = "001";
            public static final String PASS_LOGIN = "002";
            public static final String APP_LAUNCH_FROM_SCHEME = "999";
            public static final String MENU_CALL_SCHEME = "998";
        }
    }

    public static final class Network {
        /**
         * 1000L * 60 = 60,000 ms, one minute.
         */
        public static final long TIME_OUT_MILLIS = 1000L * 60;
    }

    public static final class Push {
        public static final String NOTI_CHANNEL_AUTH_ID = "NOTI_CHANNEL_AUTH_ID";
        public static final String NOTI_CHANNEL_AUTH_NAME = "인증 알림";
        public static final String NOTI_CHANNEL_AUTH_OTHERS_ID = "NOTI_CHANNEL_AUTH_OTHERS_ID";
        public static final String NOTI_CHANNEL_AUTH_OTHERS_NAME = "이벤트 알림";

        public static final int PUSH_CHANNEL_AUTH = 111;
        public static final int PUSH_CHANNEL_AUTH_OTHER = 112;
        public static final int PUSH_CHANNEL_AUTH_OTP = 113;
    }

    public static final String REGISTER_AUTHENTICATOR_POLICY_ID = "POL000000001";// UDAFS 등록 시 정책 ID
    /**
     * Evaluated left to right: 10 * 60 = 600 as an int, then * 1000L gives 600,000 ms as a long,
     * ten minutes.
     */
    public static final long LOGIN_SESSION_MILLIS = 10 * 60 * 1000L;
    public static final int MAX_TRY_AUTH_COUNT = 5;

}
