package com.lorvadex.secure.media;

import com.lorvadex.secure.constant.ISecureConstants;

/**
 * The channel to the secure element that the commands send their APDUs through.
 */
public interface IConnector {
    ISecureConstants getConstants();

    /** Sends one command APDU and returns the response with its status word at the end. */
    byte[] Transmit(byte[] apdu);

    void Disconnect();
}
