/*
 * Parses a DER-encoded key into two int-word arrays, a modulus and an exponent, using DerCodec to
 * read each element and RsaPkcsCodec to pack its value bytes into words. parseKey reads the outer
 * element, checks that its header plus value length spans the whole input, then calls parseWords
 * twice. Each parseWords call leaves its word count in wordCount and its header size in offset,
 * and parseKey copies those out before the next call, so the two calls must stay in this order.
 */
package com.dalleria.mvaccine.crypto;

public final class BigIntKeyParser {

    public static final int MAX_WORDS = 64;
    public int[] modulus;
    public int modulusWordCount;
    public int[] exponent;
    public int modulusWords;
    int wordCount;
    int offset;

    public BigIntKeyParser(byte[] keyData) throws AsnException {
        parseKey(keyData);
    }

    public int[] parseWords(byte pubkey[], int startOffset) throws AsnException {
        DerCodec parser = new DerCodec();
        TlvField tlv = parser.readElement(pubkey, startOffset);
        int totalLen = startOffset + tlv.consumed;
        int leadingZeros;
        // Counts the zero bytes at the start of the value, so [0x00, 0x80, ...] gives 1. If every
        // byte is zero, the loop runs past the end of the array and throws
        // ArrayIndexOutOfBoundsException.
        for (leadingZeros = 0; tlv.value[leadingZeros] == 0; leadingZeros++) {
        }
        // Rounds the significant byte count up to whole 4-byte words: a value length of 129 with 1
        // leading zero leaves 128 bytes, and (128 + 3) / 4 gives 32 words.
        wordCount = (tlv.headerSize - leadingZeros + 3) / 4;
        // Anything above 64 words, that is 256 significant bytes, is rejected.
        if (wordCount > MAX_WORDS) {
            throw new AsnException((new StringBuilder()).append(ChannelIO.decodeString("")).append(wordCount).toString());
        }
        offset = totalLen - startOffset;
        return RsaPkcsCodec.bytesToWordsTrimmed(tlv.value, leadingZeros);
    }

    /**
     * Preallocates both arrays. parseKey replaces them with the arrays returned by parseWords.
     */
    public BigIntKeyParser() {
        modulus = new int[MAX_WORDS + 1];
        exponent = new int[MAX_WORDS / 2 + 1];
    }

    public void parseKey(byte[] keyData) throws AsnException {
        DerCodec parser = new DerCodec();
        if (keyData == null) {
            throw new AsnException(ChannelIO.decodeString(""));
        }
        int offset = 0;
        TlvField tlv = parser.readElement(keyData, offset);
        int modElements = offset + tlv.consumed;
        // The outer element must end exactly at the end of keyData. Trailing bytes or a short
        // buffer are rejected.
        if (modElements + tlv.headerSize != keyData.length) {
            throw new AsnException(BigIntArithmetic.decodeString(""));
        }
        modulus = parseWords(keyData, modElements);
        modulusWords = wordCount;
        modElements += this.offset;
        exponent = parseWords(keyData, modElements);
        modulusWordCount = wordCount;
    }

    /**
     * Walks from the last char to the first, XORing chars alternately with 0x15 and 0x36, so the
     * last char always uses 0x15. An empty key returns an empty string.
     */
    public static String decodeString(String key) {
        char[] out = new char[key.length()];
        int i = key.length() - 1;
        while (i >= 0) {
            out[i] = (char) (key.charAt(i) ^ 0x15);
            i--;
            if (i < 0)
                break;
            out[i] = (char) (key.charAt(i) ^ 0x36);
            i--;
        }
        return new String(out);
    }

}
