/*
 * Drives an applet on the USIM through the TSM service and exchanges APDUs with it. prepare stores
 * the callback, then initializes and connects the shared TSMManager; the connect listener then
 * calls prepareApplet. prepareApplet chains status, issue, version and delete requests through
 * installListener until one result reaches the callback, and resetApplet uses resetListener to
 * delete any installed applet. After that, connect opens a channel and session, and selectDF and
 * sendAPDU exchange commands, with sendAPDU following 0x61 status words with GET RESPONSE. Static
 * helpers parse hex, read big-endian ints, compare bytes and map status words to messages.
 */
package com.priralio.fido.element.usim;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.priralio.fido.element.Const;
import com.priralio.fido.element.usim.tsm.TSMManager;
import com.priralio.usimlib.TsmClientConnectListener;
import com.priralio.usimlib.TsmResponse;

import java.util.Arrays;

/**
 * Registered as the TSMManager connect listener in the constructor, so onServiceConnected and
 * onServiceConnectFail are where the asynchronous connect started in prepare comes back.
 */
public final class USIMAgent implements TsmClientConnectListener {

    private static final String logTag = "";
    private Context context;
    private TSMManager tsmManager;
    /**
     * Only ever set to false by sendAPDU and selectDF; nothing shown reads it.
     */
    private boolean busy = false;
    /**
     * Set by selectDF from byte 20 of its response: 3 or 2 when that byte matches, otherwise 1.
     */
    private int appletVersion = 1;
    /**
     * Byte 23 of the selectDF response, stored as an unsigned value in 0..255.
     */
    private int appletParam = 0;

    /**
     * Receives progress and the single final result of a prepare or reset flow.
     */
    public interface USIMAgentCallback {
        void onProgressChanged(String msg);
        void onResult(USIMAgentResultCode resultCode, String msg);
    }

    /**
     * No-op base for all five applet responses, so each flow overrides only the responses its
     * request chain can produce.
     */
    public static class BaseAppletResponseListener implements TSMManager.OnAppletResponseListener {
        @Override
        public void onResponseAppletStatus(String resultCode, String resultMsg, TsmResponse tsmResponse) {}

        @Override
        public void onResponseAppletVersion(String resultCode, String resultMsg, TsmResponse tsmResponse) {}

        @Override
        public void onResponseDeleteApplet(String resultCode, String resultMsg, TsmResponse tsmResponse) {}

        @Override
        public void onResponseIssueApplet(String resultCode, String resultMsg, TsmResponse tsmResponse) {}

        @Override
        public void onResponseUiccId(String resultCode, String resultMsg, TsmResponse tsmResponse) {}
    }

    @NonNull
    private USIMAgentCallback callback = new USIMAgentCallback() {
        @Override
        public void onProgressChanged(String msg) {}
        @Override
        public void onResult(USIMAgentResultCode resultCode, String msg) {}
    };

    /**
     * Handles the reset chain. A status response with lifecycle NONE or DELETED means there is
     * nothing to remove, so SUCCESS is reported at once. INSTALLED or PERSONALIZED sends a delete
     * request, and the delete response reports the result.
     */
    private BaseAppletResponseListener resetListener = new BaseAppletResponseListener() {

        public void onResponseAppletStatus(String resultCode, String resultMsg, TsmResponse tsmResponse) {
            try {
                if ("0000".equals(resultCode)) {
                    String lifecycle = tsmResponse.getString("lifecycle");

                    // Lifecycle values other than these four report no result, so the caller's
                    // flow waits with no callback.
                    if (lifecycle.equals("NONE") || lifecycle.equals("DELETED")) {
                        callback.onResult(USIMAgentResultCode.SUCCESS, "");
                    } else if (lifecycle.equals("INSTALLED") || lifecycle.equals("PERSONALIZED")) {
                        deleteApplet();
                    }
                } else if ("CANC".equals(resultCode)) {
                    callback.onResult(USIMAgentResultCode.CANCEL, "");
                } else {
                    callback.onResult(USIMAgentResultCode.ERROR, "");
                }
            } catch (Exception e) {
                Log.getStackTraceString(e);
                if (callback != null) {
                    callback.onResult(USIMAgentResultCode.ERROR, "");
                }
            }
        }

        public void onResponseDeleteApplet(String resultCode, String resultMsg, TsmResponse tsmResponse) {
            try {
                if ("0000".equals(resultCode)) {
                    callback.onResult(USIMAgentResultCode.SUCCESS, "");
                } else if ("CANC".equals(resultCode)) {
                    callback.onResult(USIMAgentResultCode.CANCEL, "");
                } else {
                    callback.onResult(USIMAgentResultCode.ERROR, "");
                }
            } catch (Exception e) {
                Log.getStackTraceString(e);
                if (callback != null) {
                    callback.onResult(USIMAgentResultCode.ERROR, "");
                }
            }
        }
    };

