package zenvetia.core.javax.crypto;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

/**
 * Engine behind a Cipher. The two output-array forms copy the results of the array-returning
 * forms, so an engine need only write those.
 */
public abstract class CipherSpi {
    protected abstract void engineSetMode(String mode) throws NoSuchAlgorithmException;

    protected abstract void engineSetPadding(String padding) throws NoSuchPaddingException;

    protected abstract int engineGetBlockSize();

    protected abstract int engineGetOutputSize(int inputLen);

    protected abstract byte[] engineGetIV();

    protected AlgorithmParameters engineGetParameters() {
        return null;
    }

    protected abstract void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException;

    protected abstract void engineInit(int opmode, Key key, AlgorithmParameterSpec spec, SecureRandom random)
            throws CloneNotSupportedException, InvalidKeyException, InvalidAlgorithmParameterException;

    protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
        throw new InvalidAlgorithmParameterException("AlgorithmParameters not supported");
    }

    protected abstract byte[] engineUpdate(byte[] input, int inputOffset, int inputLen) throws CloneNotSupportedException;

    protected int engineUpdate(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
            throws CloneNotSupportedException, ShortBufferException {
        return copyOut(engineUpdate(input, inputOffset, inputLen), output, outputOffset);
    }

    protected abstract byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen);

    protected int engineDoFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
            throws ShortBufferException, IllegalBlockSizeException, BadPaddingException, CloneNotSupportedException {
        return copyOut(engineDoFinal(input, inputOffset, inputLen), output, outputOffset);
    }

    private static int copyOut(byte[] result, byte[] output, int outputOffset) throws ShortBufferException {
        if (result == null) {
            return 0;
        }
        if (output.length - outputOffset < result.length) {
            throw new ShortBufferException("output buffer too short: " + result.length + " bytes needed");
        }
        System.arraycopy(result, 0, output, outputOffset, result.length);
        return result.length;
    }
}
