/*
 * Context wrapper that delegates every call to the base context given to its package-private
 * constructor.
 */
package com.priralio.fido.asm.process;

import android.content.Context;
import android.content.ContextWrapper;

public final class ASMContext extends ContextWrapper {

    ASMContext(Context base) {
        super(base);
    }

}
