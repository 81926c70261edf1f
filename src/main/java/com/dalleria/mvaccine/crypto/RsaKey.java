/*
 * Reads DER-encoded key data into arrays of 32-bit words. parseKey checks that the outer element
 * spans the whole input, steps past the first inner element, then calls readWords eight times,
 * advancing n each time by the byteLength that the previous call left behind. readWords reports
 * through the shared fields wordCount and byteLength, so each call's values must be copied out
 * before the next call. The returned arrays come from RsaPkcsCodec.bytesToWordsTrimmed and replace
 * the preset ones.
 */
package com.dalleria.mvaccine.crypto;

/**
 * RSA key parameters read from a DER sequence into 32-bit word arrays.
 */
public final class RsaKey {
    /** Largest accepted number of words per component. */
    public static final int MAX_WORDS = 64;

    /**
     * Preset sizes of MAX_WORDS + 1 or MAX_WORDS / 2 + 1 words apply only until parseKey assigns
     * the arrays returned by readWords.
     */
    public int[] modulus = new int[MAX_WORDS + 1];
    public int modulusWords;
    public int[] publicExponent = new int[MAX_WORDS / 2 + 1];
    public int primePWords;
    public int[] workspace = new int[MAX_WORDS + 1];
    public int workWords;
    public int[] primeQ = new int[MAX_WORDS / 2 + 1];
    public int exponentPWords;
    public int[] exponentP = new int[MAX_WORDS / 2 + 1];
    public int exponentQWords;
    public int[] exponentQ = new int[MAX_WORDS / 2 + 1];
    public int exponentQCount;
    public int[] coefficient = new int[MAX_WORDS / 2 + 1];
    public int coefficientWords;
    public int[] cofactor = new int[MAX_WORDS / 2 + 1];
    public int cofactorWords;
    /**
     * Scratch outputs of readWords that every call overwrites; parseKey copies wordCount into a
     * named field and adds byteLength to its offset right after each call.
     */
    int wordCount;
    int byteLength;

    public RsaKey() {}

    public RsaKey(byte[] privateKey) throws AsnException {
        parseKey(privateKey);
    }

    /** Parses the eight integer components that follow the first element of the sequence. */
    public void parseKey(byte[] value) throws AsnException {
        DerCodec codec = new DerCodec();

        if (value == null)
            throw new AsnException(ServerResponse.unscrambleString(""));

        TlvField header = codec.readElement(value, 0);
        // The outer element's header bytes plus its content length must equal the input length
        // exactly, so both trailing bytes and short input are rejected.
        if (header.consumed + header.headerSize != value.length)
            throw new AsnException(ErrorMessageStrings.unscrambleString(""));

        // n starts past the outer header and then advances by the consumed count of the element
        // found there.
        int n = header.consumed + codec.readElement(value, header.consumed).consumed;

        modulus = readWords(value, n);
        modulusWords = wordCount;
        n += byteLength;

        publicExponent = readWords(value, n);
        primePWords = wordCount;
        n += byteLength;

        workspace = readWords(value, n);
        workWords = wordCount;
        n += byteLength;

        primeQ = readWords(value, n);
        exponentPWords = wordCount;
        n += byteLength;

        exponentP = readWords(value, n);
        exponentQWords = wordCount;
        n += byteLength;

        exponentQ = readWords(value, n);
        exponentQCount = wordCount;
        n += byteLength;

        coefficient = readWords(value, n);
        coefficientWords = wordCount;
        n += byteLength;

        cofactor = readWords(value, n);
        cofactorWords = wordCount;
    }

    /** Decodes one TLV into 32-bit words, skipping leading zero bytes. */
    public int[] readWords(byte[] value, int start) throws AsnException {
        TlvField header = new DerCodec().readElement(value, start);
        int offset = start + header.consumed;

        int i = 0;
        // Skips leading zero bytes, such as the zero byte DER places before a positive integer
        // whose top bit is set.
        while (header.value[i] == 0)
            i++;

        // Rounds the remaining content bytes up to whole words: 129 content bytes with one leading
        // zero leave 128, giving 32 words, while 129 remaining bytes would give 33.
        wordCount = (header.headerSize - i + (4 - 1)) / 4; // remaining bytes rounded up to words
        // Components longer than 64 words (2048 bits) are rejected, and the error message ends
        // with the word count.
        if (wordCount > MAX_WORDS)
            throw new AsnException(new StringBuilder().insert(0, ErrorMessageStrings.unscrambleString("")).append(wordCount).toString());

        byteLength = offset - start;
        return RsaPkcsCodec.bytesToWordsTrimmed(header.value, i);
    }
}
