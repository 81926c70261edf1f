package zenvetia.core.javax.crypto;

/**
 * Unchecked, so a Cipher's doFinal can be called where no checked exception is declared.
 */
public class IllegalBlockSizeException extends RuntimeException {
    public IllegalBlockSizeException() {
    }

    public IllegalBlockSizeException(String msg) {
        super(msg);
    }
}