    /**
     * Handles the install chain. NONE or DELETED leads to issue, then version. INSTALLED or
     * PERSONALIZED leads straight to version. A version mismatch leads to delete, then issue, then
     * version again, until the installed and installable versions match.
     */
    private BaseAppletResponseListener installListener = new BaseAppletResponseListener() {

        public void onResponseAppletStatus(String resultCode, String resultMsg, TsmResponse tsmResponse) {
            try {
                if ("0000".equals(resultCode)) {
                    String lifecycle = tsmResponse.getString("lifecycle");

                    if (lifecycle.equals("NONE") || lifecycle.equals("DELETED")) {
                        issueApplet();
                    } else if (lifecycle.equals("INSTALLED") || lifecycle.equals("PERSONALIZED")) {
                        requestAppletVersion();
                    }
                } else if ("CANC".equals(resultCode)) {
                    callback.onResult(USIMAgentResultCode.CANCEL, "");
                } else {
                    callback.onResult(USIMAgentResultCode.ERROR, "");
                }
            } catch (Exception e) {
                Log.getStackTraceString(e);
                if (callback != null) {
                    callback.onResult(USIMAgentResultCode.ERROR, "");
                }
            }
        }

        public void onResponseAppletVersion(String resultCode, String resultMsg, TsmResponse tsmResponse) {
            try {
                if ("0000".equals(resultCode)) {
                    String installVersion = tsmResponse.getString("installedVersion");
                    String installableVersion = tsmResponse.getString("installableVersion");

                    // Both values come from the TSM response, and an exact string match is needed
                    // for SUCCESS. Any difference, for example "1.0" against "1.1", goes through
                    // delete and reissue.
                    if (installVersion.equals(installableVersion)) {
                        callback.onResult(USIMAgentResultCode.SUCCESS, "");
                    } else {
                        deleteOutdatedApplet();
                    }
                } else if ("CANC".equals(resultCode)) {
                    callback.onResult(USIMAgentResultCode.CANCEL, "");
                } else {
                    callback.onResult(USIMAgentResultCode.ERROR, "");
                }
            } catch (Exception e) {
                Log.getStackTraceString(e);
                if (callback != null) {
                    callback.onResult(USIMAgentResultCode.ERROR, "");
                }
            }
        }

        // In this chain a successful delete is only the middle step, so it reissues instead of
        // reporting SUCCESS.
        public void onResponseDeleteApplet(String resultCode, String resultMsg, TsmResponse tsmResponse) {
            try {
                if ("0000".equals(resultCode)) {
                    issueApplet();
                } else if ("CANC".equals(resultCode)) {
                    callback.onResult(USIMAgentResultCode.CANCEL, "");
                } else {
                    callback.onResult(USIMAgentResultCode.ERROR, "");
                }
            } catch (Exception e) {
                Log.getStackTraceString(e);
                if (callback != null) {
                    callback.onResult(USIMAgentResultCode.ERROR, "");
                }
            }
        }

        // Unlike the other handlers, this one has no try/catch, so an exception thrown by
        // requestAppletVersion reaches the TSM code that called this method.
        public void onResponseIssueApplet(String resultCode, String resultMsg, TsmResponse tsmResponse) {
            if ("0000".equals(resultCode)) {
                requestAppletVersion();
            } else if ("CANC".equals(resultCode)) {
                callback.onResult(USIMAgentResultCode.CANCEL, "");
            } else {
                callback.onResult(USIMAgentResultCode.ERROR, "");
            }
        }

        public void onResponseUiccId(String resultCode, String resultMsg, TsmResponse tsmResponse) {
            try {
                if ("0000".equals(resultCode)) {
                    callback.onResult(USIMAgentResultCode.SUCCESS, "");
                } else if ("CANC".equals(resultCode)) {
                    callback.onResult(USIMAgentResultCode.CANCEL, "");
                } else {
                    callback.onResult(USIMAgentResultCode.ERROR, "");
                }
            } catch (Exception e) {
                Log.getStackTraceString(e);
                if (callback != null) {
                    callback.onResult(USIMAgentResultCode.ERROR, "");
                }
            }
        }
    };


