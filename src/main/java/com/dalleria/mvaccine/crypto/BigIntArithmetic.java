package com.dalleria.mvaccine.crypto;

import java.math.BigInteger;

// Arithmetic on numbers held as little-endian 32-bit words (word 0 is the lowest), as RsaPkcsCodec keeps them.
// Its static text methods stand in for the hidden-string decoder: they decode nothing and return their input unchanged.
public final class BigIntArithmetic {
    public int[] result;
    public int[] temp;

    public static String text(String s) {
        return s;
    }
    public static String unscrambleString(String s) {
        return s;
    }
    public static String decode(String s) {
        return s;
    }
    public static String decodeString(String s) {
        return s;
    }

    static BigInteger toBig(int[] words, int count) {
        BigInteger v = BigInteger.ZERO;
        for (int i = Math.min(count, words.length) - 1; i >= 0; i--) {
            v = v.shiftLeft(32).or(BigInteger.valueOf(words[i] & 0xffffffffL));
        }
        return v;
    }

    static int[] toWords(BigInteger v) {
        int[] out = new int[Math.max(1, (v.bitLength() + 31) >> 5)];
        for (int i = 0; i < out.length; i++) {
            out[i] = v.shiftRight(32 * i).intValue();
        }
        return out;
    }

    // Number of bytes the value takes.
    public static int byteLength(int[] words, int count) {
        return (toBig(words, count).bitLength() + 7) >> 3;
    }

    public int compare(int[] a, int aLen, int[] b, int bLen) {
        return toBig(a, aLen).compareTo(toBig(b, bLen));
    }

    // result = a + b; returns its length in words.
    public int trimmedLength(int[] a, int aLen, int[] b, int bLen) {
        result = toWords(toBig(a, aLen).add(toBig(b, bLen)));
        return result.length;
    }

    // temp = a - b (a not below b); returns its length in words.
    public int subtract(int[] a, int aLen, int[] b, int bLen) {
        temp = toWords(toBig(a, aLen).subtract(toBig(b, bLen)));
        return temp.length;
    }

    public int[] multiply(int[] a, int aLen, int[] b, int bLen) {
        return toWords(toBig(a, aLen).multiply(toBig(b, bLen)));
    }

    public int[] reduce(int[] a, int aLen, int[] m, int mLen) {
        return toWords(toBig(a, aLen).mod(toBig(m, mLen)));
    }

    public int[] modPow(int[] base, int baseLen, int[] exp, int expLen, int[] mod, int modLen) {
        return toWords(toBig(base, baseLen).modPow(toBig(exp, expLen), toBig(mod, modLen)));
    }

    public int[] modPowPlain(int[] base, int[] exp, int[] mod) {
        return modPow(base, base.length, exp, exp.length, mod, mod.length);
    }
}
