package com.zenvetia.kicapasslibrary.util;

/**
 * Keys of the parameter maps, of SimpleStore entries and of shared preferences.
 */
public class PassDefine {
    // passIssue parameters
    public static final String KEY_REFNO = "refNo";
    public static final String KEY_AUTHCD = "authCd";
    public static final String KEY_SUBJECTDN = "subjectDN";
    public static final String KEY_UNIQUEVALUE = "uniqueValue";
    public static final String KEY_PHONENO = "phoneNo";
    public static final String KEY_TELCOTYCD = "telcoTyCd";

    // passSign / passChangePW parameters
    public static final String KEY_DEVICEID = "deviceId";
    public static final String KEY_UNIQUEKEY = "uniqueKey";
    public static final String KEY_SIGNTARGET = "signTarget";
    public static final String KEY_RSAPUBKEY = "rsaPubKey";
    public static final String KEY_OLDVALUE = "oldValue";
    public static final String KEY_NEWVALUE = "newValue";

    // SimpleStore entries: the signing certificate (DER) and the key-store-encrypted private key
    public static final String KEY_WB_SignCert = "KICAPass_SignCert";
    public static final String KEY_WB_EncKey = "KICAPass_EncKey";
    // the CA's reference number and authorization code of the certificate, for its revocation
    public static final String KEY_WB_RefNo = "KICAPass_RefNo";
    public static final String KEY_WB_AuthCd = "KICAPass_AuthCd";

    // shared preferences
    public static final String SP_NAME = "KICAPass";
    public static final String KEY_SP_Patch = "KICAPass_Patch";

    /** System property with the CA's CMP address (http://host:port/path). */
    public static final String PROP_CA_URL = "kicapass.ca.url";
}
