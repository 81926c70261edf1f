/*
 * Callback through which a process hands back its finished ASM response.
 */
package com.priralio.fido.asm.process;

import androidx.annotation.NonNull;

import com.priralio.fido.asm.ASMResponse;

public interface ASMProcessListener<T> {
    void onResult(@NonNull ASMResponse<T> response);
}
