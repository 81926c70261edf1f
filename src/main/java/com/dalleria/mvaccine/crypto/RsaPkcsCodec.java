/*
 * Does RSA with PKCS#1 v1.5 block formatting on arrays of 32-bit words. Static helpers convert
 * between big-endian bytes and little-endian word arrays. Signing builds a type-1 block over a
 * SHA-1 digest and raises it with the private key through crtModPow. Verification raises the
 * signature with the public key and compares the result with a freshly built block. Encryption
 * pads with nonzero random bytes (type 2), and decryption strips that padding. Blocks are one byte
 * shorter than the modulus byte length, so the padded value stays below the modulus.
 */
package com.dalleria.mvaccine.crypto;

public final class RsaPkcsCodec {

    public static final int MAX_BYTES = 64;

    /**
     * The last byte lands in the low byte of word 0. Example: {01,02,03,04,05} gives
     * out[0]=0x02030405 and out[1]=0x01.
     */
    public static int[] bytesToWords(byte[] src) {
        int[] out = new int[(src.length + 3) >> 2];
        for (int i = 0; i < src.length; i++) {
            out[i >>> 2] |= (src[src.length - 1 - i] & 0xFF) << ((i & 3) << 3);
        }
        return out;
    }

    /**
     * Reads only the last src.length - skip bytes, which drops the skip most significant bytes.
     * Example: skip=1 on {01,02,03,04,05} gives {0x02030405}.
     */
    public static int[] bytesToWordsTrimmed(byte[] src, int skip) {
        int[] out = new int[(src.length - skip + 3) >> 2];
        for (int i = 0; i < src.length - skip; i++) {
            out[i >>> 2] |= (src[src.length - 1 - i] & 0xFF) << ((i & 3) << 3);
        }
        return out;
    }

    /**
     * The inverse of bytesToWords. It fills targetLen bytes from the least significant end, so any
     * higher words are ignored. targetLen must not exceed four times the word count, or the word
     * index runs past the array.
     */
    public static byte[] wordsToBytes(int[] words, int targetLen) {
        byte[] out = new byte[targetLen];
        for (int i = 0; i < targetLen; i++) {
            out[targetLen - i - 1] = (byte) ((words[i >>> 2] >>> ((i & 3) << 3)) & 0xFF);
        }
        return out;
    }

    public int[] crtModPow(RsaKey k, int[] src) throws AsnException {
        BigIntArithmetic arith = new BigIntArithmetic();
        if (src.length > k.modulusWords) {
            throw new AsnException(ErrorMessageStrings.decode("") + src.length);
        }

        // If any of the three key parts is empty, the code falls back to a single exponentiation
        // with the workspace and the full modulus.
        if (k.exponentQCount == 0 || k.coefficientWords == 0 || k.cofactorWords == 0) {
            return arith.modPowPlain(src, k.workspace, k.modulus);
        }

        // Chinese remainder theorem path: exponentiate per prime, then recombine
        int length = src.length;
        int[] m1 = new int[length];
        System.arraycopy(src, 0, m1, 0, src.length);
        int[] reducedQ = arith.reduce(m1, length, k.primeQ, k.exponentPWords);
        int[] powQ = arith.modPow(reducedQ, reducedQ.length, k.exponentQ, k.exponentQCount, k.primeQ, k.exponentPWords);
        // The input is copied into m1 again so the second reduction starts from the original
        // value, whatever the first did to m1.
        System.arraycopy(src, 0, m1, 0, src.length);
        int[] reducedP = arith.reduce(m1, length, k.exponentP, k.exponentQWords);
        int[] powP = arith.modPow(reducedP, reducedP.length, k.coefficient, k.coefficientWords, k.exponentP, k.exponentQWords);

        int r = arith.trimmedLength(powQ, powQ.length, k.primeQ, k.exponentPWords);
        int diffLen = arith.subtract(arith.result, r, powP, powP.length);
        // The difference held in arith.temp is reduced by primeQ at most once, and only when it
        // compares greater.
        int adjustedLen = arith.compare(arith.temp, diffLen, k.primeQ, k.exponentPWords) > 0
                ? arith.subtract(arith.temp, diffLen, k.primeQ, k.exponentPWords) : diffLen;

        // The adjusted difference is multiplied by the cofactor, reduced by primeQ and multiplied
        // by exponentP. The final trimmedLength call combines powP with that product into
        // arith.result, of which r words are copied out.
        int[] product = arith.multiply(arith.temp, adjustedLen, k.cofactor, k.cofactorWords);
        int[] reduced = arith.reduce(product, product.length, k.primeQ, k.exponentPWords);
        int[] combined = arith.multiply(reduced, reduced.length, k.exponentP, k.exponentQWords);
        r = arith.trimmedLength(powP, powP.length, combined, combined.length);

        int[] result = new int[r];
        System.arraycopy(arith.result, 0, result, 0, r);

        return result;
    }

