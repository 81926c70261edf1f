package zenvetia.core.provider.cipher;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * One block transform of an algorithm (SEED, AES, DES, DESede) under one key; the modes chain
 * these blocks.
 */
final class BlockCipher {
    private final org.bouncycastle.crypto.BlockCipher engine;

    private BlockCipher(org.bouncycastle.crypto.BlockCipher engine) {
        this.engine = engine;
    }

    static BlockCipher forName(String algorithm) throws NoSuchAlgorithmException {
        if (algorithm.equalsIgnoreCase("SEED")) return new BlockCipher(new SEEDEngine());
        if (algorithm.equalsIgnoreCase("AES")) return new BlockCipher(new AESEngine());
        if (algorithm.equalsIgnoreCase("DES")) return new BlockCipher(new DESEngine());
        if (algorithm.equalsIgnoreCase("DESede")) return new BlockCipher(new DESedeEngine());
        throw new NoSuchAlgorithmException("No block cipher " + algorithm);
    }

    int getBlockSize() {
        return engine.getBlockSize();
    }

    void init(boolean encrypt, byte[] key) throws InvalidKeyException {
        try {
            engine.init(encrypt, new KeyParameter(key));
        } catch (IllegalArgumentException e) {
            throw new InvalidKeyException(e.getMessage());
        }
    }

    void processBlock(byte[] in, int inOff, byte[] out, int outOff) {
        engine.processBlock(in, inOff, out, outOff);
    }
}
