package com.sg.welleza.api.crypto;

import com.ellazo.crypto.config.CryptoConfig;
import com.sg.welleza.api.crypto.impl.JCEBlockCipher;
import com.sg.welleza.api.exception.SGCryptoException;

/**
 * Symmetric block cipher ("SEED/CBC/PKCS5" unless CryptoConfig names another) over the
 * JCEBlockCipher module.
 */
public class SGBlockCipher {

    /** The block cipher modules. */
    public interface SPI {
        void engineInit(int opmode, SGSecretKey key) throws SGCryptoException;

        byte[] engineUpdate(byte[] in) throws CloneNotSupportedException;

        byte[] engineUpdate(byte[] in, int offset, int length) throws CloneNotSupportedException;

        byte[] engineDoFinal() throws SGCryptoException;

        byte[] engineDoFinal(byte[] in) throws SGCryptoException;

        byte[] engineDoFinal(byte[] in, int offset, int length) throws SGCryptoException;

        int getBlockSize();

        byte[] getIV();

        int getOutputSize(int inputLen);

        void reset();
    }

    protected String algorithm = "SEED/CBC/PKCS5";
    private SPI spi = null;

    public SGBlockCipher() {
        if (CryptoConfig.getInstance() != null) {
            this.algorithm = CryptoConfig.getInstance().getCryptoInfo().getEncryptionAlg().getName();
        }
    }

    public SGBlockCipher(String algorithm) {
        this.algorithm = algorithm;
    }

    private SPI spi() {
        if (spi == null) {
            spi = new JCEBlockCipher(algorithm);
        }
        return spi;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    /** The OID of the cipher in CBC mode, as an EnvelopedData names it. */
    public String getAlgorithmOID() {
        String name = algorithm.split("/")[0].toUpperCase();
        if (name.equals("SEED")) return "1.2.410.200004.1.4";
        if (name.equals("ARIA")) return "1.2.410.200046.1.1.2";
        if (name.startsWith("AES")) return name.contains("256") ? "2.16.840.1.101.3.4.1.42" : "2.16.840.1.101.3.4.1.2";
        if (name.startsWith("DESEDE") || name.startsWith("3DES")) return "1.2.840.113549.3.7";
        throw new IllegalStateException("no OID for " + algorithm);
    }

    /** The algorithm (CBC, PKCS5 padding) an OID of getAlgorithmOID names. */
    public static String getAlgorithmName(String oid) {
        switch (oid) {
            case "1.2.410.200004.1.4": return "SEED/CBC/PKCS5";
            case "1.2.410.200046.1.1.2": return "ARIA/CBC/PKCS5";
            case "2.16.840.1.101.3.4.1.2": return "AES/CBC/PKCS5";
            case "2.16.840.1.101.3.4.1.42": return "AES256/CBC/PKCS5";
            case "1.2.840.113549.3.7": return "DESede/CBC/PKCS5";
            default: throw new IllegalArgumentException("unknown cipher OID " + oid);
        }
    }

    public void init(int mode, SGSecretKey key) throws SGCryptoException {
        spi = null;
        spi().engineInit(mode, key);
    }

    public byte[] update(byte[] data) throws CloneNotSupportedException {
        if (spi == null) {
            throw new IllegalStateException("not initialized!!");
        }
        return spi.engineUpdate(data);
    }

    public byte[] update(byte[] data, int offset, int length) throws SGCryptoException, CloneNotSupportedException {
        if (spi == null) {
            throw new SGCryptoException("sg.cipher.moduleInitFail");
        }
        return spi.engineUpdate(data, offset, length);
    }

    public byte[] doFinal() throws SGCryptoException {
        return spi().engineDoFinal();
    }

    public byte[] doFinal(byte[] data) throws SGCryptoException {
        return spi().engineDoFinal(data);
    }

    public byte[] doFinal(byte[] data, int offset, int length) throws SGCryptoException {
        return spi().engineDoFinal(data, offset, length);
    }

    public int getBlockSize() {
        return spi().getBlockSize();
    }

    public byte[] getIV() {
        return spi().getIV();
    }

    public void reset() {
        if (spi != null) {
            spi.reset();
        }
    }
}