    /**
     * Uses the process-wide TSMManager instance with the application context, so the agent does
     * not hold the caller's Activity in the manager. Registering as connect listener is what later
     * drives prepareApplet.
     */
    public USIMAgent(Context context) {
        this.context = context;
        tsmManager = TSMManager.getInstance();
        tsmManager.setContext(this.context.getApplicationContext());
        tsmManager.setConnectListener(this);
    }

    /**
     * After this call, prepare reports ERROR and the private request helpers do nothing, because
     * each checks tsmManager for null.
     */
    public void clear() {
        if(tsmManager != null) tsmManager.disconnect();
        context = null;
        tsmManager = null;
    }

    @Override
    public void onServiceConnected() {
        prepareApplet();
    }

    @Override
    public void onServiceConnectFail() {
        if (callback != null) {
            callback.onResult(USIMAgentResultCode.ERROR, "ServiceConnectFail");
        }
    }

    /**
     * Any result arrives later through the given callback: errors are reported synchronously here,
     * and success comes only after onServiceConnected and the install chain.
     */
    public void prepare(@NonNull USIMAgentCallback callback) {
        this.callback = callback;

        if (tsmManager != null) {
            // failures in initialize() or in the inner handlers end up in the outer handler
            try {
                tsmManager.initialize();

                try {
                    if (tsmManager == null) return;

                    try {
                        // A failure here, including a SecurityException, is caught by the
                        // innermost handler and reported as plain ERROR.
                        tsmManager.connect();
                    } catch (Exception e) {
                        Log.getStackTraceString(e);
                        this.callback.onResult(USIMAgentResultCode.ERROR, "");
                    }
                } catch (SecurityException e) {
                    Log.getStackTraceString(e);
                    this.callback.onResult(USIMAgentResultCode.SECURITY_ERROR, "");
                } catch (Exception e) {
                    Log.getStackTraceString(e);
                    this.callback.onResult(USIMAgentResultCode.ERROR, "");
                }
            } catch (Exception e) {
                Log.getStackTraceString(e);
                if (this.callback != null) {
                    this.callback.onResult(USIMAgentResultCode.ERROR, "");
                }
            }
        } else if (callback != null) {
            callback.onResult(USIMAgentResultCode.ERROR, "");
        }
    }

    private void deleteApplet() {
        if (tsmManager != null) {
            tsmManager.reqDeleteApplet();
        }
    }

    private void requestAppletVersion() {
        if (tsmManager != null) {
            tsmManager.reqAppletVersion();
        }
    }

    private void issueApplet() {
        if (tsmManager != null) {
            tsmManager.reqIssueApplet();
        }
    }

    private void requestAppletStatus() {
        if (tsmManager != null) {
            tsmManager.reqAppletStatus();
        }
    }

