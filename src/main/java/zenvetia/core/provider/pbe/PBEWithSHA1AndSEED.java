package zenvetia.core.provider.pbe;

import java.security.GeneralSecurityException;

import zenvetia.core.javax.crypto.Cipher;
import zenvetia.core.javax.crypto.MessageDigest;
import zenvetia.core.provider.ZenveTia;

/**
 * pbeWithSHA1AndSEED-CBC (1.2.410.200004.1.15): SEED/CBC/PKCS5 under the key and IV that
 * PBECipher2 derives with SHA1.
 */
public final class PBEWithSHA1AndSEED extends PBECipher2
{
    public PBEWithSHA1AndSEED() throws GeneralSecurityException
    {
        cipherAlgo = "SEED";
        cipher = Cipher.getInstance("SEED/CBC/PKCS5", ZenveTia.getProviderName());
        md = MessageDigest.getInstance("SHA1", ZenveTia.getProviderName());
    }
}
