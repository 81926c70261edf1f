package com.sg.welleza.api.key;

import java.security.PrivateKey;

/**
 * A user's private key with its use (sign/km), its module type and the VID random.
 */
public interface SGPrivateKey {

    byte[] getEncoded();

    boolean getIsEncPassword();

    String getPassword();

    PrivateKey getPrivateKey();

    byte[] getRandom();

    int getUseType();

    String getKeyType();
}