    /**
     * Sends the same request as deleteApplet. The delete response is routed by whichever listener
     * is currently registered, so it is installListener that turns it into a reissue.
     */
    private void deleteOutdatedApplet() {
        if (tsmManager != null) {
            tsmManager.reqDeleteApplet();
        }
    }

    /**
     * The listener must be set before the status request, because the status response is routed to
     * whichever listener is registered at that moment.
     */
    public void resetApplet() {
        if (tsmManager != null) {
            tsmManager.setOnAppletResponseListener(resetListener);
        }

        requestAppletStatus();
    }

    /**
     * Setting installListener replaces resetListener, so starting a prepare while a reset is still
     * pending sends the later reset responses through the install chain.
     */
    public void prepareApplet() {
        if (tsmManager != null) {
            tsmManager.setOnAppletResponseListener(installListener);
        }

        requestAppletStatus();
    }

    /**
     * The AID comes from hexToBytes. The channel must be opened before the session and before any
     * sendAPDU or selectDF call.
     */
    public void connect() {
        byte[] aid = hexToBytes("");

        tsmManager.connectChannelApplet(aid);

        tsmManager.openSessionApplet();
    }

    public void disconnect() {
        tsmManager.closeChannelApplet();
    }

    /**
     * Returns response data plus the two status bytes. When the first status byte is 0x61, the
     * data is fetched with GET RESPONSE instead of being returned. Any Exception or Error becomes
     * a USIMAgentException with the same message.
     */
    public synchronized byte[] sendAPDU(byte[] apdu) throws USIMAgentException {
        byte[] bufHex = null;
        byte[] buf = null;
        byte[] getResponseApdu = null;
        byte[] res = null;

        try {
            buf = tsmManager.transmitApdu2Applet(apdu);

            // A 0x61 first status byte means the card has more response bytes waiting, and the
            // second byte says how many.
            if (buf[buf.length - 2] == (byte)0x61) {
                // A count byte of 0x00 is read as 256 bytes. The buffer is 258 bytes: the data
                // from the first GET RESPONSE without its status word, followed by the whole
                // second response with its own status word.
                if(buf[buf.length -1] == 0x00) {
                    bufHex = new byte[256 + 2];
                    getResponseApdu = new byte[Const.GETRESPONSE_APDU.length];
                    System.arraycopy(Const.GETRESPONSE_APDU, 0, getResponseApdu, 0, Const.GETRESPONSE_APDU.length);

                    res = tsmManager.transmitApdu2Applet(getResponseApdu);
                    System.arraycopy(res, 0, bufHex, 0, res.length-2);
                    int addLen = res.length - 2;

                    getResponseApdu = new byte[Const.GETRESPONSE_APDU.length];
                    System.arraycopy(Const.GETRESPONSE_APDU, 0, getResponseApdu, 0, Const.GETRESPONSE_APDU.length);
                    buf = tsmManager.transmitApdu2Applet(getResponseApdu);
                    System.arraycopy(buf, 0, bufHex, addLen, buf.length);
                } else {
                    // Converts the signed count byte to 0..255. For 61 1A, the size is 26 + 2 = 28
                    // bytes. The same count byte becomes the last byte of the GET RESPONSE
                    // command, so exactly that many bytes are requested.
                    bufHex = new byte[(buf[buf.length - 1] + 256) % 256 + 2];
                    getResponseApdu = new byte[Const.GETRESPONSE_APDU.length];
                    System.arraycopy(Const.GETRESPONSE_APDU, 0, getResponseApdu, 0, Const.GETRESPONSE_APDU.length);
                    getResponseApdu[getResponseApdu.length - 1] = buf[buf.length-1];

                    buf = tsmManager.transmitApdu2Applet(getResponseApdu);
                    System.arraycopy(buf, 0, bufHex, 0, buf.length);
                }
            } else {
                // No 0x61 status: the response is copied into a new array, because buf is
                // zero-filled below and the copy is what gets returned.
                bufHex = new byte[buf.length];
                System.arraycopy(buf, 0, bufHex, 0, buf.length);
                getResponseApdu = null;
            }
        } catch (Exception | Error e) {
            Log.getStackTraceString(e);
            throw new USIMAgentException(e.getMessage());
        }

        // Clears the intermediate command and response buffers. This runs only on the success
        // path, because the catch block above rethrows.
        if (getResponseApdu != null) {
            Arrays.fill(getResponseApdu, (byte)0);
        }

        if (buf != null) {
            Arrays.fill(buf, (byte)0);
        }

        busy = false;
        return bufHex;
    }

