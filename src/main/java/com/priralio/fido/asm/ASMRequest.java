/*
 * Generic envelope for one request: a version, a request type, an optional authenticator index,
 * extensions and a payload whose type T depends on the request.
 */
package com.priralio.fido.asm;

import com.priralio.fido.asm.process.protocol.Extension;
import com.priralio.fido.asm.process.protocol.Version;

public final class ASMRequest<T> {
    private Version asmVersion;
    private ASMRequestType requestType;
    /**
     * Boxed Short, so it stays null until set; unboxing it while null throws NullPointerException.
     */
    private Short authenticatorIndex;
    private Extension[] exts;
    private T args;

    public T getArgs() {
        return args;
    }

    public Version getAsmVersion() {
        return asmVersion;
    }

    public Short getAuthenticatorIndex() {
        return authenticatorIndex;
    }

    public Extension[] getExts() {
        return exts;
    }

    public ASMRequestType getRequestType() {
        return requestType;
    }

    public void setArgs(T args) {
        this.args = args;
    }

    public void setAsmVersion(Version asmVersion) {
        this.asmVersion = asmVersion;
    }

    public void setAuthenticatorIndex(Short authenticatorIndex) {
        this.authenticatorIndex = authenticatorIndex;
    }

    public void setExts(Extension[] exts) {
        this.exts = exts;
    }

    public void setRequestType(ASMRequestType requestType) {
      this.requestType = requestType;
    }

}
