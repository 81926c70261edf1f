/*
 * Base for the ASM operations. It wraps the caller's context in an ASMContext and holds the result
 * listener; subclasses implement execute and deliver through sendResult.
 */
package com.priralio.fido.asm.process;

import android.content.Context;

import com.priralio.fido.asm.ASMResponse;

abstract class ASMBaseProcess<T> {

    private static final String logTag = ASMBaseProcess.class.getSimpleName();

    protected ASMContext context;

    private ASMProcessListener<T> listener;

    ASMBaseProcess(Context context, ASMProcessListener<T> listener) {
        this.context = new ASMContext(context);
        this.listener = listener;
    }

    abstract String getLogTag();

    void sendResult(ASMResponse<T> response) {

        // With no listener the response is dropped silently.
        if (this.listener == null)  {
            return;
        }

        listener.onResult(response);
    }

    abstract public void execute();
}
