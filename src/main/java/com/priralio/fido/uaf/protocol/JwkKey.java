package com.priralio.fido.uaf.protocol;

import com.google.gson.annotations.SerializedName;

/**
 * An elliptic curve public key in JWK form.
 */
public final class JwkKey {

    /**
     * The <code>X</code> coordinate of the public key.
     */
    @SerializedName("x")
    private String xCoordinate;

    /**
     * The <code>Y</code> coordinate of the public key.
     */
    @SerializedName("y")
    private String yCoordinate;

    /**
     * 필수. key type, <code>EC</code>
     */
    @SerializedName("kty")
    private String keyType = "EC";

    /**
     * The curve used for this elliptic curve key, <code>P-256</code>
     */
    @SerializedName("crv")
    private String curve = "P-256";
}
