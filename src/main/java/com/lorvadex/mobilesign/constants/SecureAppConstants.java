/*
 * Supplies fixed values to the ISecureConstants interface: debug mode is off, and the AID getters
 * return a constant byte array and a constant string.
 */
package com.lorvadex.mobilesign.constants;

import com.lorvadex.secure.constant.ISecureConstants;

public class SecureAppConstants implements ISecureConstants {
    private static final String AID_STRING = "5321ae9d725454dcaac41a47ddeb1a2d";
    private static final byte[] AID = new byte[] {
            (byte) 0xa0, (byte) 0x0, (byte) 0x0, (byte) 0x5, (byte) 0x82,  (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0,
            (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x16
    };


    @Override
    public boolean DEBUG() {
        return false;
    }

    @Override
    public byte[] GetAID() {
        return AID;
    }

    @Override
    public String GetAIDString() {
        return AID_STRING;
    }

}
