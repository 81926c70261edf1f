/*
 * Interprets the two trailing status bytes of a smart-card APDU response. checkResponseCode and
 * getErrorCode cut the last two bytes off a response and compare them with Const.RESPONSE_SUCESS.
 * On a mismatch the first throws a USIMAgentException whose message holds the code and the Korean
 * text from errorMsg, and the second returns a negative constant chosen by errorCode. Both lookups
 * turn the two bytes into an int by placing them in the low half of a zeroed four-byte buffer,
 * which byteToInt then reads big-endian.
 */
package com.priralio.fido.element.usim;

import com.priralio.fido.element.Const;
import com.priralio.fido.util.HexUtil;

public class USIMAgentErrorCase {

    public static final int ERR_APDU_NOT_CONNECTED = -5001;

    public static final int ERR_INITIALIZE_SEIO = -1001;
    public static final int ERR_INITIALIZE_INSTANCE = -1002;

    public static final int ERR_SELECT_INVALID_INPUT = -2001;

    /**
     * errorCode produces ERR_LOGIN_n for status 0x63C0 + (10 - n), so ERR_LOGIN_1 comes from
     * 0x63C9 and ERR_LOGIN_9 from 0x63C1. ERR_LOGIN_BLOCK comes from 0x63C0.
     */
    public static final int ERR_LOGIN_INVALID_PIN = -3000;
    public static final int ERR_LOGIN_1 = -3001;
    public static final int ERR_LOGIN_2 = -3002;
    public static final int ERR_LOGIN_3 = -3003;
    public static final int ERR_LOGIN_4 = -3004;
    public static final int ERR_LOGIN_5 = -3005;
    public static final int ERR_LOGIN_6 = -3006;
    public static final int ERR_LOGIN_7 = -3007;
    public static final int ERR_LOGIN_8 = -3008;
    public static final int ERR_LOGIN_9 = -3009;
    public static final int ERR_LOGIN_BLOCK = -3010;

    public static final int ERR_PUTCERT_DUPLICATE = -4001;

    public static final int ERR_NOT_EXIST_FILE = -8001;

    public static final int ERR_UNKNOWN = -9000;

    /**
     * Reads value[0..3] as one big-endian int, so value must hold at least four bytes.
     */
    public static int byteToInt(final byte[] value) {
        return byteToInt(value, 0);
    }

