/* Stand-in for the keypad's NSafer native crypto library: each native method hands its work to the Java stand-in com.melvivio.NSaferEngine. */
#include <jni.h>

static jclass engine(JNIEnv *env) {
    return (*env)->FindClass(env, "com/melvivio/NSaferEngine");
}

static jmethodID method(JNIEnv *env, jclass c, const char *name, const char *sig) {
    return c ? (*env)->GetStaticMethodID(env, c, name, sig) : NULL;
}

#define OBJ_CALL(NAME, SIG, ...) \
    jclass c = engine(env); jmethodID m = method(env, c, NAME, SIG); \
    return m ? (*env)->CallStaticObjectMethod(env, c, m, __VA_ARGS__) : NULL;

#define FN(NAME) Java_com_melvivio_NSaferJNI_##NAME

JNIEXPORT jbyteArray JNICALL FN(N_1GenPadString)(JNIEnv *env, jobject self, jbyteArray seed, jint len, jint kind) {
    OBJ_CALL("N_GenPadString", "([BII)[B", seed, len, kind)
}

JNIEXPORT jobjectArray JNICALL FN(N_1GenerateKeypair)(JNIEnv *env, jobject self, jint alg, jint mode) {
    OBJ_CALL("N_GenerateKeypair", "(II)[[B", alg, mode)
}

JNIEXPORT jint JNICALL FN(N_1GetStatusCode)(JNIEnv *env, jobject self) {
    jclass c = engine(env); jmethodID m = method(env, c, "N_GetStatusCode", "()I");
    return m ? (*env)->CallStaticIntMethod(env, c, m) : -1;
}

JNIEXPORT jstring JNICALL FN(N_1Base64Encode)(JNIEnv *env, jobject self, jbyteArray data) {
    OBJ_CALL("N_Base64Encode", "([B)Ljava/lang/String;", data)
}

JNIEXPORT jbyteArray JNICALL FN(N_1Base64Decode)(JNIEnv *env, jobject self, jstring data) {
    OBJ_CALL("N_Base64Decode", "(Ljava/lang/String;)[B", data)
}

JNIEXPORT jbyteArray JNICALL FN(N_1GenRandFromSeed)(JNIEnv *env, jobject self, jbyteArray seed, jint size) {
    OBJ_CALL("N_GenRandFromSeed", "([BI)[B", seed, size)
}

JNIEXPORT jbyteArray JNICALL FN(N_1Encrypt)(JNIEnv *env, jobject self, jint alg, jbyteArray key, jbyteArray data) {
    OBJ_CALL("N_Encrypt", "(I[B[B)[B", alg, key, data)
}

JNIEXPORT jbyteArray JNICALL FN(N_1Decrypt)(JNIEnv *env, jobject self, jint alg, jbyteArray key, jbyteArray data) {
    OBJ_CALL("N_Decrypt", "(I[B[B)[B", alg, key, data)
}

JNIEXPORT jbyteArray JNICALL FN(N_1Sign)(JNIEnv *env, jobject self, jint alg, jbyteArray data, jbyteArray key) {
    OBJ_CALL("N_Sign", "(I[B[B)[B", alg, data, key)
}

JNIEXPORT jint JNICALL FN(N_1Verify)(JNIEnv *env, jobject self, jint alg, jbyteArray data, jbyteArray sig, jbyteArray key) {
    jclass c = engine(env); jmethodID m = method(env, c, "N_Verify", "(I[B[B[B)I");
    return m ? (*env)->CallStaticIntMethod(env, c, m, alg, data, sig, key) : 0;
}

JNIEXPORT jbyteArray JNICALL FN(N_1GenKeyGapString)(JNIEnv *env, jobject self, jbyteArray seed, jint key, jint iv) {
    OBJ_CALL("N_GenKeyGapString", "([BII)[B", seed, key, iv)
}

JNIEXPORT jbyteArray JNICALL FN(N_1GenPermutation)(JNIEnv *env, jobject self, jbyteArray seed, jint size) {
    OBJ_CALL("N_GenPermutation", "([BI)[B", seed, size)
}

JNIEXPORT void JNICALL FN(N_1FHexDump)(JNIEnv *env, jobject self, jbyteArray data, jstring prefix, jstring tag) {
    jclass c = engine(env); jmethodID m = method(env, c, "N_FHexDump", "([BLjava/lang/String;Ljava/lang/String;)V");
    if (m) (*env)->CallStaticVoidMethod(env, c, m, data, prefix, tag);
}

JNIEXPORT jbyteArray JNICALL FN(N_1DeriveKey)(JNIEnv *env, jobject self, jint alg, jint mode, jbyteArray in, jbyteArray salt) {
    OBJ_CALL("N_DeriveKey", "(II[B[B)[B", alg, mode, in, salt)
}
