/*
 * Turns the outcome of an asynchronous key command, started by MobileSignBase, into a result
 * bundle for a MobileSignCallback. OnResult or OnError writes resultCode and resultMsg into the
 * bundle the caller passed in, and adds publicKey on success. Each then posts a notify runnable to
 * the handler. The runnable reads that same bundle and the callback back through this object's
 * fields, so every key is written before the post.
 */
package com.lorvadex.mobilesign.mobilesign;

import android.os.Bundle;
import android.os.Handler;

import com.lorvadex.mobilesign.callbacks.MobileSignCallback;
import com.lorvadex.mobilesign.constants.MobileSignError;
import com.lorvadex.secure.command.ICommandCallback;
import com.lorvadex.secure.util.ByteUtils;

class InfoResultDispatcher implements ICommandCallback {
    final MobileSignBase outer;
    final Bundle resultBundle;
    final Handler handler;
    final MobileSignCallback callback;
    final long startTime;

    InfoResultDispatcher(MobileSignBase outer, Bundle resultBundle, Handler handler,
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
            // A null result is reported with COMMON_FAIL_SET_KEY_FAIL, and the posted runnable
            // later hands the bundle over with false.
            resultCode = MobileSignError.COMMON_FAIL_SET_KEY_FAIL.getCode();
            resultMsg = MobileSignError.COMMON_FAIL_SET_KEY_FAIL.getMsg();

            resultBundle.putString("resultCode", resultCode);
            resultBundle.putString("resultMsg", resultMsg);

            handler.post(new NotifyInfoNullRunnable(this));
        } else {
            // Any non-null result counts as success, whatever resultCode it carries: byteResult is
            // hex-encoded into publicKey and the callback later gets true.
            byte[] modulus = result.getByteArray("byteResult");
            publicKey = ByteUtils.BytesToHexString(modulus);
            resultBundle.putString("publicKey", publicKey);

            resultCode = MobileSignError.COMMON_SUCCESS.getCode();
            resultMsg = MobileSignError.COMMON_SUCCESS.getMsg();

            resultBundle.putString("resultCode", resultCode);
            resultBundle.putString("resultMsg", resultMsg);

            handler.post(new NotifyInfoSuccessRunnable(this));
        }
    }

    @Override
    public void OnError(String errorCode, String errorMsg, String txLog) {
        // The command's error code and message are copied through as given, and the callback later
        // gets false.
        String resultCode = errorCode;
        String resultMsg = errorMsg;

        resultBundle.putString("resultCode", resultCode);
        resultBundle.putString("resultMsg", resultMsg);

        handler.post(new NotifyInfoErrorRunnable(this));
    }
}
