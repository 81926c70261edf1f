/* Stand-in for the native AppIron library: the app-integrity inspection needs the app's
 * registration with the inspect server, which this build does not have, so every inspection
 * answers 8000 (unregistered package) with no session id or token: the check stays in force. */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_ixvivia_appiron_android_AppIron_authApp(JNIEnv *env, jobject self, jobject context,
        jstring targetSvr, jstring appName, jstring appVer, jint timeout, jint clientTimeout) {
    return (*env)->NewStringUTF(env, "8000");
}

JNIEXPORT jstring JNICALL Java_com_ixvivia_appiron_android_AppIron_getSessionId(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_ixvivia_appiron_android_AppIron_getToken(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "");
}
