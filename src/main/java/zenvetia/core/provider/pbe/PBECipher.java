/*
 * Runs a password-based cipher by turning a PBE key and PBEParameterSpec into a concrete symmetric
 * key and handing all data work to a wrapped Cipher. engineInit checks the key and spec, derives
 * key bytes with PKCS5KeyDerivation over the md digest, wraps them in a SEED, DES or DESede key
 * spec, builds a SecretKey through the ZenveTia provider's factory and initialises the wrapped
 * cipher. After that, update, doFinal, block size, IV and output size are forwarded to it. The
 * three protected fields start null and are read without checks, so a subclass has to fill them
 * before any call.
 */
package zenvetia.core.provider.pbe;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.KeySpec;

import zenvetia.core.crypto.pkcs.PKCS5KeyDerivation;
import zenvetia.core.javax.crypto.BadPaddingException;
import zenvetia.core.javax.crypto.Cipher;
import zenvetia.core.javax.crypto.CipherSpi;
import zenvetia.core.javax.crypto.IllegalBlockSizeException;
import zenvetia.core.javax.crypto.MessageDigest;
import zenvetia.core.javax.crypto.SecretKey;
import zenvetia.core.javax.crypto.SecretKeyFactory;
import zenvetia.core.javax.crypto.ShortBufferException;
import zenvetia.core.javax.crypto.spec.DESKeySpec;
import zenvetia.core.javax.crypto.spec.DESedeKeySpec;
import zenvetia.core.javax.crypto.spec.PBEParameterSpec;
import zenvetia.core.javax.crypto.spec.SEEDKeySpec;
import zenvetia.core.provider.ZenveTia;

public abstract class PBECipher extends CipherSpi
{
    /**
     * Wrapped cipher that does the real block work; it only becomes usable once engineInit has
     * initialised it with the derived key.
     */
    protected Cipher cipher                  = null;
    /**
     * Digest given to PKCS5KeyDerivation, so it decides how password and salt become key bytes.
     */
    protected MessageDigest  md              = null;
    /**
     * Names both the key spec to build and the SecretKeyFactory algorithm; only "SEED", "DES" and
     * "DESede" get a key spec below.
     */
    protected String cipherAlgo              = null;


    protected byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen) {
        return cipher.doFinal(input, inputOffset, inputLen);
    }

    protected int engineDoFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) 
        throws ShortBufferException, IllegalBlockSizeException, BadPaddingException, CloneNotSupportedException
    {
        return cipher.doFinal(input, inputOffset, inputLen, output, outputOffset);
    }

    protected int engineGetBlockSize() {
        return cipher.getBlockSize();
    }

    protected byte[] engineGetIV() {
        return cipher.getIV();
    }

    protected byte[] engineUpdate(byte[] input, int inputOffset, int inputLen)
        throws CloneNotSupportedException
    {
        return cipher.update(input, inputOffset, inputLen);
    }

    protected int engineUpdate(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
        throws CloneNotSupportedException, ShortBufferException
    {
        return cipher.update(input, inputOffset, inputLen, output, outputOffset);
    }

    /**
     * Mode requests are ignored, so the mode is whatever the wrapped cipher already uses.
     */
    protected void engineSetMode(String mode) {

    }

    /**
     * The AlgorithmParameters form is refused; salt and iteration count must come in a
     * PBEParameterSpec through the other overload.
     */
    protected void engineInit(int opmode, Key key, AlgorithmParameters parameters, SecureRandom random) 
    {
        throw new RuntimeException("Not supported.");
    }

    protected void engineSetPadding(String padding) {
        
    }

    /**
     * Final and always null; the IV actually in use is reported by engineGetIV from the wrapped
     * cipher.
     */
    protected final byte[] engineGetIv() {
        return null;
    }

    protected final byte[] engineGetKey() {
        return null;
    }

    /**
     * Returns null, so the salt and iteration count are not handed back and the caller has to keep
     * its own spec.
     */
    protected AlgorithmParameters engineGetParameters() {
        return null;
    }

    protected int engineGetOutputSize(int inputLen) {
        return cipher.getOutputSize(inputLen);
    }

    /**
     * Without salt and iteration count no key can be derived, so this form always fails.
     */
    protected void engineInit(int opmode, Key key, SecureRandom random)
        throws InvalidKeyException 
    {
        throw new InvalidKeyException("PBECipher needs PBE parameters");
    }

    protected void engineInit(int opmode, Key key, AlgorithmParameterSpec spec, SecureRandom random)
        throws CloneNotSupportedException, InvalidKeyException, InvalidAlgorithmParameterException
    {
        // The check is exact and case-sensitive: only the algorithm name "PBE" passes.
        if (!key.getAlgorithm().equals("PBE")) 
            throw new InvalidKeyException("Be not PBE key.");

        if (!(spec instanceof PBEParameterSpec))
            throw new InvalidAlgorithmParameterException("Be not PBE Parameter Spec.");

        // Derived bytes are passed unchanged to the key spec, so their length must suit the chosen
        // algorithm.
        PKCS5KeyDerivation keygen = new PKCS5KeyDerivation(md);
        byte[] symmetricKey = keygen.generateKey(key, spec);

        SecretKey ck = null;
        KeySpec keyspec = null;

        if (cipherAlgo.equals("SEED")) {
            keyspec = new SEEDKeySpec(symmetricKey);
        }
        else if (cipherAlgo.equals("DES")) {
            keyspec = new DESKeySpec(symmetricKey);
        }
        else if (cipherAlgo.equals("DESede")) {
            keyspec =  new DESedeKeySpec(symmetricKey);
        }

        // A failed factory lookup or key generation becomes an InvalidKeyException that keeps the
        // cause and its message.
        try {
            SecretKeyFactory factory =  SecretKeyFactory.getInstance(cipherAlgo, ZenveTia.getProviderName());
            ck = factory.generateSecret(keyspec);
        }
        catch (Exception e1) {
            throw new InvalidKeyException("Cannot create " + cipherAlgo + " key: " + e1.getMessage(), e1);
        }

        // Initialised with the key only: no IV is supplied and the random source is not passed on.
        cipher.init(opmode, ck);
    }
    
}
