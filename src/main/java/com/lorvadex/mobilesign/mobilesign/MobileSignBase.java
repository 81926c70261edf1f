/*
 * Holds process-wide state shared by the signing API: a context, a lazily created singleton, a
 * cached MobileSign and one IConnector. It runs two RSA key commands against that connector. Each
 * command has a blocking form, which runs syncRun on a new thread through a FutureTask and waits
 * for the bundle. Each also has a callback form, which starts a thread that calls asyncRun with a
 * dispatcher that posts the outcome to the main looper. Every path yields a bundle with resultCode
 * and resultMsg, plus a hex publicKey on success. Commands read m_Connector and mContext when they
 * are created, so the values held at call time are used.
 */
package com.lorvadex.mobilesign.mobilesign;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lorvadex.android.util.ATLog;
import com.lorvadex.mobilesign.ATSPKI;
import com.lorvadex.mobilesign.callbacks.MobileSignCallback;
import com.lorvadex.mobilesign.command.GenRSAForGetModulusCommand;
import com.lorvadex.mobilesign.command.GenRsaForGetInfoCommand;
import com.lorvadex.mobilesign.constants.MobileSignError;
import com.lorvadex.secure.command.ICommandCallback;
import com.lorvadex.secure.media.IConnector;
import com.lorvadex.secure.util.ByteUtils;