    /**
     * Arrays of different length never match. A differing pair of bytes still matches when both,
     * cast to char, are letters with the same upper case, so 'a' (0x61) matches 'A' (0x41), while
     * 0x61 against 0x62 fails.
     */
    public static boolean bytesCmpIgnoreCase(final byte[] bytes, final byte[] bytes2) {
        final int len = bytes.length;
        if (len != bytes2.length) {
            return false;
        }
        for (int i = 0; i < len; ++i) {
            if (bytes[i] != bytes2[i]) {
                if (!Character.isLetter((char) bytes[i])) {
                    return false;
                }
                if (!Character.isLetter((char) bytes2[i])) {
                    return false;
                }
                if (Character.toUpperCase((char) bytes[i]) != Character.toUpperCase((char) bytes2[i])) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns normally only when the last two bytes match the success code. For example, a
     * response ending in 6A 82 throws with 6A82 and the errorMsg text for 0x6A82. The exception is
     * built with the message-only constructor, so its getCode is 0.
     */
    public static void checkResponseCode(byte[] bytes) throws USIMAgentException {
        // bytes must be tested over 2
        if (bytes.length < 2) {
            throw new USIMAgentException("checkResponseCode error : input length must be more than 2");
        }
        byte[] code = new byte[2];
        // The status word is always the final two bytes, whatever data comes before it.
        System.arraycopy(bytes, bytes.length - 2, code, 0, 2);
        if (!bytesCmpIgnoreCase(code, Const.RESPONSE_SUCESS)) {
            throw new USIMAgentException("code [" + HexUtil.encodeUpper(code) + " : " + errorMsg(code) + "]");
        }
    }

    /**
     * Only value[0] and value[1] are read, so value needs at least two bytes. For example, {0x63,
     * 0xC2} gives 0x63C2 and returns ERR_LOGIN_8. Any status without a case, including success,
     * returns ERR_UNKNOWN.
     */
    public static int errorCode(byte[] value) {
        byte[] bs = new byte[4];
        // Copying into indexes 2..3 leaves the top two bytes zero, so the result is the unsigned
        // 16-bit status. Reading the two-byte input directly with byteToInt would run past its
        // end.
        System.arraycopy(value, 0, bs, 2, 2);
        switch (byteToInt(bs)) {
            case 0x63C0:
                return ERR_LOGIN_BLOCK;
            case 0x63C1:
                return ERR_LOGIN_9;
            case 0x63C2:
                return ERR_LOGIN_8;
            case 0x63C3:
                return ERR_LOGIN_7;
            case 0x63C4:
                return ERR_LOGIN_6;
            case 0x63C5:
                return ERR_LOGIN_5;
            case 0x63C6:
                return ERR_LOGIN_4;
            case 0x63C7:
                return ERR_LOGIN_3;
            case 0x63C8:
                return ERR_LOGIN_2;
            case 0x63C9:
                return ERR_LOGIN_1;
            case 0x6A82:
                return ERR_NOT_EXIST_FILE;
            default:
                return ERR_UNKNOWN;
        }
    }

    /**
     * Big-endian split that byteToInt reverses. For example, 0x63C2 gives {0x00, 0x00, 0x63,
     * 0xC2}, and -1 gives four 0xFF bytes.
     */
    public static byte[] intToByte(final int num) {
        byte[] bs = new byte[4];
        bs[0] = (byte) ((num >>> 24) & 0xff);
        bs[1] = (byte) ((num >>> 16) & 0xff);
        bs[2] = (byte) ((num >>> 8) & 0xff);
        bs[3] = (byte) ((num) & 0xff);
        return bs;
    }

    /**
     * Uses the same zero-padding as errorCode, so only value[0..1] matter.
     */
    public static String errorMsg(byte[] value) {
        byte[] bs = new byte[4];
        System.arraycopy(value, 0, bs, 2, 2);
        int code = byteToInt(bs);
        if (code == 0x6281) {
            return "응답데이터 일부분 훼손.";
        } else if (code == 0x6282) {
            return "Le 바이트 도달전에 수신한 EOF";
        } else if (code == 0x6284) {
            return "ISO 포맷이 아닙니다.";
        } else if (code == 0x63C0) {
            return "PIN 검증 실패. block 되었습니다.";
        } else if (code > 0x63C0 && code < 0x63CA) {
            return "PIN 검증 실패. 앞으로 " + (code - 0x63C0) + " 회 후 block 됩니다.";
        } else if (code == 0x6581) {
            return "Memory Failure(Updating 실패)";
        } else if (code == 0x6700) {
            return "길이오류";
        } else if (code == 0x6981) {
            return "파일 구조와 호환되지 않는 명령어.";
        } else if (code == 0x6982) {
            return "security status 불충족.";
        } else if (code == 0x6983) {
            return "PIN이 block 되었습니다.";
        } else if (code == 0x6984) {
            return "잘못된 데이터";
        } else if (code == 0x6985) {
            return "사용 조건을 만족하지 못함.";
        } else if (code == 0x6986) {
            return "허가되지 않은 명령어.";
        } else if (code == 0x6988) {
            return "MAC 이 틀림.";
        } else if (code == 0x6A81) {
            return "지원되지 않는 기능.";
        } else if (code == 0x6A82) {
            return "파일이 존재하지 않습니다.";
        } else if (code == 0x6A83) {
            return "발견되지 않는 레코드.";
        } else if (code == 0x6A86) {
            return "파라미터 오류입니다.(P1,P2)";
        } else if (code == 0x6A87) {
            return "P1, P2와 일치되지 않는 LC입니다.";
        } else if (code > 0x6C00 && code < 0x6D00) {
            return "길이 오류. 정확한 길이는 " + (code - 0x6C00) + " 입니다.";
        } else if (code == 0x6D00) {
            return "지원되지 않는 INS";
        } else if (code == 0x6E00) {
            return "지원되지 않는 CLA";
        } else if (code == 0x6F00) {
            return "정확한 오류 원인 없음";
        } else {
            return "정의되지 않은 에러코드입니다.";
        }
    }

    /**
     * Returns 0 when the trailing status matches the success code; otherwise it returns
     * errorCode's constant. It throws only when fewer than two bytes are given.
     */
    public static int getErrorCode(byte[] bytes) throws USIMAgentException {
        // bytes must be tested over 2
        if (bytes.length < 2) {
            throw new USIMAgentException("checkResponseCode error : input length must be more than 2");
        }
        byte[] code = new byte[2];
        System.arraycopy(bytes, bytes.length - 2, code, 0, 2);
        if (!bytesCmpIgnoreCase(code, Const.RESPONSE_SUCESS)) {
            return errorCode(code);
        }
        return 0;
    }

    /**
     * Needs value.length >= startIdx + 4. Masking with 255 strips the sign extension of each byte
     * before it is shifted in. For example, {0x00, 0x00, 0x63, 0xC2} gives 25538, and a first byte
     * of 0x80 or more gives a negative result.
     */
    public static int byteToInt(final byte[] value, final int startIdx) {
        int result = 0;
        for (int i = 0; i < 4; ++i) {
            int j = value[startIdx + i] & 255;
            result = result << 8 | j;
        }
        return result;
    }
}
