/* Stand-in for the native KeySharp core that AppIron loads first: AppIron calls none of its
 * functions directly, so it only has to load. */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
