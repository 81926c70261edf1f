package zenvetia.core.javax.crypto;

import java.security.Key;

/**
 * Symmetric key. doFinal wipes the key material once it is no longer needed.
 */
public interface SecretKey extends Key {
    void doFinal();
}
