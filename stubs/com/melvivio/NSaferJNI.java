// Stand-in for the keypad's NSafer native crypto binding: the native methods CryptoHelper calls, served by stubs/native/NSaferJNI.c.
package com.melvivio;

public class NSaferJNI {
    static {
        System.loadLibrary("NSaferJNI");
    }

    public native byte[] N_GenPadString(byte[] seed, int length, int kind);
    public native byte[][] N_GenerateKeypair(int alg, int mode);
    public native int N_GetStatusCode();
    public native String N_Base64Encode(byte[] data);
    public native byte[] N_Base64Decode(String data);
    public native byte[] N_GenRandFromSeed(byte[] seed, int size);
    public native byte[] N_Encrypt(int alg, byte[] key, byte[] data);
    public native byte[] N_Decrypt(int alg, byte[] key, byte[] data);
    public native byte[] N_Sign(int alg, byte[] data, byte[] key);
    public native int N_Verify(int alg, byte[] data, byte[] sig, byte[] key);
    public native byte[] N_GenKeyGapString(byte[] seed, int key, int iv);
    public native byte[] N_GenPermutation(byte[] seed, int size);
    public native void N_FHexDump(byte[] data, String prefix, String tag);
    public native byte[] N_DeriveKey(int alg, int mode, byte[] in, byte[] salt);
}
