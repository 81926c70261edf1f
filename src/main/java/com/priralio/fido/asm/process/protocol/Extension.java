/*
 * Maps one extension entry from JSON through Gson, binding "fail_if_unknown" to failIfUnknown;
 * with no accessors, only reflection reads or fills its fields.
 */
package com.priralio.fido.asm.process.protocol;

import com.google.gson.annotations.SerializedName;

public final class Extension {
    @SerializedName("id")
    private String id;

    @SerializedName("data")
    private String data;

    @SerializedName("fail_if_unknown")
    private boolean failIfUnknown;

    public Extension() {

    }
}
