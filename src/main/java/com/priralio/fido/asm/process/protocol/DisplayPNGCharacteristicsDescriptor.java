/*
 * Describes PNG display characteristics (size, bit depth, color type, compression, filter,
 * interlace and palette) and converts them to and from JSON with Gson. The @SerializedName values
 * fix the JSON keys, notably "plte" for the palette array. fromJSON turns a JSON syntax error into
 * a plain Exception, and toJSON writes the current fields as pretty-printed JSON.
 */
package com.priralio.fido.asm.process.protocol;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public final class DisplayPNGCharacteristicsDescriptor {
    @SerializedName("width")
    private int width;

    @SerializedName("height")
    private int height;

    @SerializedName("bitDepth")
    private byte bitDepth;

    @SerializedName("colorType")
    private byte colorType;

    @SerializedName("compression")
    private byte compression;

    @SerializedName("filter")
    private byte filter;

    @SerializedName("interlace")
    private byte interlace;

    @SerializedName("plte")
    private RGBPalletteEntry[] pallettes;

    /**
     * A null json string makes Gson return null instead of throwing; malformed JSON is rethrown as
     * a plain Exception that does not carry the original cause. Pretty printing has no effect on
     * parsing.
     */
    public static DisplayPNGCharacteristicsDescriptor fromJSON(String json) throws Exception {
        DisplayPNGCharacteristicsDescriptor descriptor;
        Gson gson = new GsonBuilder().setPrettyPrinting().create();

        try {
            descriptor = gson.fromJson(json, DisplayPNGCharacteristicsDescriptor.class);
        }catch (JsonSyntaxException e){
            throw new Exception("JSON 문자열에 오류가 있음");
        }

        return descriptor;
    }

    public byte getBitDepth() {
        return bitDepth;
    }

    public byte getColorType() {
        return colorType;
    }

    public byte getCompression() {
        return compression;
    }

    public byte getFilter() {
        return filter;
    }

    public int getHeight() {
        return height;
    }

    public byte getInterlace() {
        return interlace;
    }

    public RGBPalletteEntry[] getPallettes() {
        return pallettes;
    }

    public int getWidth() {
        return width;
    }

    public void setBitDepth(byte bitDepth) {
        this.bitDepth = bitDepth;
    }

    public void setColorType(byte colorType) {
        this.colorType = colorType;
    }

    public void setCompression(byte compression) {
        this.compression = compression;
    }

    public void setFilter(byte filter) {
        this.filter = filter;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setInterlace(byte interlace) {
        this.interlace = interlace;
    }

    public void setPallettes(RGBPalletteEntry[] pallettes) {
        this.pallettes = pallettes;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * setPrettyPrinting makes the output span several indented lines.
     */
    public String toJSON() {
        Gson gson = new GsonBuilder().setPrettyPrinting().create();

        return gson.toJson(this);
    }

    @Override
    public String toString() {
        // Arrays.toString prints "null" for a missing palette and otherwise uses each entry's own
        // toString.
        return "DisplayPNGCharacteristicsDescriptor [width=" + width
                + ", height=" + height + ", bitDepth=" + bitDepth
                + ", colorType=" + colorType + ", compression=" + compression
                + ", filter=" + filter + ", interlace=" + interlace
                + ", plte=" + Arrays.toString(pallettes) + "]";
    }
}