    /**
     * The data is hashed here, so callers pass the message itself. The block is 0x01, psLen bytes
     * of 0xFF, 0x00, then a 35-byte DigestInfo made of a 15-byte prefix and the 20-byte SHA-1.
     * Example: modLen 127 gives psLen 127 - 37 = 90, and 1 + 90 + 1 + 35 = 127.
     */
    public byte[] buildPaddedBlock(byte[] data, int modLen) throws AsnException {
        byte[] padding = new byte[0];
        Sha1 sha1 = new Sha1();
        byte[] diagnosticInfo = new byte[20];
        sha1.update(data, 0, data.length);
        sha1.finish(diagnosticInfo, 0);

        byte[] digestInfo = new byte[15 + 20];
        System.arraycopy(padding, 0, digestInfo, 0, 15);
        System.arraycopy(diagnosticInfo, 0, digestInfo, 15, 20);

        if (modLen < digestInfo.length + 10) {
            throw new AsnException(ErrorMessageStrings.decode("") + modLen);
        }
        int psLen = modLen - (2 + digestInfo.length);
        byte[] ps = new byte[psLen];
        for (int i = 0; i < psLen; i++) {
            ps[i] = (byte) 0xFF;
        }
        byte[] block = new byte[modLen];
        block[0] = (byte) 1;
        System.arraycopy(ps, 0, block, 1, ps.length);
        block[1 + ps.length] = (byte) 0;
        System.arraycopy(digestInfo, 0, block, 2 + ps.length, digestInfo.length);
        return block;
    }

    /**
     * Builds 0x02, psLen nonzero random bytes, 0x00, then the data. The data may be at most modLen
     * - 10 bytes. Example: modLen 127 with 16 bytes of data gives psLen 109.
     */
    public byte[] padRandom(byte[] data, int modLen) throws AsnException {
        int dataLen = data.length;
        if (dataLen > modLen - 10) {
            throw new AsnException(ErrorMessageStrings.decode("") + dataLen + BigIntArithmetic.decode("") + modLen);
        }
        int psLen = modLen - dataLen - 2;
        RandomBlockGenerator rand = new RandomBlockGenerator((short) 1);
        byte[] ps = rand.randomBytes(psLen);
        // A zero padding byte is redrawn until it is nonzero, because stripPadding takes the first
        // zero as the separator.
        for (int i = 0; i < psLen; i++) {
            if (ps[i] == 0) {
                do {
                    ps[i] = rand.randomBytes(1)[0];
                } while (ps[i] == 0);
            }
        }
        byte[] block = new byte[modLen];
        block[0] = (byte) 2;
        System.arraycopy(ps, 0, block, 1, ps.length);
        block[1 + ps.length] = (byte) 0;
        System.arraycopy(data, 0, block, 2 + ps.length, data.length);
        return block;
    }

    /**
     * Accepts a block that starts 0x02 or 0x00 0x02 and returns everything after the first zero
     * byte that follows. Example: 02, eight nonzero bytes, 00, data puts the zero at index 9, so
     * ti=10 and the result is length - 10 bytes.
     */
    public byte[] stripPadding(byte[] mem) throws AsnException {
        if (mem.length < 10) {
            throw new AsnException(BigIntArithmetic.decode(""));
        }

        int ti;
        if (mem[0] == 2) {
            ti = 1;
        } else if (mem[0] == 0 && mem[1] == 2) {
            ti = 2;
        } else {
            throw new AsnException(ErrorMessageStrings.decode("") + mem[0]);
        }

        // At most length - 2 bytes are examined. When no zero appears within that bound, mem[ti-1]
        // is nonzero and the check below throws.
        for (int i = 0; i < mem.length - 2; i++) {
            if (mem[ti++] == 0) {
                break;
            }
        }
        if (mem[ti - 1] != 0) {
            throw new AsnException(BigIntArithmetic.decode(""));
        }
        // A separator found before index 7 means the padding is too short, and the block is
        // rejected.
        if (ti < 8) {
            throw new AsnException(ErrorMessageStrings.decode(""));
        }
        byte[] result = new byte[mem.length - ti];
        System.arraycopy(mem, ti, result, 0, mem.length - ti);
        return result;
    }

