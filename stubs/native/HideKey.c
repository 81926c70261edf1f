/* Stand-in for the health notifier's HideKey native library: hands out the stand-in's own API secure key (the real library's hidden strings are not reproduced). */
#include <jni.h>

static const char *SECURE_KEY = "standin-health-api-secure-key-01";

JNIEXPORT jstring JNICALL Java_com_evmevik_healthnotifier_secure_HideKey_apiEvmevikSecureKey(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, SECURE_KEY);
}