    /**
     * Sends two commands and requires a success status word and a 29-byte response: 27 data bytes
     * plus 2 status bytes. It records the applet version and parameter from that response and
     * returns the 27 data bytes.
     */
    public synchronized byte[] selectDF(byte[] aid, byte[] fid) throws USIMAgentException {

        byte[] headerAPDU = new byte[] {};

        busy = false;
        byte[] rapdu = new byte[]{};
        byte[] rv = sendAPDU(headerAPDU);

        rv = sendAPDU(rapdu);

        rapdu = new byte[2];
        // Takes the last two bytes, which are the status word appended by sendAPDU.
        System.arraycopy(rv, rv.length - 2, rapdu, 0, rapdu.length);

        boolean result = bytesCmpIgnoreCase(Const.RESPONSE_SUCESS, rapdu);

        if (!result) {
            String errorMsg = errorMsg(rapdu);
            // Builds the status word from its two unsigned bytes, for example 6A 82 → 0x6A*256 +
            // 0x82 = 27266 = 0x6A82.
            int errorCode = ((rapdu[0] + 256) % 256 * 256) + ((rapdu[1] + 256) % 256);
            throw new USIMAgentException("selectDF error " + errorMsg, errorCode);
        }

        // Indexes 20 and 23 below are read only after this length check, so they cannot go out of
        // range.
        if (rv.length != 29) {
            throw new USIMAgentException("selectDF error : invalid applet");
        }

        int version = 0;
        int param = 0;

        if (rv[20] == (byte)0x03) {
            version = 3;
        } else if (rv[20] == (byte)0x02) {
            version = 2;
        } else {
            version = 1;
        }

        this.appletVersion = version;

        param = (int)rv[23];
        param = param & 0x00ff;
        this.appletParam = param;

        byte [] out = new byte[rv.length-2];
        System.arraycopy(rv, 0, out, 0, out.length);
        return out;
    }

    /**
     * Reads hex digits in pairs, high nibble first, skipping space, tab and newline, so "0A 1b"
     * gives {0x0A, 0x1B}. Any other character throws RuntimeException.
     */
    public byte[] hexToBytes(String hex) {
        char[] hexChars = hex.toCharArray();
        // Whitespace makes the real output shorter than this buffer, so only the first outputLen
        // bytes are copied out at the end.
        byte[] bytes = new byte[hexChars.length / 2]; // 출력 배열은 짝수 길이의 절반
        int outputLen = 0;
        for (int i = 0, strLen = hexChars.length; i < strLen; ) {
            int c;
            int val;
            c = hexChars[i++];
            if (c == ' ' || c == '\t' || c == '\n') continue;
            if ('0' <= c && c <= '9') val = c - '0';
            else if ('a' <= c && c <= 'f') val = 10 + (c - 'a');
            else if ('A' <= c && c <= 'F') val = 10 + (c - 'A');
            else throw new RuntimeException("invalid digit");
            val = val << 4;
            c = hexChars[i++];
            if (c == ' ' || c == '\t' || c == '\n') continue;
            if ('0' <= c && c <= '9') val = val | (c - '0');
            else if ('a' <= c && c <= 'f') val = val | (10 + (c - 'a'));
            else if ('A' <= c && c <= 'F') val = val | (10 + (c - 'A'));
            else throw new RuntimeException("invalid digit");
            bytes[outputLen++] = (byte) val;
        }

        byte[] returnbytes = new byte[outputLen];
        System.arraycopy(bytes, 0, returnbytes, 0, outputLen);
        return  returnbytes;
    }

