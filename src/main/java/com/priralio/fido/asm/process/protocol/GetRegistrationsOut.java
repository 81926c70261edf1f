/*
 * Wraps the list of app registrations under the JSON key "appRegs"; the array reference is stored
 * and returned as given, without copying.
 */
package com.priralio.fido.asm.process.protocol;

import com.google.gson.annotations.SerializedName;

public final class GetRegistrationsOut {
    @SerializedName("appRegs")
    private AppRegistration[] appRegs;

    public GetRegistrationsOut() {

    }

    public AppRegistration[] getAppRegs() {
        return appRegs;
    }

    public void setAppRegs(AppRegistration[] appRegs) {
        this.appRegs = appRegs;
    }
}
