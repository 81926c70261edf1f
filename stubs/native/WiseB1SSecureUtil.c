/* Stand-in for the native WiseB1SSecureUtil library: hands out the bank-account SDK's provisioned
 * values (API key, AES-256 key and 16-byte IV for parameters and for the securities partner), here
 * this machine's own stand-in values, which the stand-in server knows too; and splits the saved user
 * data into the half kept on the phone and the half sent to the server, and joins the two again. */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define GETTER(name, value) \
    JNIEXPORT jstring JNICALL Java_com_evmevik_b1s_utils_WiseB1SSecureUtil_##name(JNIEnv *env, jobject self) { \
        return (*env)->NewStringUTF(env, value); }

GETTER(getParamEncryptKey, "b1s-standin-param-key-0123456789")
GETTER(getParamEncryptIv, "b1s-param-iv-016")
GETTER(getParamApiKey, "b1s-standin-api-key")
GETTER(getSHEncryptKey, "b1s-standin-partner-key-01234567")
GETTER(getSHEncryptIv, "b1s-partner-iv16")
GETTER(getSHTestKey, "b1s-standin-partner-test-key")

static jstring text(JNIEnv *env, const char *bytes, jsize length) {
    char *copy = calloc(length + 1, 1);
    memcpy(copy, bytes, length);
    jstring result = (*env)->NewStringUTF(env, copy);
    free(copy);
    return result;
}

JNIEXPORT jobjectArray JNICALL Java_com_evmevik_b1s_utils_WiseB1SSecureUtil_makePartialData(JNIEnv *env, jobject self, jbyteArray data) {
    jsize length = (*env)->GetArrayLength(env, data), half = length / 2;
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    jobjectArray parts = (*env)->NewObjectArray(env, 2, (*env)->FindClass(env, "java/lang/String"), NULL);
    (*env)->SetObjectArrayElement(env, parts, 0, text(env, (const char *) bytes, half));
    (*env)->SetObjectArrayElement(env, parts, 1, text(env, (const char *) bytes + half, length - half));
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    return parts;
}

JNIEXPORT jstring JNICALL Java_com_evmevik_b1s_utils_WiseB1SSecureUtil_makeCombineData(JNIEnv *env, jobject self, jbyteArray prd, jbyteArray lgd) {
    jsize first = (*env)->GetArrayLength(env, prd), second = (*env)->GetArrayLength(env, lgd);
    char *joined = calloc(first + second + 1, 1);
    (*env)->GetByteArrayRegion(env, prd, 0, first, (jbyte *) joined);
    (*env)->GetByteArrayRegion(env, lgd, 0, second, (jbyte *) joined + first);
    jstring result = (*env)->NewStringUTF(env, joined);
    free(joined);
    return result;
}