    public static int byteToInt(byte[] b) {
        return byteToInt(b, 0);
    }

    /**
     * Reads four bytes starting at addr as a big-endian int, with each byte masked to unsigned.
     * {00, 00, 6A, 82} gives 0x6A82, and addr + 3 must be inside the array.
     */
    public static int byteToInt(byte[] b, int addr) {
        int value = 0;
        int temp = 0;

        for (int i=0; i<4; i++) {
            temp = (int)b[addr + i];
            value = (value << 8) | (temp & 0xff);
        }
        return value;
    }

    /**
     * Arrays of different lengths never match. A byte that differs matches only when both bytes
     * are letters with the same uppercase, so 'a' matches 'A' but 0x01 never matches 0x02.
     */
    public static boolean bytesCmpIgnoreCase(byte[] a, byte[] b) {
        int lenA = a.length;
        int lenB = b.length;

        if(lenA != lenB)
            return false;

        for(int i = 0; i < lenA; i++) {
            if (a[i] != b[i]) {
                if(!Character.isLetter((char)a[i]))
                    return false;

                if(!Character.isLetter((char)b[i]))
                    return false;

                if(Character.toUpperCase((char)a[i]) != Character.toUpperCase((char)b[i]))
                    return false;
            }
        }
        return true;
    }

    /**
     * Only the first two bytes of data are used.
     */
    public static String errorMsg(byte[] data) {
        byte[] tmp = new byte[4];
        // Copies the two status bytes into the low half of a zeroed 4-byte buffer, so byteToInt
        // returns the unsigned status word, for example 69 82 → 0x6982.
        System.arraycopy(data, 0, tmp, 2, 2);

        int i = byteToInt(tmp);
        String ret = "정의되지 않은 에러코드입니다.";

        if (i == 0x6281) {
            ret = "";
        } else if (i == 0x6282) {
            ret = "Le 바이트 도달전에 수신한 EOF";
        } else if (i == 0x6284) {
            ret = "ISO 포맷이 아닙니다.";
        } else if (i == 0x63C0) {
            ret = "PIN 검증 실패. block 되었습니다.";
        } else if (i > 0x63C0 && i < 0x63CA) {
            ret = Integer.toString(i - 0x63C0);
        } else if (i == 0x6581) {
            ret = "Memory Failure(Updating 실패)";
        } else if (i == 0x6700) {
            ret = "";
        } else if (i == 0x6981) {
            ret = "파일 구조와 호환되지 않는 명령어.";
        } else if (i == 0x6982) {
            ret = "security status 불충족.";
        } else if (i == 0x6984) {
            ret = "PIN이 block 되었습니다.";
        } else if (i == 0x6985) {
            ret = "사용 조건을 만족하지 못함.";
        } else if (i == 0x6986) {
            ret = "허가되지 않은 명령어.";
        } else if (i == 0x6988) {
            ret = "";
        } else if (i == 0x6A81) {
            ret = "지원되지 않는 기능.";
        } else if (i == 0x6A82) {
            ret = "파일이 존재하지 않습니다.";
        } else if (i == 0x6A83) {
            ret = "발견되지 않는 레코드.";
        } else if (i == 0x6A86) {
            ret = "";
        } else if (i == 0x6A87) {
            ret = "";
        } else if (i > 0x6C00 && i < 0x6D00) {
            ret = "길이 오류. 정확한 길이는 " + (i - 0x6C00) + "";
        } else if (i == 0x6D00) {
            ret = "지원되지 않는 INS";
        } else if (i == 0x6E00) {
            ret = "지원되지 않는 CLA";
        } else if (i == 0x6F00) {
            ret = "정확한 오류 원인 없음";
        } else {
            ret = "정의되지 않은 에러코드입니다.";
        }
        return ret;
    }

}
