/*
 * Handles the result of the modulus command's callback form. asyncRun calls OnResult or OnError,
 * which fill the bundle passed in by MobileSignBase and then post one of three notify runnables to
 * the handler. Those runnables read the bundle and callback back through this object's fields, so
 * each method writes every key before posting. Any non-null result is treated as success, whatever
 * resultCode it carries.
 */
package com.lorvadex.mobilesign.mobilesign;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.lorvadex.mobilesign.callbacks.MobileSignCallback;
import com.lorvadex.mobilesign.constants.MobileSignError;
import com.lorvadex.secure.command.ICommandCallback;
import com.lorvadex.secure.util.ByteUtils;

class ModulusResultDispatcher implements ICommandCallback {
    final MobileSignBase outer;
    final Bundle resultBundle;
    final Handler handler;
    final MobileSignCallback callback;
    final long startTime;

    ModulusResultDispatcher(MobileSignBase outer, Bundle resultBundle, Handler handler,
                            MobileSignCallback callback, long startTime) {
        this.outer = outer;
        this.resultBundle = resultBundle;
        this.handler = handler;
        this.callback = callback;
        this.startTime = startTime;
    }

    @Override
    public void OnResult(Bundle result) {
        String resultCode;
        String resultMsg;

        String publicKey;

        if (result == null) {
            // A null result is reported with COMMON_FAIL_SET_KEY_FAIL, and the callback later gets
            // false.
            resultCode = MobileSignError.COMMON_FAIL_SET_KEY_FAIL.getCode();
            resultMsg = MobileSignError.COMMON_FAIL_SET_KEY_FAIL.getMsg();

            resultBundle.putString("resultCode", resultCode);
            resultBundle.putString("resultMsg", resultMsg);

            handler.post(new NotifyModulusNullRunnable(this));
        } else {
            // byteResult becomes the hex publicKey. The code and message come from COMMON_SUCCESS,
            // not from the result bundle.
            byte[] modulus = result.getByteArray("byteResult");
            publicKey = ByteUtils.BytesToHexString(modulus);

            resultBundle.putString("publicKey", publicKey);
            resultCode = MobileSignError.COMMON_SUCCESS.getCode();
            resultMsg = MobileSignError.COMMON_SUCCESS.getMsg();

            resultBundle.putString("resultCode", resultCode);
            resultBundle.putString("resultMsg", resultMsg);

            handler.post(new NotifyModulusSuccessRunnable(this));
        }
    }

    @Override
    public void OnError(String errorCode, String errorMsg, String txLog) {
        String resultCode;
        String resultMsg;

        // Unknown error codes are reported as a key setting failure
        if (TextUtils.equals(MobileSignError.COMMON_NULL.getComment(), MobileSignError.getByCode(errorCode).getComment())) {
            // The comparison relies on getByCode returning an entry whose comment equals
            // COMMON_NULL's for codes it does not know.
            resultCode = MobileSignError.COMMON_FAIL_SET_KEY_FAIL.getCode();
            resultMsg = MobileSignError.COMMON_FAIL_SET_KEY_FAIL.getMsg();
            resultBundle.putString("resultCode", resultCode);
            resultBundle.putString("resultMsg", resultMsg);
        } else {
            // Recognised codes pass through with the command's own message. In both branches the
            // posted runnable calls back with false.
            resultBundle.putString("resultCode", errorCode);
            resultBundle.putString("resultMsg", errorMsg);
        }

        handler.post(new NotifyModulusErrorRunnable(this));
    }
}
