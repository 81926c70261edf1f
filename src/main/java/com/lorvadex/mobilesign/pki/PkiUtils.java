/*
 * Helpers for the key manager: one turns a serial number into its keystore alias, and one encodes
 * an RSA public key as a DER SEQUENCE of modulus and exponent. encodePublicKey passes the key's
 * two integers to the private encoder, which pads each with padWithZero, prefixes it with an
 * INTEGER header and two length bytes, and wraps both in a SEQUENCE header.
 */
package com.lorvadex.mobilesign.pki;

import com.lorvadex.secure.util.ByteUtils;

import java.math.BigInteger;
import java.security.interfaces.RSAPublicKey;

public class PkiUtils {

    /*
     * PUBLIC
     */

    public static String reducedAlias(String serialNumber) {
        // Appends "_r" unless it already appears anywhere, so "1234" becomes "1234_r", while
        // "1234_r" and "ab_rx" stay as they are; applying it twice changes nothing. A null serial
        // throws.
        if (serialNumber.contains("_r") == false)
            serialNumber = serialNumber + "_r";

        return serialNumber;
    }

    public static byte[] encodePublicKey(RSAPublicKey publicKey) {
        return encodeRsaPublicKey(publicKey.getModulus(), publicKey.getPublicExponent());
    }

    // DER SEQUENCE { INTEGER modulus, INTEGER publicExponent } with two-byte lengths
    private static byte[] encodeRsaPublicKey(BigInteger Modulus, BigInteger PublicExponent) {
        // Each header byte pair is a tag followed by 0x82, which announces a two-byte length.
        // Example: a 257-byte modulus gives a 261-byte object, a 3-byte exponent gives a 7-byte
        // object, and the outer SEQUENCE length is 268 for a 272-byte result.
        byte[] PKCS8_SEQUENCE_V1_HDR = { 0x30, (byte) 0x82 };
        byte[] PKCS8_OBJECT_V1_HDR = { 0x02, (byte) 0x82 };

        byte[] encodedModulus = padWithZero(Modulus.toByteArray());
        byte[] encodedPublicExponent = padWithZero(PublicExponent.toByteArray());

        // Each +4 is two header bytes plus two length bytes, so ByteUtils.ByteArray has to yield
        // exactly two bytes; if it yields more, arraycopy throws and the method returns null.
        byte[] encodedModulusObject = new byte[encodedModulus.length + 4];
        byte[] encodedPublicExponentObejct = new byte[encodedPublicExponent.length + 4];

        byte[] encodedPublicKey = new byte[encodedModulusObject.length + encodedPublicExponentObejct.length + 4];

        try {
            System.arraycopy(PKCS8_OBJECT_V1_HDR, 0, encodedModulusObject, 0, PKCS8_OBJECT_V1_HDR.length);
            byte[] modulusLen = ByteUtils.ByteArray((short) encodedModulus.length);
            System.arraycopy(modulusLen, 0, encodedModulusObject, PKCS8_OBJECT_V1_HDR.length,
                    modulusLen.length);
            System.arraycopy(encodedModulus, 0, encodedModulusObject, PKCS8_OBJECT_V1_HDR.length + modulusLen.length,
                    encodedModulus.length);

            System.arraycopy(PKCS8_OBJECT_V1_HDR, 0, encodedPublicExponentObejct, 0, PKCS8_OBJECT_V1_HDR.length);
            byte[] publicExponentLen = ByteUtils.ByteArray((short) encodedPublicExponent.length);
            System.arraycopy(publicExponentLen, 0, encodedPublicExponentObejct,
                    PKCS8_OBJECT_V1_HDR.length, publicExponentLen.length);
            System.arraycopy(encodedPublicExponent, 0, encodedPublicExponentObejct,
                    PKCS8_OBJECT_V1_HDR.length + publicExponentLen.length, encodedPublicExponent.length);

            System.arraycopy(PKCS8_SEQUENCE_V1_HDR, 0, encodedPublicKey, 0, PKCS8_SEQUENCE_V1_HDR.length);
            byte[] encodedPublicKeyLen = ByteUtils.ByteArray((short) (encodedModulusObject.length + encodedPublicExponentObejct.length));
            System.arraycopy(encodedPublicKeyLen, 0, encodedPublicKey, PKCS8_SEQUENCE_V1_HDR.length,
                    encodedPublicKeyLen.length);
            System.arraycopy(encodedModulusObject, 0, encodedPublicKey, PKCS8_SEQUENCE_V1_HDR.length +
                            encodedPublicKeyLen.length, encodedModulusObject.length);
            System.arraycopy(encodedPublicExponentObejct, 0, encodedPublicKey, PKCS8_SEQUENCE_V1_HDR.length +
                            encodedPublicKeyLen.length + encodedModulusObject.length,
                    encodedPublicExponentObejct.length);
        } catch (Exception e) {
            // Callers treat null as no key data available.
            encodedPublicKey = null;
        }

        return encodedPublicKey;
    }

    /*
     * PRIVATE
     */

    // Prepends a zero byte when the high bit is set so the value stays a positive DER INTEGER
    private static byte[] padWithZero(byte[] in) {
        // BigInteger.toByteArray always returns at least one byte, so in[0] exists. Example: a
        // leading 0x80 has its top bit set, so the array becomes 00 80 and reads as positive.
        byte most = in[0];
        if (((most >> 7) & 0x1) != 0) {
            byte[] newIn = new byte[in.length + 1];
            newIn[0] = (byte) 0;
            System.arraycopy(in, 0, newIn, 1, in.length);
            in = newIn;
        }

        return in;
    }

}
