/*
 * Holds the key strings under which result values are stored as bundle extras. These cover the raw
 * result bytes, result code and message, version strings, public keys, certificates, signatures,
 * OTP data, serial number lists, the biometric signature and result APDUs.
 */
package com.lorvadex.secure.constant;

public class Constants {
    //common constants
    public static final String BUNDLE_EXTRA_RESULT_BYTE = "byteResult";
    public static final String BUNDLE_EXTRA_RESULT_CODE = "resultCode";
    public static final String BUNDLE_EXTRA_RESULT_MSG = "resultMsg";

    public static final String BUNDLE_EXTRA_LIB_VERSION = "libVersion";
    public static final String BUNDLE_EXTRA_MSB_VERSION = "mSBVersion";
    /**
     * Still usable but marked deprecated, so any use triggers compiler warnings.
     */
    @Deprecated
    public static final String BUNDLE_EXTRA_TA_VERSION = "taVersion";

    public static final String BUNDLE_EXTRA_PUBLIC_KEY = "publicKey";
    public static final String BUNDLE_EXTRA_CERT = "cert";
    public static final String BUNDLE_EXTRA_SIGNATURE = "signature";
    public static final String BUNDLE_EXTRA_OTP = "otp";
    public static final String BUNDLE_EXTRA_PKI_SERIAL_NUMBERS = "pkiSerialNumbers";
    public static final String BUNDLE_EXTRA_OTP_SERIAL_NUMBERS = "otpSerialNumbers";

    public static final String BUNDLE_EXTRA_BIO_SIGNATURE = "bioSignature";

    public static final String BUNDLE_EXTRA_RESULT_APDU = "resultApdu";
}
