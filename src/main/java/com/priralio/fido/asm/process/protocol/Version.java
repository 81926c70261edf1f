/*
 * Holds a major and minor version pair, which Gson serializes under the keys major and minor.
 */
package com.priralio.fido.asm.process.protocol;

import com.google.gson.annotations.SerializedName;

public final class Version {

    /**
     * A newly constructed instance starts at 1.0.
     */
    @SerializedName("major")
    private short major = 1;
    @SerializedName("minor")
    private short minor = 0;

    public short getMajor() {
        return major;
    }

    public short getMinor() {
        return minor;
    }

    public void setMajor(short v) {
        this.major = v;
    }

    public void setMinor(short v) {
        this.minor = v;
    }
}
