/*
 * Holds the 16-bit tag values used to label command, response and field data. Every value sits
 * below 0x7FFF, so the int literals fit a signed short without a cast; a new tag of 0x8000 or
 * above would need an explicit cast and becomes negative, e.g. 0x8000 turns into -32768. All 48
 * values here are distinct, so a tag read back maps to exactly one name; check a new value against
 * the whole list, since the blocks below are not in numeric order.
 */
package com.priralio.fido.asm;

public final class Tags {

    /**
     * Command tags use the 0x34 high byte; each response tag below is its command tag plus 0x0200,
     * e.g. 0x3402 becomes 0x3602.
     */
    public static final short TAG_UAFV1_GETINFO_CMD = 0x3401;
    public static final short TAG_UAFV1_REGISTER_CMD = 0x3402;
    public static final short TAG_UAFV1_SIGN_CMD = 0x3403;
    public static final short TAG_UAFV1_DEREGISTER_CMD = 0x3404;
    public static final short TAG_UAFV1_OPEN_SETTINGS_CMD = 0x3406;
    public static final short TAG_UAFV1_GETINFO_CMD_RESPONSE = 0x3601;
    public static final short TAG_UAFV1_REGISTER_CMD_RESPONSE = 0x3602;
    public static final short TAG_UAFV1_SIGN_CMD_RESPONSE = 0x3603;
    public static final short TAG_UAFV1_DEREGISTER_CMD_RESPONSE = 0x3604;
    public static final short TAG_UAFV1_OPEN_SETTINGS_CMD_RESPONSE = 0x3606;
    /**
     * Assertion and signed-data tags use the 0x3E high byte, as do the extension and attestation
     * tags further down.
     */
    public static final short TAG_UAFV1_REG_ASSERTION = 0x3E01;
    public static final short TAG_UAFV1_AUTH_ASSERTION = 0x3E02;
    public static final short TAG_UAFV1_KRD = 0x3E03;
    public static final short TAG_UAFV1_SIGNED_DATA = 0x3E04;
    /**
     * The 0x28-prefixed tags in this block are listed out of numeric order, and 0x3811 sits among
     * them.
     */
    public static final short TAG_ASSERTION_SCHEME = 0x280A;
    public static final short TAG_AUTHENTICATOR_INDEX = 0x280D;
    public static final short TAG_AUTHENTICATOR_METADATA = 0x2809;
    public static final short TAG_API_VERSION = 0x280E;
    public static final short TAG_AUTHENTICATOR_ASSERTION = 0x280F;
    public static final short TAG_AUTHENTICATOR_INFO = 0x3811;
    public static final short TAG_APPID = 0x2804;
    public static final short TAG_KEYHANDLE = 0x2801;
    public static final short TAG_TRANSACTION_CONTENT = 0x2810;
    public static final short TAG_USERVERIFY_TOKEN = 0x2803;
    public static final short TAG_KEYHANDLE_ACCESS_TOKEN = 0x2805;
    public static final short TAG_USERNAME = 0x2806;
    public static final short TAG_ATTESTATION_TYPE = 0x2807;
    public static final short TAG_STATUS_CODE = 0x2808;
    public static final short TAG_TC_DISPLAY_CONTENT_TYPE = 0x280C;
    public static final short TAG_TC_DISPLAY_PNG_CHARACERISTICS = 0x280B;

    /**
     * This block mixes high bytes 0x2E, 0x38, 0x28 and 0x3E.
     */
    public static final short TAG_AAID = 0x2E0B;
    public static final short TAG_USERNAME_AND_KEYHANDLE = 0x3802;
    public static final short TAG_SUPPORTED_EXTENSION_ID = 0x2812;
    public static final short TAG_EXTENSION = 0x3E11;
    public static final short TAG_EXTENSION2 = 0x3E12;
    public static final short TAG_ATTESTATION_CERT = 0x2E05;
    public static final short TAG_SIGNATURE = 0x2E06;
    public static final short TAG_KEYID = 0x2E09;
    public static final short TAG_FINAL_CHALLENGE = 0x2E0A;
    public static final short TAG_AUTHENTICATOR_NONCE = 0x2E0F;
    public static final short TAG_TRANSACTION_CONTENT_HASH = 0x2E10;
    public static final short TAG_EXTENSION_ID = 0x2E13;
    public static final short TAG_EXTENSION_DATA = 0x2E14;

    public static final short TAG_ATTESTATION_BASIC_FULL = 0x3E07;
    public static final short TAG_ATTESTATION_BASIC_SURROGATE = 0x3E08;
    public static final short TAG_ASSERTION_INFO = 0x2E0E;

    /**
     * These two fill the gap between TAG_AAID 0x2E0B and TAG_ASSERTION_INFO 0x2E0E.
     */
    public static final short TAG_COUNTERS = 0x2E0D;
    public static final short TAG_PUB_KEY = 0x2E0C;
}
