package com.priralio.fido.asm.process.protocol;

import com.google.gson.annotations.SerializedName;

/**
 * One PNG palette entry of a DisplayPNGCharacteristicsDescriptor ("plte"): red, green and blue.
 */
public final class RGBPalletteEntry {
    @SerializedName("r")
    private short r;

    @SerializedName("g")
    private short g;

    @SerializedName("b")
    private short b;
}
