/* Stand-in for the KISA SEED-CBC native library: hands each call to the Java stand-in com.priralio.smartotp.kisa.SeedCbcStandIn (stubs/). */
#include <jni.h>

static jint call(JNIEnv *env, const char *name, jbyteArray key, jbyteArray iv, jbyteArray in, jint inOff, jint inLen,
                 jbyteArray out, jint outOff) {
    jclass c = (*env)->FindClass(env, "com/priralio/smartotp/kisa/SeedCbcStandIn");
    if (c == NULL) return -1;
    jmethodID m = (*env)->GetStaticMethodID(env, c, name, "([B[B[BII[BI)I");
    if (m == NULL) return -1;
    return (*env)->CallStaticIntMethod(env, c, m, key, iv, in, inOff, inLen, out, outOff);
}

JNIEXPORT jint JNICALL Java_com_priralio_smartotp_kisa_SEEDCBC_CBC_1ENCRYPT(JNIEnv *env, jobject self, jbyteArray key, jbyteArray iv,
        jbyteArray in, jint inOff, jint inLen, jbyteArray out, jint outOff) {
    return call(env, "encrypt", key, iv, in, inOff, inLen, out, outOff);
}

JNIEXPORT jint JNICALL Java_com_priralio_smartotp_kisa_SEEDCBC_CBC_1DECRYPT(JNIEnv *env, jobject self, jbyteArray key, jbyteArray iv,
        jbyteArray in, jint inOff, jint inLen, jbyteArray out, jint outOff) {
    return call(env, "decrypt", key, iv, in, inOff, inLen, out, outOff);
}
