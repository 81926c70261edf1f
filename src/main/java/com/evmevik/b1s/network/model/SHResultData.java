/*
 * Holds one string, isKitkat, through a getter and setter. It is text, not a boolean.
 */
package com.evmevik.b1s.network.model;

public class SHResultData {

    String isKitkat;
    public String getIsKitkat() {
        return isKitkat;
    }

    public void setIsKitkat(String isKitkat) {
        this.isKitkat = isKitkat;
    }
}
