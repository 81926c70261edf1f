/*
 * Derives both a key and an IV for wrapped ciphers that need one. Checks and key derivation match
 * PBECipher, then a 16-byte IV is taken from the same derived bytes and the cipher is initialised
 * with key plus IvParameterSpec. It reuses the parent's cipher, md and cipherAlgo fields and
 * inherits every forwarding method, so only initialisation differs.
 */
package zenvetia.core.provider.pbe;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.KeySpec;

import zenvetia.core.crypto.pkcs.PKCS5KeyDerivation;
import zenvetia.core.javax.crypto.MessageDigest;
import zenvetia.core.javax.crypto.SecretKey;
import zenvetia.core.javax.crypto.SecretKeyFactory;
import zenvetia.core.javax.crypto.spec.DESKeySpec;
import zenvetia.core.javax.crypto.spec.DESedeKeySpec;
import zenvetia.core.javax.crypto.spec.IvParameterSpec;
import zenvetia.core.javax.crypto.spec.PBEParameterSpec;
import zenvetia.core.javax.crypto.spec.SEEDKeySpec;
import zenvetia.core.provider.ZenveTia;

public abstract class PBECipher2 extends PBECipher
{
    protected void engineInit(int opmode, Key key, AlgorithmParameterSpec spec, SecureRandom random)
            throws CloneNotSupportedException, InvalidKeyException, InvalidAlgorithmParameterException
    {
        if (!key.getAlgorithm().equals("PBE")) 
            throw new InvalidKeyException("PBE 키가 아닙니다.");

        if (!(spec instanceof PBEParameterSpec))
            throw new InvalidAlgorithmParameterException("PBE Parameter Spec 이 아닙니다.");

        PKCS5KeyDerivation keygen = new PKCS5KeyDerivation(md);
        // The derived array must hold at least 20 bytes, because bytes 16 to 19 are read for the
        // IV below.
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

        try {
            SecretKeyFactory factory =  SecretKeyFactory.getInstance(cipherAlgo, ZenveTia.getProviderName());
            ck = factory.generateSecret(keyspec);
        }
        catch (Exception e1) {
            // The trace is printed before rethrowing; the new message does not name the algorithm.
            e1.printStackTrace();
            throw new InvalidKeyException("Secret key generation failed", e1);
        }

        // IV is the first 16 bytes of SHA1 over derived bytes 16..19
        byte[] ivbytes  =   new byte[4];
        // Derived bytes at indexes 16, 17, 18 and 19 become ivbytes[0..3].
        System.arraycopy(symmetricKey, 16, ivbytes, 0, 4);

        byte[] iv   =   new byte[16];
        try {
            // A fresh SHA1 digest is fetched for each init, separate from the md field, so the IV
            // hash stays SHA1 whatever digest derives the key.
            MessageDigest md1 =
            MessageDigest.getInstance("SHA1", ZenveTia.getProviderName());
            ivbytes = md1.digest(ivbytes);
            // SHA1 yields 20 bytes; the first 16 form the IV and the last 4 are dropped.
            System.arraycopy(ivbytes, 0, iv, 0, 16);
        }
        catch (Exception e) {
            // A failed digest lookup or hashing step is reported as a parameter error rather than
            // a key error.
            throw new InvalidAlgorithmParameterException("IV generation failed", e);
        }

        IvParameterSpec ispec = new IvParameterSpec(iv);

        // Unlike the parent, the three-argument init also hands the derived IV to the wrapped
        // cipher.
        cipher.init(opmode, ck, ispec);
    }
    
}
