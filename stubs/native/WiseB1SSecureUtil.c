/* Stand-in for the native WiseB1SSecureUtil library: hands out the bank-account SDK's provisioned
 * values (API key, AES-256 key and 16-byte IV for parameters and for the securities partner), here
 * this machine's own stand-in values, which the stand-in server knows too. */
#include <jni.h>

#define GETTER(name, value) \
    JNIEXPORT jstring JNICALL Java_com_evmevik_b1s_utils_WiseB1SSecureUtil_##name(JNIEnv *env, jobject self) { \
        return (*env)->NewStringUTF(env, value); }

GETTER(getParamEncryptKey, "b1s-standin-param-key-0123456789")
GETTER(getParamEncryptIv, "b1s-param-iv-016")
GETTER(getParamApiKey, "b1s-standin-api-key")
GETTER(getSHEncryptKey, "b1s-standin-partner-key-01234567")
GETTER(getSHEncryptIv, "b1s-partner-iv16")
GETTER(getSHTestKey, "b1s-standin-partner-test-key")