    /**
     * The signature must be exactly the modulus byte length. The recovered value is written into
     * one byte less, the same length signWithPrivateKey pads to, and compared with a block rebuilt
     * from signDigestInfo. The return value is whatever DerCodec.compareBytes reports.
     */
    public int verifyPublic(BigIntKeyParser key, byte[] signDigestInfo, byte[] signature) throws AsnException {
        int maxLen = BigIntArithmetic.byteLength(key.modulus, key.modulusWords);
        if (signature.length != maxLen) {
            throw new AsnException(ErrorMessageStrings.decode(""));
        }
        int[] rawResult = modPowPublicChecked(key, bytesToWords(signature));
        maxLen--;
        byte[] sign = wordsToBytes(rawResult, maxLen);
        byte[] block = buildPaddedBlock(signDigestInfo, maxLen);
        DerCodec parser = new DerCodec();
        return parser.compareBytes(sign, block);
    }

    public int[] modPowPublicChecked(BigIntKeyParser key, int[] intMem) throws AsnException {
        if (intMem.length > key.modulusWords) {
            throw new AsnException(BigIntArithmetic.decode(""));
        }
        return modPowPublic(key, intMem);
    }

    public int[] modPowPublic(BigIntKeyParser key, int[] intMem) throws AsnException {
        BigIntArithmetic bigint = new BigIntArithmetic();
        if (intMem.length > key.modulusWords) {
            throw new AsnException(BigIntArithmetic.decode("") + intMem.length + ErrorMessageStrings.decode("") + key.modulusWords);
        }
        // The exponent and modulus are passed with their full array lengths rather than
        // modulusWords.
        return bigint.modPow(intMem, intMem.length, key.exponent, key.exponent.length,
                key.modulus, key.modulus.length);
    }

    /**
     * The block is padded to blockSize - 1 bytes but written out as blockSize bytes, so the
     * private result fills the modulus width.
     */
    public byte[] signWithPrivateKey(RsaKey key, byte[] input) throws AsnException {
        int blockSize = BigIntArithmetic.byteLength(key.modulus, key.modulusWords);
        byte[] block = buildPaddedBlock(input, blockSize - 1);
        int[] blockInts = bytesToWords(block);
        blockInts = crtModPowChecked(key, blockInts);
        return wordsToBytes(blockInts, blockSize);
    }

    public byte[] encryptPublic(BigIntKeyParser key, byte[] block) throws AsnException {
        int maxLen = BigIntArithmetic.byteLength(key.modulus, key.modulusWords);
        block = padRandom(block, maxLen - 1);
        int[] intMem = bytesToWords(block);
        intMem = modPowPublic(key, intMem);
        block = wordsToBytes(intMem, maxLen);
        return block;
    }

    public int[] crtModPowChecked(RsaKey key, int[] intMem) throws AsnException {
        if (intMem.length > key.modulusWords) {
            throw new AsnException(BigIntArithmetic.decode("") + intMem.length);
        }
        return crtModPow(key, intMem);
    }

    /**
     * The input must equal the modulus byte length. The result is narrowed to one byte less before
     * unpadding, which drops the leading zero, so stripPadding normally sees 0x02 first.
     */
    public byte[] decryptPrivate(RsaKey key, byte[] data) throws AsnException {
        int maxSignLength = BigIntArithmetic.byteLength(key.modulus, key.modulusWords);
        if (maxSignLength != data.length) {
            throw new AsnException(BigIntArithmetic.decode(""));
        }
        int[] intMem = bytesToWords(data);
        intMem = crtModPow(key, intMem);
        return stripPadding(wordsToBytes(intMem, maxSignLength - 1));
    }

    /**
     * Reads the public key from the certificate and lets the native routine verify the signature.
     * hashType stays 0 unless detectType matches one of the tested strings, which sets it to 2 or
     * 20.
     */
    public static int verifyPkcs1(byte[] data, byte[] signature, byte[] cert) throws Exception {
        CertificateInfo hInfo = new CertificateInfo(cert);
        byte[] pubKey = hInfo.getSecretBytes();
        int hashType = 0;
        if (hInfo.detectType().equals("")) {
            hashType = 2;
        } else if (hInfo.detectType().equals("")) {
            hashType = 20;
        }

        int result = KSNative.nativePkcs1Verify(data, data.length, pubKey, pubKey.length,
                signature, signature.length, hashType);
        // A negative native result becomes an Exception that carries the code. Any other value is
        // returned as it is.
        if (result < 0) {
            throw new Exception(BigIntArithmetic.decode("") + result);
        }
        return result;
    }
}
