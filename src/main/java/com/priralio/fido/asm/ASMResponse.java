/*
 * Generic envelope for one reply: a result code, a payload of type T, extensions and an optional
 * description, each null until its setter runs.
 */
package com.priralio.fido.asm;

import androidx.annotation.Nullable;

import com.priralio.fido.api.ResultCode;
import com.priralio.fido.asm.process.protocol.Extension;

public final class ASMResponse<T> {

    private ResultCode resultCode;
    private T responseData;
    private Extension[] exts;
    private String description;

    @Nullable
    public String getDescription() {
        return description;
    }

    public Extension[] getExts() {
        return exts;
    }

    public T getResponseData() {
        return responseData;
    }

    public ResultCode getResultCode() {
        return this.resultCode;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExts(Extension[] exts) {
        this.exts = exts;
    }

    public void setResponseData(T responseData) {
        this.responseData = responseData;
    }

    /**
     * Sets the value that getResultCode returns, despite the shorter name.
     */
    public void setResult(ResultCode result) {
        this.resultCode = result;
    }

}
