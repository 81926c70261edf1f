package zenvetia.core.javax.crypto;

/**
 * Unchecked, so a Cipher's doFinal can be called where no checked exception is declared.
 */
public class BadPaddingException extends RuntimeException {
    public BadPaddingException() {
    }

    public BadPaddingException(String msg) {
        super(msg);
    }
}
