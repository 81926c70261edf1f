package zenvetia.core.javax.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import zenvetia.core.provider.ZenveTia;

/**
 * Cipher of the ZenveTia provider, named "ALG" or "ALG/MODE/PADDING" (e.g. "SEED/CBC/PKCS5",
 * "RSA"). Opmode 1 encrypts, 2 decrypts.
 */
public class Cipher {
    public static final int ENCRYPT_MODE = 1;
    public static final int DECRYPT_MODE = 2;

    private final CipherSpi spi;
    private final String transformation;

    protected Cipher(CipherSpi spi, String transformation) {
        this.spi = spi;
        this.transformation = transformation;
    }

    public static final Cipher getInstance(String transformation)
            throws NoSuchAlgorithmException, NoSuchPaddingException {
        try {
            return getInstance(transformation, ZenveTia.getProviderName());
        } catch (NoSuchProviderException e) {
            throw new NoSuchAlgorithmException(e.toString());
        }
    }

    public static final Cipher getInstance(String transformation, String provider)
            throws NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException {
        String[] parts = transformation.split("/");
        if (parts.length != 1 && parts.length != 3) {
            throw new NoSuchAlgorithmException("Invalid transformation: " + transformation);
        }
        CipherSpi spi = (CipherSpi) ZenveTia.newEngine("Cipher", parts[0], provider);
        if (parts.length == 3) {
            spi.engineSetMode(parts[1]);
            spi.engineSetPadding(parts[2]);
        }
        return new Cipher(spi, transformation);
    }

    public final String getAlgorithm() {
        return transformation;
    }

    public final void init(int opmode, Key key) throws InvalidKeyException {
        spi.engineInit(opmode, key, new SecureRandom());
    }

    public final void init(int opmode, Key key, AlgorithmParameterSpec params)
            throws InvalidKeyException, InvalidAlgorithmParameterException, CloneNotSupportedException {
        spi.engineInit(opmode, key, params, new SecureRandom());
    }

    public final int getBlockSize() {
        return spi.engineGetBlockSize();
    }

    public final int getOutputSize(int inputLen) {
        return spi.engineGetOutputSize(inputLen);
    }

    public final byte[] getIV() {
        return spi.engineGetIV();
    }

    public final byte[] update(byte[] input, int inputOffset, int inputLen) throws CloneNotSupportedException {
        return spi.engineUpdate(input, inputOffset, inputLen);
    }

    public final int update(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
            throws CloneNotSupportedException, ShortBufferException {
        return spi.engineUpdate(input, inputOffset, inputLen, output, outputOffset);
    }

    public final byte[] doFinal() {
        return spi.engineDoFinal(new byte[0], 0, 0);
    }

    /**
     * A null input finishes the operation with no further data.
     */
    public final byte[] doFinal(byte[] input) {
        return input == null ? doFinal() : spi.engineDoFinal(input, 0, input.length);
    }

    public final byte[] doFinal(byte[] input, int inputOffset, int inputLen) {
        return spi.engineDoFinal(input, inputOffset, inputLen);
    }

    public final int doFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
            throws ShortBufferException, IllegalBlockSizeException, BadPaddingException, CloneNotSupportedException {
        return spi.engineDoFinal(input, inputOffset, inputLen, output, outputOffset);
    }
}
