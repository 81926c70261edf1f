package com.priralio.smartotp.kisa;

/**
 * KISA SEED-128 CBC 네이티브 라이브러리(libseedcbc)의 JNI 진입점.
 * in[inOff, inOff+inLen) 을 처리해 out[outOff..] 에 쓰고, 쓴 길이를 돌려준다(실패 시 음수).
 */
public class SEEDCBC {
    public native int CBC_ENCRYPT(byte[] key, byte[] iv, byte[] in, int inOff, int inLen, byte[] out, int outOff);

    public native int CBC_DECRYPT(byte[] key, byte[] iv, byte[] in, int inOff, int inLen, byte[] out, int outOff);
}
