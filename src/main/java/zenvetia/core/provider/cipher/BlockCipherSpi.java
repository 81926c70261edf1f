package zenvetia.core.provider.cipher;

import java.io.ByteArrayOutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;

import zenvetia.core.javax.crypto.BadPaddingException;
import zenvetia.core.javax.crypto.CipherSpi;
import zenvetia.core.javax.crypto.IllegalBlockSizeException;
import zenvetia.core.javax.crypto.NoSuchPaddingException;
import zenvetia.core.javax.crypto.spec.IvParameterSpec;

/**
 * Block cipher engine: a BlockCipher under a Mode (ECB unless set) with PKCS#5 Padding (unless
 * "NoPadding"). update returns the blocks that are complete; when decrypting with padding the
 * last block waits for doFinal. After doFinal the cipher is ready again with the same key and IV.
 */
public class BlockCipherSpi extends CipherSpi {
    private final BlockCipher engine;
    private final int blockSize;
    private Mode mode;
    private Padding padding;
    private boolean encrypt;
    private byte[] key;
    private byte[] iv;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    protected BlockCipherSpi(String algorithm) throws NoSuchAlgorithmException {
        this.engine = BlockCipher.forName(algorithm);
        this.blockSize = engine.getBlockSize();
        this.mode = Mode.forName("ECB", engine);
        this.padding = new PaddingPKCS5(mode);
    }

    public static final class SEED extends BlockCipherSpi {
        public SEED() throws NoSuchAlgorithmException { super("SEED"); }
    }

    public static final class AES extends BlockCipherSpi {
        public AES() throws NoSuchAlgorithmException { super("AES"); }
    }

    public static final class DES extends BlockCipherSpi {
        public DES() throws NoSuchAlgorithmException { super("DES"); }
    }

    public static final class DESede extends BlockCipherSpi {
        public DESede() throws NoSuchAlgorithmException { super("DESede"); }
    }

    protected void engineSetMode(String modeName) throws NoSuchAlgorithmException {
        mode = Mode.forName(modeName, engine);
        if (padding != null) {
            padding = new PaddingPKCS5(mode);
        }
    }

    protected void engineSetPadding(String paddingName) throws NoSuchPaddingException {
        String p = paddingName.toUpperCase();
        if (p.equals("NOPADDING")) {
            padding = null;
        } else if (p.startsWith("PKCS5") || p.startsWith("PKCS7")) {
            padding = new PaddingPKCS5(mode);
        } else {
            throw new NoSuchPaddingException("No padding " + paddingName);
        }
    }

    protected int engineGetBlockSize() {
        return blockSize;
    }

    protected int engineGetOutputSize(int inputLen) {
        int total = buffer.size() + inputLen;
        return (encrypt && padding != null) ? total + padding.getPadSize(total) : total;
    }

    protected byte[] engineGetIV() {
        return iv == null ? null : iv.clone();
    }

    protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
        byte[] newIv = null;
        if (mode.needsIv()) {
            if (opmode != 1) {
                throw new InvalidKeyException("Decryption in this mode needs an IV");
            }
            newIv = new byte[blockSize];
            random.nextBytes(newIv);
        }
        start(opmode, key, newIv);
    }

    protected void engineInit(int opmode, Key key, AlgorithmParameterSpec spec, SecureRandom random)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
        if (spec == null) {
            engineInit(opmode, key, random);
            return;
        }
        if (!(spec instanceof IvParameterSpec) || ((IvParameterSpec) spec).getIV().length != blockSize) {
            throw new InvalidAlgorithmParameterException("An IV of " + blockSize + " bytes is needed");
        }
        start(opmode, key, ((IvParameterSpec) spec).getIV());
    }

    private void start(int opmode, Key key, byte[] newIv) throws InvalidKeyException {
        if (opmode != 1 && opmode != 2) {
            throw new InvalidKeyException("Unknown opmode " + opmode);
        }
        this.encrypt = opmode == 1;
        this.key = key.getEncoded();
        this.iv = newIv;
        restart();
    }

    private void restart() throws InvalidKeyException {
        buffer.reset();
        mode.init(encrypt, key, iv);
    }

    protected byte[] engineUpdate(byte[] input, int inputOffset, int inputLen) {
        checkInit();
        buffer.write(input, inputOffset, inputLen);
        byte[] all = buffer.toByteArray();
        int take = mode.isStream() ? all.length : all.length - all.length % blockSize;
        if (!encrypt && padding != null && take == all.length && take > 0) {
            take -= blockSize;
        }
        buffer.reset();
        buffer.write(all, take, all.length - take);
        return mode.process(all, 0, take);
    }

    protected byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen) {
        checkInit();
        buffer.write(input, inputOffset, inputLen);
        byte[] data = buffer.toByteArray();
        try {
            if (encrypt && padding != null) {
                data = padding.corePad(data, data.length);
            }
            if (!mode.isStream() && data.length % blockSize != 0) {
                throw new IllegalBlockSizeException("Input is not a multiple of " + blockSize + " bytes");
            }
            byte[] out = mode.process(data, 0, data.length);
            if (!encrypt && padding != null) {
                int len = out.length == 0 ? -1 : padding.coreUnPad(out, out.length);
                if (len < 0) {
                    throw new BadPaddingException("Wrong padding");
                }
                out = Arrays.copyOf(out, len);
            }
            return out;
        } finally {
            try {
                restart();
            } catch (InvalidKeyException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private void checkInit() {
        if (key == null) {
            throw new IllegalStateException("Cipher not initialized");
        }
    }
}
