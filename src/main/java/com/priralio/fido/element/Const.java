/*
 * Holds the shared protocol constants: key tags, APDU class and instruction bytes, algorithm and
 * sign modes, header offsets, and fixed command and status byte arrays. A CLS_ and an INS_
 * constant with the same suffix form the first two header bytes of one command. Callers address
 * fields inside a command buffer with the APDU_ offsets.
 */
package com.priralio.fido.element;

public final class Const {
    /**
     * TAG_ECC and TAG_RSA use the same values as ALG_MODE_ECC and ALG_MODE_RSA (0x01 and 0x00).
     * TAG_PRIV shares 0x01 with TAG_ECC, so what 0x01 means depends on the field it is read from.
     */
    public static final byte TAG_ECC = 0x01;            // for element
    public static final byte TAG_RSA = 0x00;            // for element
    public static final byte TAG_PRIV = 0x01;           // for element
    public static final byte TAG_PUB = 0x02;            // for element

    /**
     * Twelve commands use class byte 0x90. VERIFY, GET_DATA, READ_BIN and GET_CHALLENGE use 0x00.
     */
    public static final byte CLS_UNBLOCK = (byte) 0x90;
    public static final byte CLS_VERIFY = (byte) 0x00;
    public static final byte CLS_PUT_PIN = (byte) 0x90;
    public static final byte CLS_SIGN = (byte) 0x90;
    public static final byte CLS_SIGN_INIT = (byte) 0x90;
    public static final byte CLS_SIGN_UPDATE = (byte) 0x90;
    public static final byte CLS_SIGN_FINAL = (byte) 0x90;
    public static final byte CLS_SIGN_COUNT = (byte) 0x90;
    public static final byte CLS_REG_COUNT = (byte) 0x90;
    public static final byte CLS_GEN_AUTH_KEYPAIR = (byte) 0x90;
    public static final byte CLS_PUT_APP_ID = (byte) 0x90;
    public static final byte CLS_PUT_AUTH_KEYPAIR = (byte) 0x90;
    public static final byte CLS_PUT_AUTH_KEYPAIR_FINAL = (byte) 0x90;
    public static final byte CLS_GET_DATA = (byte) 0x00;
    public static final byte CLS_READ_BIN = (byte) 0x00;
    public static final byte CLS_GET_CHALLENGE = (byte) 0x00;

    public static final byte INS_UNBLOCK = (int) 0x14;
    public static final byte INS_VERIFY = (int) 0x20;
    public static final byte INS_PUT_PIN = (int) 0x24;
    public static final byte INS_SIGN = (int) 0x2A;
    public static final byte INS_SIGN_INIT = (int) 0x2B;
    public static final byte INS_SIGN_UPDATE = (int) 0x2C;
    public static final byte INS_SIGN_FINAL = (int) 0x2D;
    public static final byte INS_SIGN_COUNT = (int) 0x4A;
    public static final byte INS_REG_COUNT = (int) 0x4B;
    public static final byte INS_GEN_AUTH_KEYPAIR = (int) 0x46;
    public static final byte INS_PUT_AUTH_KEYPAIR = (int) 0x48;
    public static final byte INS_PUT_AUTH_KEYPAIR_FINAL = (int) 0x49;
    public static final byte INS_GET_DATA = (byte) 0xCA;
    public static final byte INS_READ_BIN = (byte) 0xB0;
    public static final byte INS_PUT_APP_ID = (byte) 0xCC;
    public static final byte INS_GET_CHALLENGE = (byte) 0xB4;

    public static final byte PIN_NUM_MAX = (byte) 0x05;

    public static final byte ALG_MODE_ECC = (byte) 0x01;
    public static final byte ALG_MODE_RSA = (byte) 0x00;
    /**
     * 0x02 differs from both real modes, so an unset mode cannot be read as ECC or RSA.
     */
    public static final byte ALG_MODE_NOT_SET = (byte) 0x02;

    public static final byte SIGN_MODE_AUTH = (byte) 0x00;
    public static final byte SIGN_MODE_ATTES = (byte) 0x01;

    public static final int AUTHENTICATOR_MAX_CNT = 6;

    public static final int UPDATE_LENGTH = 240;
    public static final int UPDATE_ENC_LENGTH = 239;

    /**
     * Offsets into a command APDU buffer: CLA, INS, P1, P2, the Lc length byte, then data from
     * offset 5. A command carrying n data bytes is therefore 5 + n bytes long.
     */
    public static final int APDU_CLS = 0;
    public static final int APDU_INS = 1;
    public static final int APDU_P1 = 2;
    public static final int APDU_P2 = 3;
    public static final int APDU_Lc = 4;
    public static final int APDU_DATA = 5;

    /**
     * ISO 7816-4 SELECT by name (00 A4 04 00). The Lc byte 0x07 equals the count of identifier
     * bytes that follow, so the array is 12 bytes long.
     */
    public static final byte[] SELECT_APDU = {
            0x00, (byte) 0xA4, 0x04, 0x00,
            0x07,
            (byte) 0xD4, 0x10, 0x65, 0x09, (byte) 0x90, 0x00, 0x50
    };

    /**
     * GET RESPONSE header whose last byte requests up to 0x80 = 128 response bytes.
     */
    public static final byte[] GETRESPONSE_APDU = {
            0x00, (byte) 0xC0, 0x00, 0x00, (byte) 0x80
    };

    /**
     * Same SELECT header, but Lc is 0x0D = 13, matching the 13 identifier bytes after it (18 bytes
     * in all).
     */
    public static final byte[] SELECT_APDU_LGU = {
            0x00, (byte) 0xA4, 0x04, 0x00,
            0x0D,
            (byte) 0xD4, 0x10, 0x00, 0x00, 0x11, 0x4B, 0x54, 0x10, 0x00, 0x02, 0x07, 0x00, 0x01
    };

    /**
     * Status word 90 00, the ISO 7816 success trailer at the end of a response.
     */
    public static final byte[] RESPONSE_SUCESS = {
            (byte) 0x90, 0x00
    };

}
