package zenvetia.core.provider;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.Security;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The "ZenveTia_advance" provider. Its Cipher engines are looked up by this package's own Cipher
 * class; the java.security services it offers (PBE AlgorithmParameters, X.509 CertificateFactory)
 * are registered with the platform the first time the provider's name is asked for. The status
 * code of the last operation is kept for every caller.
 */
public final class ZenveTia extends Provider {
    private static final String NAME = "ZenveTia_advance";
    private static final Map<String, String> ENGINES = new HashMap<String, String>();
    private static volatile String status = "Status_0001";

    static {
        ENGINES.put("CIPHER.SEED", "zenvetia.core.provider.cipher.BlockCipherSpi$SEED");
        ENGINES.put("CIPHER.AES", "zenvetia.core.provider.cipher.BlockCipherSpi$AES");
        ENGINES.put("CIPHER.DES", "zenvetia.core.provider.cipher.BlockCipherSpi$DES");
        ENGINES.put("CIPHER.DESEDE", "zenvetia.core.provider.cipher.BlockCipherSpi$DESede");
        ENGINES.put("CIPHER.PBEWITHSHA1ANDSEED-CBC2", "zenvetia.core.provider.pbe.PBEWithSHA1AndSEED");
        ENGINES.put("CIPHER.RSA", "zenvetia.core.provider.rsa.RSACipher$PKCS1");
        ENGINES.put("CIPHER.RSA-OAEPV2_1", "zenvetia.core.provider.rsa.RSACipher$OAEP");
    }

    public ZenveTia() {
        super(NAME, 1.0, "ZenveTia crypto provider");
        String pbe = "zenvetia.core.provider.pbe.PBEParameters";
        put("AlgorithmParameters.PBE", pbe);
        put("AlgorithmParameters.PBEwithSHA1andSEED-CBC", pbe);
        put("AlgorithmParameters.PBEwithMD5andDES-CBC", pbe);
        put("AlgorithmParameters.PBEwithSHAandDESede-CBC", pbe);
        put("CertificateFactory.X.509", "zenvetia.core.crypto.x509.X509CertificateFactory");
    }

    /**
     * Registers the provider (after the platform's own) if it is not yet, and returns its name.
     */
    public static String getProviderName() {
        synchronized (ENGINES) {
            if (Security.getProvider(NAME) == null) {
                Security.addProvider(new ZenveTia());
            }
        }
        return NAME;
    }

    public static void setStatus(String code) {
        status = code;
    }

    public static String getStatus() {
        return status;
    }

    public static void checkProvider(String provider) throws NoSuchProviderException {
        if (!NAME.equals(provider)) {
            throw new NoSuchProviderException("No such provider: " + provider);
        }
    }

    /**
     * A new engine of the given type ("Cipher") and algorithm, e.g. "SEED" or "RSA".
     */
    public static Object newEngine(String type, String algorithm, String provider)
            throws NoSuchAlgorithmException, NoSuchProviderException {
        checkProvider(provider);
        String className = ENGINES.get((type + "." + algorithm).toUpperCase(Locale.ROOT));
        if (className == null) {
            throw new NoSuchAlgorithmException(type + " " + algorithm + " not available from " + NAME);
        }
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new NoSuchAlgorithmException(type + " " + algorithm + ": " + e);
        }
    }

    /**
     * The platform's name for a digest or signature algorithm: "SHA1" is "SHA-1", "SHA256" is
     * "SHA-256"; "SHA-256withRSA" is "SHA256withRSA".
     */
    public static String standardName(String algorithm) {
        int with = algorithm.toLowerCase(Locale.ROOT).indexOf("with");
        if (with >= 0) {
            return algorithm.substring(0, with).replace("-", "") + algorithm.substring(with);
        }
        String upper = algorithm.toUpperCase(Locale.ROOT);
        if (upper.startsWith("SHA") && !upper.startsWith("SHA-") && !upper.startsWith("SHA3")) {
            return "SHA-" + (upper.length() == 3 ? "1" : upper.substring(3));
        }
        return algorithm;
    }
}