import java.security.MessageDigest;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class MobileSignBase {
    private static final String TAG = "a";
    protected static Context mContext;
    /**
     * Created by getInstance on its first call and reused afterwards.
     */
    protected static MobileSignBase instance = null;
    /**
     * Compared with TextUtils.equals against the resultCode a command returns to detect success.
     */
    protected static final String SUCCESS_CODE = MobileSignError.COMMON_SUCCESS.getCode();
    protected static final String SUCCESS_MSG = MobileSignError.COMMON_SUCCESS.getMsg();

    protected static ATSPKI mATSPki;

    protected static final int SUCCESS = 0;

    /**
     * Filled from MobileSign.getInstance on the first call to getInstanceMobileSign and returned
     * as-is afterwards.
     */
    protected static MobileSign mMobileSign = null;

    protected final static Object m_syncConnect = new Object();
    /**
     * Shared by every command built in this class. disconnect closes it and resets it to null.
     */
    protected static IConnector m_Connector = null;

    protected MobileSignBase() {}

    protected static MobileSignBase getInstance() {
        if (instance == null) {
            instance = new MobileSignBase();
        }
        return instance;
    }

    protected static MobileSign getInstanceMobileSign() {
        if (mMobileSign == null) {
            mMobileSign = MobileSign.getInstance();
        }
        return mMobileSign;
    }

    protected void genRSABackground() {

    }

    protected void disconnect() {
        ATLog.d(TAG, "disconnect");
        // The null check plus the reset below make a repeated disconnect do nothing, so Disconnect
        // runs once per connector.
        if (m_Connector != null) {
            m_Connector.Disconnect();
            m_Connector = null;
        }
    }

    private void genRSAForGetInfoBackground() {
        long start = System.currentTimeMillis();
        GenRsaForGetInfoCommand mCommand = new GenRsaForGetInfoCommand(m_Connector, mContext);

        ICommandCallback callback = new ICommandCallback() {

            @Override
            public void OnResult(Bundle result) {

                String resultCode = null;
                String resultMsg = null;
                String publicKey = null;

                if (result == null) {
                    resultCode = MobileSignError.COMMON_FAIL_SET_KEY_FAIL.getCode();
                    resultMsg = MobileSignError.COMMON_FAIL_SET_KEY_FAIL.getMsg();

                    Bundle returnValue = new Bundle();
                    returnValue.putString("resultCode", resultCode);
                    returnValue.putString("resultMsg", resultMsg);

                } else {
                    byte[] modulus = result.getByteArray("byteResult");
                    publicKey = ByteUtils.BytesToHexString(modulus);

                    Bundle returnValue = new Bundle();
                    returnValue.putString("publicKey", publicKey);
                    resultCode = MobileSignError.COMMON_SUCCESS.getCode();
                    resultMsg = MobileSignError.COMMON_SUCCESS.getMsg();

                    returnValue.putString("resultCode", resultCode);
                    returnValue.putString("resultMsg", resultMsg);

                }
            }

            @Override
            public void OnError(String errorCode, String errorMsg, String txLog) {
                String resultCode = errorCode;
                String resultMsg = errorMsg;

                Bundle returnValue = new Bundle();
                returnValue.putString("resultCode", resultCode);
                returnValue.putString("resultMsg", resultMsg);

            }

        };

        mCommand.asyncRun(callback);
    }

    /**
     * Blocks the calling thread until syncRun returns. A null result becomes
     * COMMON_FAIL_SET_KEY_FAIL. A non-null result without SUCCESS_CODE passes its own resultCode
     * and resultMsg through, with no publicKey.
     */
    private Bundle genRSAForGetInfoCommand() {
        Bundle returnValue = new Bundle();
        GenRsaForGetInfoCommand mCommand = new GenRsaForGetInfoCommand(m_Connector, mContext);

        Bundle result = mCommand.syncRun();

        String resultCode = null;
        String resultMsg = null;
        String publicKey = null;

        if (result != null) {
            resultCode = result.getString("resultCode");
            resultMsg = result.getString("resultMsg");
            // TextUtils.equals treats a missing, null resultCode as unequal instead of throwing,
            // so such a result falls into the pass-through case.
            if (TextUtils.equals(resultCode, SUCCESS_CODE)) {
                byte[] modulus = result.getByteArray("byteResult");
                publicKey = ByteUtils.BytesToHexString(modulus);
                returnValue.putString("publicKey", publicKey);
                resultCode = MobileSignError.COMMON_SUCCESS.getCode();
                resultMsg = MobileSignError.COMMON_SUCCESS.getMsg();
            }
        } else {
            resultCode = MobileSignError.COMMON_FAIL_SET_KEY_FAIL.getCode();
            resultMsg = MobileSignError.COMMON_FAIL_SET_KEY_FAIL.getMsg();
        }

        // Both keys are written on every path. On pass-through, either value is null if the
        // command's bundle lacked it.
        returnValue.putString("resultCode", resultCode);
        returnValue.putString("resultMsg", resultMsg);

        return returnValue;
    }

    /**
     * The handler is bound to the main looper, so the dispatcher's notify runnables reach the
     * callback on that thread. The empty returnValue is filled by the dispatcher before it posts.
     */
    private void genRSAForGetInfoCommand(final MobileSignCallback callback) {
        long start = System.currentTimeMillis();
        Handler handler = new Handler(Looper.getMainLooper());
        Bundle returnValue = new Bundle();
        GenRsaForGetInfoCommand mCommand = new GenRsaForGetInfoCommand(m_Connector, mContext);

        InfoResultDispatcher res = new InfoResultDispatcher(this, returnValue, handler, callback, start);
        mCommand.asyncRun(res);
    }

    protected Bundle genRSAForGetInfo() {
        Bundle returnValue = new Bundle();

        try {
            // The command runs on a fresh thread while get() blocks this caller until it finishes,
            // so the caller still waits for the whole command.
            FutureTask<Bundle> futureTask = new FutureTask<Bundle>(new Callable<Bundle>() {
                @Override
                public Bundle call() {
                    return genRSAForGetInfoCommand();
                }
            });
            new Thread(futureTask).start();
            return futureTask.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        // Reached only when get() failed. Either an interrupted wait or an exception thrown by the
        // command becomes COMMON_FAIL_SET_KEY_FAIL.
        String resultCode = MobileSignError.COMMON_FAIL_SET_KEY_FAIL.getCode();
        String resultMsg = MobileSignError.COMMON_FAIL_SET_KEY_FAIL.getMsg();

        returnValue.putString("resultCode", resultCode);
        returnValue.putString("resultMsg", resultMsg);

        return returnValue;
    }

    /**
     * Returns at once. The callback is invoked later on the main looper, after asyncRun reports
     * through InfoResultDispatcher.
     */
    protected void genRSAForGetInfo(final MobileSignCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                genRSAForGetInfoCommand(callback);
            }
        }).start();
    }

    /**
     * Same wait-and-fallback pattern as genRSAForGetInfo, but around genRSAForGetModulusCommand
     * and its error mapping.
     */
    protected Bundle genRSAForGetModulus() {
        Bundle returnValue = new Bundle();

        try {
            FutureTask<Bundle> futureTask = new FutureTask<Bundle>(new Callable<Bundle>() {
                @Override
                public Bundle call() {
                    return genRSAForGetModulusCommand();
                }
            });
            new Thread(futureTask).start();
            return futureTask.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        String resultCode = MobileSignError.COMMON_FAIL_SET_KEY_FAIL.getCode();
        String resultMsg = MobileSignError.COMMON_FAIL_SET_KEY_FAIL.getMsg();

        returnValue.putString("resultCode", resultCode);
        returnValue.putString("resultMsg", resultMsg);

        return returnValue;
    }

    /**
     * Returns at once. The outcome is delivered on the main looper through
     * ModulusResultDispatcher.
     */
    protected void genRSAForGetModulus(final MobileSignCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                genRSAForGetModulusCommand(callback);
            }
        }).start();
    }

    /**
     * Maps the command's result one of four ways. Null becomes COMMON_FAIL_SET_KEY_FAIL.
     * SUCCESS_CODE yields a hex publicKey with COMMON_SUCCESS. COMMON_FAIL_SELECT_FILE_BY_OC
     * becomes GET_INFO_NOT_EXIST_ISSUED_PKI_DATA. Any other code is checked through getByCode.
     */
    private Bundle genRSAForGetModulusCommand() {
        GenRSAForGetModulusCommand mCommand = new GenRSAForGetModulusCommand(m_Connector, mContext);

        String resultCode = null;
        String resultMsg = null;
        byte[] modulus = null;
        Bundle returnValue = null;
        String resultApdu = null;
        String publicKey = null;

        Bundle result = mCommand.syncRun();

        if (result == null) {
            resultCode = MobileSignError.COMMON_FAIL_SET_KEY_FAIL.getCode();
            resultMsg = MobileSignError.COMMON_FAIL_SET_KEY_FAIL.getMsg();

            returnValue = new Bundle();
            returnValue.putString("resultCode", resultCode);
            returnValue.putString("resultMsg", resultMsg);

            return returnValue;
        } else {
            resultCode = result.getString("resultCode");
            resultMsg = result.getString("resultMsg");
            modulus = result.getByteArray("byteResult");
            resultApdu = result.getString("resultApdu");
        }

        // On success the fixed COMMON_SUCCESS message replaces whatever message the command
        // returned.
        if (TextUtils.equals(resultCode, SUCCESS_CODE)) {
            publicKey = ByteUtils.BytesToHexString(modulus);
            returnValue = new Bundle();
            returnValue.putString("publicKey", publicKey);
            resultCode = MobileSignError.COMMON_SUCCESS.getCode();
            resultMsg = MobileSignError.COMMON_SUCCESS.getMsg();

            returnValue.putString("resultCode", resultCode);
            returnValue.putString("resultMsg", resultMsg);

            return returnValue;
        } else {
            returnValue = new Bundle();
            // This one code is translated rather than passed through, before the generic lookup
            // below runs.
            if (TextUtils.equals(resultCode, MobileSignError.COMMON_FAIL_SELECT_FILE_BY_OC.getCode())) {
                resultCode = MobileSignError.GET_INFO_NOT_EXIST_ISSUED_PKI_DATA.getCode();
                resultMsg = MobileSignError.GET_INFO_NOT_EXIST_ISSUED_PKI_DATA.getMsg();

                returnValue.putString("resultCode", resultCode);
                returnValue.putString("resultMsg", resultMsg);

                return returnValue;
            } else {
                String objectComment = MobileSignError.COMMON_NULL.getComment();
                MobileSignError errorValue = MobileSignError.getByCode(resultCode);
                String errorComment = errorValue.getComment();

                // A code whose getByCode entry carries the same comment as COMMON_NULL is treated
                // as unrecognised and replaced by COMMON_FAIL_SET_KEY_FAIL. Recognised codes keep
                // the command's own code and message.
                if (TextUtils.equals(objectComment, errorComment)) {
                    resultCode = MobileSignError.COMMON_FAIL_SET_KEY_FAIL.getCode();
                    resultMsg = MobileSignError.COMMON_FAIL_SET_KEY_FAIL.getMsg();

                    returnValue.putString("resultCode", resultCode);
                    returnValue.putString("resultMsg", resultMsg);

                    return returnValue;
                } else {
                    returnValue.putString("resultCode", resultCode);
                    returnValue.putString("resultMsg", resultMsg);

                    return returnValue;
                }
            }

        }
    }

    private void genRSAForGetModulusCommand(final MobileSignCallback callback) {
        long start = System.currentTimeMillis();
        // The main-looper handler lets ModulusResultDispatcher's runnables call back on that
        // thread. It fills returnValue before posting.
        Handler handler = new Handler(Looper.getMainLooper());
        Bundle returnValue = new Bundle();
        GenRSAForGetModulusCommand mCommand = new GenRSAForGetModulusCommand(m_Connector, mContext);

        ModulusResultDispatcher res = new ModulusResultDispatcher(this, returnValue, handler, callback, start);
        mCommand.asyncRun(res);
    }

    /**
     * Accepts any string of six or more characters: "12345" fails and "123456" passes. On failure
     * the callback, if given, gets COMMON_FAIL_INVALID_PARAMETER with false at once on the calling
     * thread. The method also returns false so the caller can stop.
     */
    protected boolean checkSiteCode(String siteCode, MobileSignCallback callback) {
        if (siteCode == null || siteCode.length() < 6) {
            Bundle returnValue = new Bundle();
            returnValue.putString("resultCode", MobileSignError.COMMON_FAIL_INVALID_PARAMETER.getCode());
            returnValue.putString("resultMsg", MobileSignError.COMMON_FAIL_INVALID_PARAMETER.getMsg());

            if (callback != null) {
                callback.onResult(returnValue, false);
            }

            return false;
        }
        return true;
    }

    /**
     * Returns the 32-byte SHA-256 digest of data. Any exception while getting the digest or
     * updating it yields null instead of propagating.
     */
    protected byte[] sha256Hash(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(data);

            return digest.digest();
        } catch (Exception e) {
            return null;
        }
    }

}
