package com.lorvadex.secure.command;

import android.os.Bundle;

import com.lorvadex.android.util.ATLog;
import com.lorvadex.mobilesign.constants.MobileSignError;
import com.lorvadex.secure.exception.SecureException;
import com.lorvadex.secure.media.IConnector;
import com.lorvadex.secure.util.ByteUtils;

/**
 * One card command: run() sends its APDUs through the connector. syncRun() returns the result
 * bundle with "resultCode"/"resultMsg" added; asyncRun() runs it on a worker thread and reports to
 * the callback.
 */
public abstract class AbstractCommand {
    public static final String LOG_TAG = "SecureCommand";

    protected IConnector m_Card;
    protected byte CLA;
    protected byte INS;
    protected byte P1;
    protected byte P2;
    protected short LE;
    protected byte[] m_byteData;

    private final StringBuilder txLog = new StringBuilder();

    protected AbstractCommand(IConnector card) {
        this.m_Card = card;
    }

    protected abstract Bundle run() throws SecureException;

    public Bundle syncRun() {
        try {
            Bundle result = run();
            if (result != null && result.getString("resultCode") == null) {
                result.putString("resultCode", MobileSignError.COMMON_SUCCESS.getCode());
                result.putString("resultMsg", MobileSignError.COMMON_SUCCESS.getMsg());
            }
            return result;
        } catch (SecureException e) {
            return error(e.getErrorCode(), e.getErrorMessage());
        } catch (Exception e) {
            return error(MobileSignError.COMMON_FAIL_GENERAL_EXCEPTION.getCode(), MobileSignError.COMMON_FAIL_GENERAL_EXCEPTION.getMsg());
        }
    }

    public void asyncRun(final ICommandCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bundle result = syncRun();
                String code = result == null ? null : result.getString("resultCode");
                if (result == null || MobileSignError.COMMON_SUCCESS.getCode().equals(code)) {
                    callback.OnResult(result);
                } else {
                    callback.OnError(code, result.getString("resultMsg"), txLog.toString());
                }
            }
        }).start();
    }

    private static Bundle error(String code, String msg) {
        Bundle b = new Bundle();
        MobileSignError known = MobileSignError.getByCode(code);
        b.putString("resultCode", code != null ? code : MobileSignError.COMMON_FAIL_GENERAL.getCode());
        b.putString("resultMsg", msg != null ? msg : known.getMsg());
        return b;
    }

    protected byte[] Transmit(byte cla, byte ins, byte p1, byte p2, byte[] data) throws SecureException {
        return Transmit(cla, ins, p1, p2, data, (short) -1);
    }

    /** le < 0 sends no Le byte; -128 is sent as 0x80. */
    protected byte[] Transmit(byte cla, byte ins, byte p1, byte p2, byte[] data, short le) throws SecureException {
        if (m_Card == null) {
            throw new SecureException(MobileSignError.COMMON_FAIL_CONNECTION.getCode(), MobileSignError.COMMON_FAIL_CONNECTION.getMsg());
        }
        int dataLen = data == null ? 0 : data.length;
        byte[] apdu = new byte[4 + (dataLen > 0 ? 1 + dataLen : 0) + (le != -1 ? 1 : 0)];
        apdu[0] = cla; apdu[1] = ins; apdu[2] = p1; apdu[3] = p2;
        if (dataLen > 0) {
            apdu[4] = (byte) dataLen;
            System.arraycopy(data, 0, apdu, 5, dataLen);
        }
        if (le != -1) apdu[apdu.length - 1] = (byte) le;
        OnTransmit("C-APDU", apdu);
        byte[] response = m_Card.Transmit(apdu);
        if (response == null || response.length < 2) {
            throw new SecureException(MobileSignError.COMMON_FAIL_CONNECTION.getCode(), MobileSignError.COMMON_FAIL_CONNECTION.getMsg());
        }
        return response;
    }

    /** SET KEY (INS 0x46): generates the signing key pair in slot (0xFF: any free slot). */
    protected byte[] setKey(byte[] data, byte slot, byte p2) throws SecureException {
        byte[] response = Transmit((byte) 0x80, (byte) 0x46, slot, p2, data);
        OnTransmit("SetKey", response);
        return response;
    }

    protected void OnTransmit(String label, byte[] data) {
        String line = label + " : " + (data == null ? "null" : ByteUtils.BytesToHexString(data));
        txLog.append(line).append('\n');
        if (m_Card != null && m_Card.getConstants() != null && m_Card.getConstants().DEBUG())
            ATLog.d(LOG_TAG, line);
    }

    /** The status word: the last two bytes, or -1 when there are none. */
    protected static int GetSW(byte[] response) {
        if (response == null || response.length < 2) return -1;
        return ((response[response.length - 2] & 0xFF) << 8) | (response[response.length - 1] & 0xFF);
    }

    protected static boolean IsResponseSuccess(byte[] response) {
        return GetSW(response) == 0x9000;
    }

    /** The response data without its status word. */
    public static byte[] GetByteOut(byte[] response) {
        if (response == null || response.length < 2) return null;
        byte[] out = new byte[response.length - 2];
        System.arraycopy(response, 0, out, 0, out.length);
        return out;
    }
}
