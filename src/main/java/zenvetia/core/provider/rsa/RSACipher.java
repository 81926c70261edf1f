package zenvetia.core.provider.rsa;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import zenvetia.core.javax.crypto.BadPaddingException;
import zenvetia.core.javax.crypto.CipherSpi;
import zenvetia.core.javax.crypto.IllegalBlockSizeException;
import zenvetia.core.javax.crypto.NoSuchPaddingException;

/**
 * RSA encryption engines of the provider: "RSA" (PKCS#1 v1.5 padding) and "RSA-OAEPv2_1" (OAEP
 * of PKCS#1 v2.1 with SHA-1), done by the platform's RSA cipher.
 */
public abstract class RSACipher extends CipherSpi {
    private final javax.crypto.Cipher rsa;

    protected RSACipher(String transformation) {
        try {
            rsa = javax.crypto.Cipher.getInstance(transformation);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class PKCS1 extends RSACipher {
        public PKCS1() {
            super("RSA/ECB/PKCS1Padding");
        }
    }

    public static final class OAEP extends RSACipher {
        public OAEP() {
            super("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
        }
    }

    protected void engineSetMode(String mode) throws NoSuchAlgorithmException {
        if (!mode.equalsIgnoreCase("ECB") && !mode.equalsIgnoreCase("NONE")) {
            throw new NoSuchAlgorithmException("RSA has no mode " + mode);
        }
    }

    protected void engineSetPadding(String padding) throws NoSuchPaddingException {
        throw new NoSuchPaddingException("RSA padding is fixed by the algorithm name");
    }

    protected int engineGetBlockSize() {
        return 0;
    }

    protected int engineGetOutputSize(int inputLen) {
        return rsa.getOutputSize(inputLen);
    }

    protected byte[] engineGetIV() {
        return null;
    }

    protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
        rsa.init(opmode, key, random);
    }

    protected void engineInit(int opmode, Key key, AlgorithmParameterSpec spec, SecureRandom random)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
        if (spec != null) {
            throw new InvalidAlgorithmParameterException("RSA takes no parameters");
        }
        engineInit(opmode, key, random);
    }

    protected byte[] engineUpdate(byte[] input, int inputOffset, int inputLen) {
        byte[] out = rsa.update(input, inputOffset, inputLen);
        return out == null ? new byte[0] : out;
    }

    protected byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen) {
        try {
            return rsa.doFinal(input, inputOffset, inputLen);
        } catch (javax.crypto.BadPaddingException e) {
            throw new BadPaddingException(e.getMessage());
        } catch (javax.crypto.IllegalBlockSizeException e) {
            throw new IllegalBlockSizeException(e.getMessage());
        }
    }
}
